/*
 * Starts H5Activity on the Quick channel against the local DFPlatformServer and checks that after
 * login the WebView is visible and loads a game URL whose uid and sign match the login JSON that
 * the JavaScript interface gives the page.
 */
package com.selnovex.sdk.channel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnovex.sdk.channel.QuickChannelSDK;
import com.selnovex.sdk.channel.TestSupport;
import com.selnovex.sdk.channel.webview.WebViewJsInterfaceImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.DFPlatformServer;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Test
    public void loginHandsTheLoginJsonToThePageAndLoadsTheGameUrl() throws Exception {
        DFPlatformServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.useChannel(QuickChannelSDK.class);
        H5Activity activity = Robolectric.buildActivity(H5Activity.class).setup().get();
        WebView web = (WebView) activity.getWebview().getWebView();
        // One second of virtual time runs first, so delayed work in the activity is done before
        // polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // String.valueOf turns a null URL, before any page loads, into "null" instead of throwing.
        TestSupport.until("game url", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/game?uid="));
        assertEquals(View.VISIBLE, web.getVisibility());
        // The object registered under WebViewJsInterfaceImp.NAME is read back, and its JSON is
        // compared with the URL, so both must come from the same login.
        WebViewJsInterfaceImp js = (WebViewJsInterfaceImp) shadowOf(web).getJavascriptInterface(WebViewJsInterfaceImp.NAME);
        JsonObject login = JsonParser.parseString(js.getLoginInfo()).getAsJsonObject();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("uid=" + login.get("uid").getAsString()));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("sign=" + login.get("sign").getAsString()));
    }
}
