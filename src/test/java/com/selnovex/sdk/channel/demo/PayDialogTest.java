/*
 * Shows PayDialog over the demo MainActivity and taps its alipay button twice: first with no such
 * app installed, when the dialog only shows a toast and starts nothing, then after installing a
 * package of that name, when it opens RechargeActivity on the order's pay page.
 */
package com.selnovex.sdk.channel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnovex.sdk.channel.TestSupport;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.QuickChannelSDK;
import com.selnovex.sdk.channel.activity.RechargeActivity;
import com.selnovex.sdk.channel.dialog.PayDialog;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.DFPlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    @Test
    public void alipayNeedsTheAppThenOpensTheOrdersPayPage() throws Exception {
        DFPlatformServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.useChannel(QuickChannelSDK.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        PayDialog dialog = show(activity);
        // An order amount of 650 shows as "6.50元": the amount counts hundredths, 650 / 100 = 6.50.
        assertEquals("6.50元", ((TextView) dialog.findViewById(ResUtil.getId(activity, "tv_pay_money"))).getText().toString());
        dialog.findViewById(ResUtil.getId(activity, "iv_pay_alipay")).performClick();
        assertEquals("您尚未安装支付宝", ShadowToast.getTextOfLatestToast());
        // A condition that is already true still runs one idle pass of the main looper, so posted
        // work has run before checking that no activity started.
        TestSupport.until("idle", () -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only the package name is set; the test shows that this is enough for the dialog to treat
        // the app as installed.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        // show builds a fresh dialog and order each time, with an orderId from System.nanoTime, so
        // the two attempts never share an id.
        show(activity).findViewById(ResUtil.getId(activity, "iv_pay_alipay")).performClick();
        Intent[] started = new Intent[1];
        // The array slot keeps the intent the lambda consumed, since getNextStartedActivity
        // removes it from the queue and a second call would not return it.
        TestSupport.until("pay page", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RechargeActivity.class.getName(), started[0].getComponent().getClassName());
        String payUrl = started[0].getStringExtra(RechargeActivity.EXTRA_PAY_URL);
        assertTrue(payUrl, payUrl.startsWith("http://127.0.0.1:18080/pay/page?order_no="));

        // The pay page built from that intent must load the same URL and send the server root as
        // its Referer header.
        Activity page = Robolectric.buildActivity(RechargeActivity.class, started[0]).setup().get();
        WebView web = page.findViewById(ResUtil.getId(page, "wv_web_recharge"));
        assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:18080/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
    }

    /**
     * Each call makes an order of 650 for product "11" and shows a new PayDialog bound to the
     * DFPlatformAPI singleton.
     */
    private static PayDialog show(Activity activity) {
        OrderInfo order = new OrderInfo();
        order.amount = 650;
        order.orderId = "o" + System.nanoTime();
        order.productId = "11";
        order.productName = "元宝";
        PayDialog dialog = new PayDialog(activity, DFPlatformAPI.getInstance());
        dialog.setOrderInfo(order);
        dialog.show();
        return dialog;
    }
}
