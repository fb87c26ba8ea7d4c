/*
 * Drives the splash flow under Robolectric. On first start a FirstAgreementDialog2 appears;
 * agreeing stores the choice and starts H5Activity, and a second start then skips the dialog.
 * Declining opens a confirm dialog over the agreement, which stays showing. The agreement text's
 * clickable spans open AgreementDialog pages that hold a WebView. The click and text helpers find
 * views by resource name through ResUtil, and click idles the main looper so work posted by a
 * click has run before the next assertion.
 */
package com.selnovex.sdk.channel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnovex.sdk.channel.dialog.AgreementDialog;
import com.selnovex.sdk.channel.dialog.FirstAgreementDialog;
import com.selnovex.sdk.channel.dialog.FirstAgreementDialog2;
import com.selnovex.sdk.channel.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void agreeStoresTheFlagAndOpensTheGamePage() {
        // setup() runs create, start and resume, so the agreement dialog is already showing when
        // getLatestDialog is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstAgreementDialog2);

        click(dialog, "df_channel_agreement_agree");

        assertFalse(dialog.isShowing());
        // getNextStartedActivity pops the recorded intent, so each started activity can be checked
        // only once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Agreement is remembered: the next start goes straight on.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog is still the one from the first start, which shows the second start
        // opened no dialog of its own.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(H5Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineAsksAgainAndTheLinksOpenTheAgreementPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();

        // Declining stacks a second dialog: both it and the agreement stay showing, and no
        // activity is started while the choice is open.
        click(first, "df_channel_agreement_not_agree");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(first.isShowing());
        assertTrue(text(confirm, "df_channel_custom_alert_dialog_message").contains("需要同意"));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        TextView content = first.findViewById(ResUtil.getViewId(splash, "df_channel_agreement_content"));
        // Spans are read from the shown text itself; exactly two are expected, and index 1 is the
        // one that loads the privacy address.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof AgreementDialog);
        WebView web = page.findViewById(ResUtil.getViewId(splash, "df_channel_agreement_wb"));
        assertEquals("http://127.0.0.1:18080/agreement/privacy", shadowOf(web).getLastLoadedUrl());

        click(page, "df_channel_agreement_close");
        assertFalse(page.isShowing());

        // The confirm dialog's negative button is the path that finishes the splash without
        // starting the game page.
        click(confirm, "df_channel_custom_alert_dialog_negative_btn");
        assertTrue("leaving the game closes the splash", splash.isFinishing());
    }

    @Test
    public void firstAgreementDialogOpensItsLinksAndClosesOnAgree() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog is built directly with a user-agreement address and "p" as its second
        // argument, so span 0 is checked to load exactly the address passed in.
        FirstAgreementDialog dialog = new FirstAgreementDialog(splash, "http://127.0.0.1:18080/agreement/user", "p");
        dialog.show();
        TextView content = dialog.findViewById(ResUtil.getViewId(splash, "df_channel_agreement_content"));
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        // The page dialog is reached as the newest shown dialog, not through any reference
        // returned by the span.
        WebView web = ShadowDialog.getLatestDialog().findViewById(ResUtil.getViewId(splash, "df_channel_agreement_wb"));
        assertEquals("http://127.0.0.1:18080/agreement/user", shadowOf(web).getLastLoadedUrl());

        click(dialog, "df_channel_agreement_agree");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void quickSplashOpensTheGamePage() {
        // No dialog is handled here: setup alone is expected to start H5Activity and finish the
        // quick splash.
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        assertEquals(H5Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void click(Dialog dialog, String id) {
        View view = dialog.findViewById(ResUtil.getViewId(dialog.getContext(), id));
        // performClick returns false when the view has no click listener, so the message names the
        // id that lacked one.
        assertTrue(id + " is clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResUtil.getViewId(dialog.getContext(), id))).getText().toString();
    }
}
