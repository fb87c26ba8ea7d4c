/*
 * Tests the SDK's web layer without a game flow. Utils.openWebActivity leads to an SDKWebActivity
 * that adds bundle extras to the URL. YJWebReActivity is built by payPage with pay_url, referer
 * and bg extras. The DefaultJsInterface methods are called directly against a plain WebView.
 * H5Activity logs in through WebViewJsInterfaceImp and swaps between login and game URLs. The find
 * helper searches a view tree depth-first and returns the first view of the given class in child
 * order, or null, so each check reads the first match only.
 */
package com.selvora.mobile.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnovex.sdk.channel.TestSupport;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.activity.DefaultJsInterface;
import com.selvora.mobile.web.activity.H5Activity;
import com.selvora.mobile.web.activity.SDKWebActivity;
import com.selvora.mobile.web.activity.WebViewJsInterfaceImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.YJSDKServer;

/**
 * The SDK's web pages: the scheme page, its JS bridge and the H5 game host.
 */
@RunWith(RobolectricTestRunner.class)
public class YJWebTest {

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theSdkWebPageAddsItsParametersAndHonoursClose() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putInt("game_id", 7);
        extras.putString("user_name", "u1");
        extras.putString("sdk_session", "s1");
        // The empty second argument and the bundle are passed as given; the page is then built
        // from the intent this call records on the game activity.
        Utils.openWebActivity(game, "http://127.0.0.1:18081/event?sdk_web_close=0&a=1", "", extras);
        Intent intent = shadowOf(game).getNextStartedActivity();
        SDKWebActivity page = Robolectric.buildActivity(SDKWebActivity.class, intent).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The three extras are appended after the existing query in the order they were put,
        // joined by "&", and the original parameters are kept.
        assertEquals("http://127.0.0.1:18081/event?sdk_web_close=0&a=1&game_id=7&user_name=u1&sdk_session=s1",
                shadowOf(web).getLastLoadedUrl());
        // With sdk_web_close=0 in the URL, the first TextView in the page is expected to be
        // hidden.
        assertEquals(View.GONE, find(page.getWindow().getDecorView(), TextView.class).getVisibility());
    }

    private static YJWebReActivity payPage(String type) {
        // The "bg" extra picks the payment type, and the tests below set "upmp" and "alipay".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YJWebReActivity.class)
                .putExtra("pay_url", "http://127.0.0.1:18081/pay").putExtra("referer", "http://127.0.0.1:18081")
                .putExtra("bg", type);
        return Robolectric.buildActivity(YJWebReActivity.class, intent).setup().get();
    }

    @Test
    public void thePayPageShowsItsWebPage() {
        YJWebReActivity upmp = payPage("upmp");
        assertEquals(View.VISIBLE, find(upmp.getWindow().getDecorView(), WebView.class).getVisibility());

        YJWebReActivity alipay = payPage("alipay");
        WebView web = find(alipay.getWindow().getDecorView(), WebView.class);
        // The page-finished callback is invoked by hand, since the shadow WebView loads nothing by
        // itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:18081/pay");
        alipay.getScriptCode("<script>setTimeout(function () { go(); }, 100);</script>");
        // Advancing the main looper 1.5 seconds lets any delayed posts from the page-finished or
        // script handling run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void theJsBridgeDoesWhatThePageAsks() {
        // The domain is set first because showNoCloseSDKWeb turns the relative "/c" into this
        // domain plus the path.
        YJState.get().h5Domain = "http://127.0.0.1:18081";
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(page);
        DefaultJsInterface js = new DefaultJsInterface(page, web);
        js.load("http://127.0.0.1:18081/a");
        assertEquals("http://127.0.0.1:18081/a", shadowOf(web).getLastLoadedUrl());
        js.loadJs("go()");
        assertEquals("javascript:go()", shadowOf(web).getLastLoadedUrl());
        js.back();
        // back() loads no new URL, so the last loaded URL is still the javascript one.
        assertEquals("javascript:go()", shadowOf(web).getLastLoadedUrl());
        js.showTips("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        js.open("http://127.0.0.1:18081/b");
        assertEquals("http://127.0.0.1:18081/b", shadowOf(page).getNextStartedActivity().getStringExtra(SDKWebActivity.SDK_LOAD_URL));
        js.showNoCloseSDKWeb("/c");
        Intent sdkWeb = shadowOf(page).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18081/c", sdkWeb.getStringExtra(SDKWebActivity.SDK_LOAD_URL));
        // The default of true in getBooleanExtra makes the false result show the extra was set
        // explicitly.
        assertEquals(false, sdkWeb.getBooleanExtra(SDKWebActivity.SDK_SHOW_CLOSE, true));
        js.close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theH5HostLogsInThroughTheH5PageAndLoadsTheGame() throws Exception {
        YJSDKServer.start();
        TestSupport.freshYJProcess();
        TestSupport.registerYJAccount("h5_player", "h5-pass");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YJSharePreferences.setPrivacyAgreement(RuntimeEnvironment.getApplication(), true);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Package meta-data YJSDK_GAME_ID is set to 1003 before H5Activity starts, and that value
        // then appears as game_id in both the login and game URLs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putInt("YJSDK_GAME_ID", 1003);

        H5Activity host = Robolectric.buildActivity(H5Activity.class).setup().get();
        WebView web = find(host.getWindow().getDecorView(), WebView.class);
        // String.valueOf turns a null URL before the first load into the text "null", so the poll
        // does not fail on contains.
        TestSupport.until("H5 login page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/h5/login?game_id=1003"));
        // The bridge object is taken from the WebView by its registered name and called as the
        // page script would call it.
        WebViewJsInterfaceImp bridge = (WebViewJsInterfaceImp) shadowOf(web).getJavascriptInterface(WebViewJsInterfaceImp.NAME);
        bridge.login("h5_player", "h5-pass");
        TestSupport.until("game", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/game/login?game_id=1003"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("uname=h5_player"));

        // Logout clears the logged-in state and sends the WebView back to the H5 login page for
        // the same game id.
        YJAPI.getInstance().logout(host);
        assertTrue(!YJAPI.getInstance().isLogged());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/login?game_id=1003"));
    }
}
