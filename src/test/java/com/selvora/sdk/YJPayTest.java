/*
 * Exercises YJAPI.pay for a logged-out player, for orders the server refuses, and for a payment
 * type that PayExtension adds. init(true) logs in a guest first. payDialog sends a fixed order and
 * waits for a YJPayDialog, and tap presses a button inside that dialog's yj_form_body by its
 * label. Failures are checked through the pay results YJGame records, together with toast text.
 */
package com.selvora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnovex.sdk.channel.TestSupport;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.mobile.dialog.YJPayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * YJ payments through YJAPI against the YJ server stand-in, which never bills.
 */
@RunWith(RobolectricTestRunner.class)
public class YJPayTest {
    private YJGame game;
    private List<String> results;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        game = new YJGame();
        results = game.results;
        activity = game.activity;
    }

    private void init(boolean login) {
        game.init();
        if (login) {
            game.guestLogin();
        }
    }

    /**
     * A complete order: product name, price 6, server, role and the game's own order reference in
     * extension.
     */
    private Dialog payDialog() {
        YJPayParams params = new YJPayParams();
        params.setProductName("元宝");
        params.setPrice(6);
        params.setServerId("s1");
        params.setRoleId("r1");
        params.setExtension("cp-order-1");
        YJAPI.getInstance().pay(activity, params);
        TestSupport.until("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof YJPayDialog);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Looks only at direct children of yj_form_body and compares the whole label with
     * contentEquals. Throws AssertionError when no button carries that text.
     */
    private static void tap(Dialog dialog, String text) {
        ViewGroup body = dialog.findViewById(dialog.getContext().getResources().getIdentifier(
                "yj_form_body", "id", dialog.getContext().getPackageName()));
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void payWhileLoggedOutIsRefused() {
        init(false);
        // Empty params suffice, because the logged-out refusal is read right away without waiting.
        YJAPI.getInstance().pay(activity, new YJPayParams());
        assertEquals("pay -181", results.get(results.size() - 1));
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderThePayServiceRefusesFails() {
        init(true);
        Dialog pay = payDialog();
        tap(pay, "银联支付");
        TestSupport.until("failure", () -> results.contains("pay -150"));
        // Expects at least one toast for each message checked below; their order is not checked.
        assertTrue(ShadowToast.shownToastCount() >= 2);
        assertTrue(ShadowToast.showedToast("提交数据失败，请重新下单"));
        assertTrue(ShadowToast.showedToast("暂不支持银联支付"));
        assertTrue(!pay.isShowing());

        YJPayParams free = new YJPayParams();
        // A YJPayParams with nothing set carries no valid amount. The wait needs a second pay
        // -150: lastIndexOf exceeds indexOf only when two such entries exist.
        YJAPI.getInstance().pay(activity, free);
        TestSupport.until("refused order", () -> results.lastIndexOf("pay -150") > results.indexOf("pay -150"));
        assertEquals("订单金额无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExtensionsPaymentTypeIsOffered() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("YJSDK_EXTENSIONS", PayExtension.class.getName());
        init(true);
        tap(payDialog(), "平台币支付");
        TestSupport.until("unpaid", () -> results.contains("pay -150"));
        // The extension's payment is expected to fail with the insufficient-balance toast.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }
}
