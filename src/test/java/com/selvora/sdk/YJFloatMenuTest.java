/*
 * Drives the floating icon and its popup menu after a guest login, then follows each menu entry to
 * the dialog, fragment or activity it opens. loggedIn must run first in each test: it inits the
 * SDK, passes the activity to YJAPI.onCreate and logs in a guest, whose name later shows up in
 * menu text and web extras. Helpers look up views by resource name through YJGame.id, open the
 * menu by clicking the icon, and wait for dialog text with a recursive prefix search. Manifest
 * meta-data that changes the menu is set before loggedIn.
 */
package com.selvora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnovex.sdk.channel.TestSupport;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.activity.ControlCenterActivity;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.web.activity.SDKWebActivity;
import com.selvora.mobile.widget.TipRadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The float icon, its menu, the service screens and the control center, after a guest login.
 */
@RunWith(RobolectricTestRunner.class)
public class YJFloatMenuTest {
    private YJGame game;
    private Activity activity;
    /**
     * Guest name set by loggedIn; null until loggedIn runs.
     */
    private String account;

    @Before
    public void setUp() throws Exception {
        game = new YJGame();
        activity = game.activity;
    }

    private void loggedIn() {
        game.init();
        YJAPI.getInstance().onCreate(activity);
        account = game.guestLogin();
    }

    /**
     * Scans only the direct children of android.R.id.content. Returns null when no TipRadioButton
     * is attached there, and callers then fail with a NullPointerException.
     */
    private TipRadioButton icon() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TipRadioButton) return (TipRadioButton) content.getChildAt(i);
        }
        return null;
    }

    /**
     * Each call clicks the icon again and takes the application's latest popup window, so the menu
     * is always a freshly opened one.
     */
    private View menu() {
        icon().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    /**
     * Searches the shown dialogs from newest to oldest for the first YJBaseDialog. If none is
     * found, the index drops below zero and get throws IndexOutOfBoundsException, which fails the
     * test.
     */
    private Dialog open(String entry) {
        menu().findViewById(id(entry)).performClick();
        TestSupport.until("idle", () -> true);
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof YJBaseDialog) return shown.get(i);
        }
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text starts with
     * prefix. Containers are searched through their children; the result is null when nothing
     * matches.
     */
    private static TextView text(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits through TestSupport.until for text that is filled in after the dialog is already
     * showing.
     */
    private static void waitText(Dialog dialog, String prefix) {
        TestSupport.until(prefix, () -> text(dialog.getWindow().getDecorView(), prefix) != null);
    }

    @Test
    public void theIconShowsAfterLoginAndPauseHidesIt() {
        loggedIn();
        assertEquals(View.VISIBLE, icon().getVisibility());
        // The tip mark is expected at login because the welcome mail is still unread.
        assertTrue("unread mail", icon().isShowTip());
        // Pause hides the icon with GONE instead of removing it, and resume makes the same view
        // visible again.
        YJAPI.getInstance().onPause(activity);
        assertEquals(View.GONE, icon().getVisibility());
        YJAPI.getInstance().onResume(activity);
        assertEquals(View.VISIBLE, icon().getVisibility());
        // The account name is read from a menu opened after resume.
        assertEquals(account, ((TextView) menu().findViewById(id("yj_new_float_dialog_text_account_name"))).getText().toString());
    }

    @Test
    public void mailAndGiftsOpenFromTheMenu() {
        loggedIn();
        Dialog mail = open("gr_rbtn_float_msg_left");
        waitText(mail, "【未读】欢迎来到游戏");
        // Opening the unread item shows a body that names the guest account. The icon's tip clears
        // later, so the test waits for that instead of asserting at once.
        text(mail.getWindow().getDecorView(), "【未读】欢迎来到游戏").performClick();
        assertNotNull(text(mail.getWindow().getDecorView(), "账号 " + account + " 注册成功"));
        TestSupport.until("read", () -> !icon().isShowTip());

        Dialog gifts = open("gr_rbtn_float_gift_left");
        waitText(gifts, "领取新手礼包");
        // Claiming the starter gift is expected to show the gift code G1.
        text(gifts.getWindow().getDecorView(), "领取新手礼包").performClick();
        waitText(gifts, "礼包码：G1");
    }

    @Test
    public void serviceOfficialAccountAndTheExtraLinkOpenFromTheMenu() {
        loggedIn();
        Dialog service = open("gr_rbtn_float_suggest_left");
        // Waits for the contact line before pressing the online-service entry.
        waitText(service, "qq：800000000");
        text(service.getWindow().getDecorView(), "在线客服").performClick();
        // The test expects ActionContainerSet to hold an entry under the online-service fragment's
        // class name after the press.
        assertTrue(ActionContainerSet.get().take(YJOnlineServiceDialogFragment.class.getName()) != null);

        Dialog official = open("gr_rbtn_float_gzh_left");
        assertNotNull(text(official.getWindow().getDecorView(), "微信搜索公众号「游戏福利社」"));

        // The extra entry starts SDKWebActivity instead of a dialog, so the intent is read from
        // the activity's shadow. The intent carries the page address under SDK_LOAD_URL and the
        // guest name under user_name.
        menu().findViewById(id("gr_rbtn_float_ext_menu")).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18081/event", page.getStringExtra(SDKWebActivity.SDK_LOAD_URL));
        assertEquals(account, page.getStringExtra("user_name"));
    }

    @Test
    public void aNamedExtensionsMenuHooksRunWithTheMenu() {
        // The extension is named before loggedIn so the list is in place when the SDK inits.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("YJSDK_EXTENSIONS", PayExtension.class.getName());
        // MENU_CALLS is static, so it is cleared to count only this test's hooks.
        PayExtension.MENU_CALLS.clear();
        loggedIn();
        open("gr_rbtn_float_msg_left");
        // containsAll checks presence only, not order or count; the list's text serves as the
        // failure message.
        assertTrue(PayExtension.MENU_CALLS.toString(), PayExtension.MENU_CALLS.containsAll(Arrays.asList("setupMenuView",
                "putMenuItem", "addNotAutoChangeStatusItems", "disposeMenuItems", "onDrawnMenuLayout", "onMenuViewClick")));
    }

    @Test
    public void theOtherViewTypeOpensTheControlCenterOnThePageAskedFor() {
        // With YJSDK_FLOAT_VIEW_TYPE set to 2, the message entry is expected to start
        // ControlCenterActivity instead of opening a dialog over the game.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("YJSDK_FLOAT_VIEW_TYPE", 2);
        loggedIn();
        menu().findViewById(id("gr_rbtn_float_msg_left")).performClick();
        Intent center = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControlCenterActivity.class.getName(), center.getComponent().getClassName());
        // Robolectric does not launch a started intent by itself, so the test builds the activity
        // from that intent to run its lifecycle.
        ControlCenterActivity page = Robolectric.buildActivity(ControlCenterActivity.class, center).setup().get();
        assertNotNull(text(page.getWindow().getDecorView(), account));
        // The center opens the mail dialog for the requested page itself, and closing that dialog
        // is expected to finish the center.
        Dialog mail = ShadowDialog.getLatestDialog();
        waitText(mail, "【未读】欢迎来到游戏");
        assertFalse(page.isFinishing());
        mail.findViewById(id("yj_dialog_close")).performClick();
        assertTrue(page.isFinishing());
    }

    private int id(String name) {
        return game.id(name);
    }
}
