/*
 * Loads a payment page in a WebView with a Referer header, chooses a background image by payment
 * type, and swaps between that image and the page as the page loads. Intent extras supply the URL,
 * order id, amount, payment type and referer. For alipay, each finished page sends its second
 * script's source to getScriptCode through the AndroidCallBack bridge. A timer 1.5 s later shows
 * the web view unless that script was recognised as an automatic payUrl click, in which case the
 * background stays. Links with an alipay, weixin or mqqwpa prefix go to Utils.jumpUri, and after a
 * successful jump the next resume finishes the activity. finish reports the order once as action
 * 303.
 */
package com.selvora.mobile.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.FileUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.WebViewKeyBoard;
import com.selvora.mobile.web.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页支付 activity
 */
public class YJWebReActivity extends WebViewActivity {

    /**
     * 支付方式
     */
    public static final String EXTRA_BACKGROUND = "bg";
    /**
     * 支付方式 支付宝
     */
    public static final String BACKGROUND_ALIPAY = "alipay";

    // 银联
    public static final String BACKGROUND_UPMP = "upmp";
    /**
     * 支付方式 微信
     */
    public static final String BACKGROUND_WX = "weixin";

    /**
     * 支付地址
     */
    public static final String EXTRA_PAY_URL = "pay_url";
    /**
     * When present, this order id is reported by payCallback as action 303.
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    /**
     * 支付金额
     */
    public static final String EXTRA_PAY_AMOUNT = "pay_amount";
    /**
     * 请求的网关地址
     */
    public static final String EXTRA_REFERER = "referer";

    /**
     * Set to null after the first report, so at most one action 303 is sent per activity.
     */
    private String mOrderId;
    private String mPath;
    private String mOrderAmount;

    private TextView mTextBtnClose;

    /**
     * Payment type from EXTRA_BACKGROUND, null if the extra is missing. Later checks compare it
     * only through TextUtils.isEmpty or with a constant as receiver.
     */
    private String selectBgStr = "";

    private Dialog mProgressdialog = null;
    /**
     * Set when a scheme link was opened in another app, which makes the next onResume finish this
     * activity.
     */
    private boolean isLoadedUri = false;
    /**
     * Set once the alipay auto-click script is recognised, and from then on showWebView no longer
     * reveals the page.
     */
    private boolean isJudgeScript = false;
    /**
     * Set when the 1.5 s timer fires, and from then on getScriptCode ignores further scripts.
     */
    private boolean isTimeShow = false;
    private RelativeLayout mRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getRes().layout("yj_web_recharge"));
        WebViewKeyBoard.assistActivity(this);
        Intent intent = getIntent();
        mPath = intent.getStringExtra(EXTRA_PAY_URL);
        mOrderId = intent.getStringExtra(EXTRA_ORDER_ID);
        mOrderAmount = intent.getStringExtra(EXTRA_PAY_AMOUNT);
        selectBgStr = intent.getStringExtra(YJWebReActivity.EXTRA_BACKGROUND);
        // Assigns the webView field inherited from WebViewActivity. getDrawableId below relies on
        // it already being set.
        webView = findViewById(getRes().id("gr_web_recharge"));
        mRelativeLayout = findViewById(getRes().id("gr_web_recharge_layout"));
        mTextBtnClose = findViewById(getRes().id("gr_web_recharge_close"));
        webView.setBackgroundColor(Color.TRANSPARENT);
        mTextBtnClose.setVisibility(View.VISIBLE);

        // The dialog is not indeterminate and can be cancelled by the user. It is dismissed when a
        // page finishes or when the activity finishes.
        mProgressdialog = ProgressDialog.show(YJWebReActivity.this, "", "加载中...", false,
                true);


        // A result of 0 means no image: for example, "weixin" or an empty type gets the black
        // colour background instead.
        int drawId = getDrawableId(selectBgStr);
        if (drawId == 0) {
            Log.i("bg", "enter ");
            mRelativeLayout.setBackgroundResource(getRes().color("yj_black"));

        } else {
            // For alipay, getDrawableId has just hidden the web view, and the next lines make both
            // the layout and the web view visible.
            mRelativeLayout.setBackgroundResource(drawId);
            mRelativeLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        }

        WebSettings settings = defaultSetting();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCachePath(FileUtils.getCachePath(this));
        // 1024 * 1024 * 20 caps the app cache at 20 MiB.
        settings.setAppCacheMaxSize(1024 * 1024 * 20); // 20M
        Map<String, String> headers = new HashMap<>();
        String referer = intent.getStringExtra(EXTRA_REFERER);
        // The Referer falls back to the YJState domain when the extra is null or empty.
        headers.put("Referer", TextUtils.isEmpty(referer) ? YJState.get().getDomain() : referer);
        if (BACKGROUND_WX.equals(selectBgStr)) {
            Log.i("BACKGROUND_WX");
            webView.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(mPath, headers);
        Log.i("webView:" + webView.getVisibility());
        // The bridge name must match the "AndroidCallBack" name formatted into each injected
        // script below.
        webView.addJavascriptInterface(this, "AndroidCallBack");
        webView.setWebViewClient(new SampleWebViewClient());
        mTextBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Returns 0 for an empty type or any type other than alipay. For alipay it picks the portrait
     * or landscape drawable from the current configuration. As a side effect, it hides the web
     * view whenever an image was found.
     */
    private int getDrawableId(String selectBgStr) {
        int id = 0;
        if (TextUtils.isEmpty(selectBgStr)) {
            return id;
        }

        webView.setVisibility(View.VISIBLE);
        int orientation = getResources().getConfiguration().orientation;
        boolean isPort = orientation == Configuration.ORIENTATION_PORTRAIT;
        if (selectBgStr.equals(BACKGROUND_ALIPAY) && isPort) {
            id = getRes().drawable("yj_alipay_port");
        } else if (selectBgStr.equals(BACKGROUND_ALIPAY) && !isPort) {
            id = getRes().drawable("yj_alipay_land");
        }
        if (id != 0) {
            webView.setVisibility(View.GONE);
        }
        return id;
    }

    @Override
    public void finish() {
        Log.i("YJWebReActivity finish");
        // The order of steps is to dismiss the dialog, report the payment, then finish. The close
        // button, the back key, a failed jump and a resume after a jump all arrive here.
        cancelProgressdialog();
        payCallback();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("YJWebReActivity onResume:" + isLoadedUri);
        // After a scheme link opened another app, the next resume closes this page, and finish
        // reports the order.
        if (isLoadedUri) {
            finish();

        }
    }

    private void showWebView() {
        Log.i("showWebView");
        isTimeShow = true;
        // The timer has already set isTimeShow above, but if the auto-click script was recognised,
        // the background image stays in front.
        if (isJudgeScript) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRelativeLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void cancelProgressdialog() {
        try {
            if (mProgressdialog != null && mProgressdialog.isShowing()) {
                mProgressdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getScriptCode(String html) {
        // Returns early for empty input, for non-alipay types, and once the timer has already
        // fired.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        if (!BACKGROUND_ALIPAY.equals(selectBgStr)) {
            return;
        }
        if (isTimeShow) {
            Log.i("isTimeShow, not need to get script code");
            return;
        }
        try {
            // Lazily matches the first block of the form setTimeout(function(){...}, N); even
            // across newlines. For example, a block whose body is
            // document.getElementById("payUrl").click() with a delay of 100 matches, and its text
            // contains the payUrl click marker, so the background is kept.
            Pattern p =
                    Pattern.compile("setTimeout\\(function\\s*\\(\\)\\s*\\{((?:.|\\n)*?)\\}\\,\\s*\\d+\\)\\;");
            Matcher m = p.matcher(html);
            if (m.find() && !TextUtils.isEmpty(m.group())) {
                if (m.group().contains("(\"payUrl\").click()")) {
                    Log.i("find payUrl click");
                    isJudgeScript = true;
                    // JavascriptInterface methods are called off the UI thread, so view changes
                    // are posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRelativeLayout.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                        }
                    });


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openImage(String img) {
        // The img argument is not read. The call only triggers payCallback, which sends nothing
        // once the order has been reported.
        payCallback();
    }

    @JavascriptInterface
    public void pay_success() {
        Log.d("JavascriptInterface pay_success");
    }


    /**
     * Injects a script that makes a click on the page's first anchor call openImage through the
     * bridge.
     */
    private void loadOpenImageJS() {
        String js =
                "(function(){var objs = document.getElementsByTagName(\"a\");objs[0].onclick=function(){window.%s.openImage(this.src);  }})()";
        js = String.format(js, "AndroidCallBack");
        loadJs(js);
    }

    /**
     * Injects a script that makes a click on the page's first button call close through the
     * bridge.
     */
    private void loadCloseJS() {
        String js =
                "(function(){var objs = document.getElementsByTagName(\"button\");objs[0].onclick=function(){window.%s.close();}})()";
        js = String.format(js, "AndroidCallBack");
        loadJs(js);

    }

    private void payCallback() {
        // Reports only when an order id is present, and setting it to null afterwards means repeat
        // calls from finish and openImage send nothing more.
        if (!TextUtils.isEmpty(mOrderId)) {
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.order", mOrderId);
            bundle.putString("ActionCode.Argument.payType", selectBgStr);
            bundle.putString("ActionCode.Argument.payCount", mOrderAmount);
            sendAction(303, bundle);
            mOrderId = null;
        }
    }


    @Override
    public void onBackPressed() {
        // Clears the web view background and then finishes, without going back through the web
        // view's history.
        setBackground();
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("OnKeyDown:" + keyCode);
        // The back key is consumed here and routed to onBackPressed, so the page history is never
        // used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setBackground() {
        // setBackground is used above API 16, and the older setter is used on API 16 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.setBackground(null);// 取消背景图
        } else {
            webView.setBackgroundDrawable(null);// 取消背景图
        }
    }


    private class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("url : " + url);
            // Only these three prefixes are intercepted. Any other URL gets the default handling,
            // so the WebView loads it itself.
            if (!url.startsWith("alipay") && !url.startsWith("weixin") && !url.startsWith("mqqwpa")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // On success the activity stays open until the next onResume finishes it. On failure
            // close is called right away.
            isLoadedUri = Utils.jumpUri(YJWebReActivity.this, url, null);
            if (!isLoadedUri) {
                Log.i("YJWebReActivity shouldOverrideUrlLoading isLoadedUri is false, close web page");
                close();
            }
            // Returning true stops the WebView from trying to load the scheme URL itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {


            super.onPageFinished(view, url);
            // Any non-empty type gets the openImage hook on the first anchor, and only weixin also
            // gets the close hook on the first button.
            if (!TextUtils.isEmpty(selectBgStr)) {
                loadOpenImageJS();
                if (selectBgStr.equals(BACKGROUND_WX)) {
                    loadCloseJS();
                }
            }

            if (BACKGROUND_ALIPAY.equals(selectBgStr)) {
                mRelativeLayout.setVisibility(View.VISIBLE);
                try {
                    // Sends the text of the page's second script element (index 1), wrapped in
                    // script tags, to getScriptCode. The catch covers only Java-side exceptions.
                    String js =
                            "javascript:window.%s.getScriptCode('<script>'+document.getElementsByTagName('script')[1].innerHTML+'</script>');";
                    loadJs(String.format(js, "AndroidCallBack"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs once for every finished alipay page: after 1500 ms showWebView sets
                // isTimeShow and reveals the page unless the auto-click script was found first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWebView();
                    }
                }, 1500);
            } else {
                // Non-alipay types hide the background layout as soon as the page finishes.
                mRelativeLayout.setVisibility(View.GONE);
            }
            // The progress dialog is dismissed after every finished page, whatever the payment
            // type.
            cancelProgressdialog();
        }

    }
}
