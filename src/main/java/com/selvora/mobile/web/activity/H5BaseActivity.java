/*
 * Builds the web screen for its subclasses. It inflates a layout looked up by name at run time,
 * finds a progress bar and a background view in it, creates a web view through WKFactory, and adds
 * it to the frame with a top margin adjusted on some notched screens. Subclasses choose the layout
 * by overriding frameLayout and reach the web view through getWebview, which returns null until
 * onCreate has run. Activity results are passed on to the web view, and cookies are synced before
 * destruction.
 */
package com.selvora.mobile.web.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.WKFactory;

class H5BaseActivity extends WebActivity {

    private static final String TAG = H5BaseActivity.class.getSimpleName();
    private static boolean TBSX5_INIT = false;
    private IWebView mWebview;
    private FrameLayout mFrame;
    /**
     * Compared with frameLayout() to tell whether the default layout is in use.
     */
    private String defaultFrameLayout = "yj_progress";
    protected View background;

    private ProgressBar loadingBar = null;

    protected String frameLayout() {
        return "yj_progress";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mFrame = (FrameLayout) LayoutInflater.from(this)
                .inflate(getResources().getIdentifier(frameLayout(), "layout", getPackageName()), null);
        setContentView(mFrame);
        // If the layout lacks a view with this name, the field is null. background is dereferenced
        // just below, but only for the default layout.
        loadingBar = findViewById(getResources().getIdentifier("gr_h5_reg_req_code_gif_view", "id", getPackageName()));
        background = findViewById(getResources().getIdentifier("background", "id", getPackageName()));
        if (isDefaultFrameLayout()) {
            background.setBackgroundColor(Color.rgb(128, 128, 128));
        }

        // The web view is created after setContentView, and it receives its optional progress bar
        // before being attached to the frame.
        mWebview = WKFactory.createWebView(this);
        setLoadingStyle();

        FrameLayout.LayoutParams layoutParams = calculatedWebViewSize();
        mWebview.addTo(mFrame, layoutParams);
        mWebview.noScroll();
    }

    protected boolean isDefaultFrameLayout() {
        // True only while frameLayout returns the default name, whether or not a subclass
        // overrides it.
        return frameLayout().equals(defaultFrameLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cookies are synced before the superclass teardown runs.
        getWebview().syncCookie();
        super.onDestroy();
    }

    @Override
    public ViewGroup getFrame() {
        return mFrame;
    }

    public android.widget.ProgressBar getProgressBar() {
        return loadingBar;
    }

    public View getBackground() {
        return background;
    }

    protected final IWebView getWebview() {
        return mWebview;
    }

    // 设置进度条样式
    protected void setLoadingStyle() {
        // The bar is built only if a drawable named webview_loadingbar exists. It is full width
        // and 3 pixels high.
        Drawable drawable = getDrawable("webview_loadingbar");
        if (drawable != null) {
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
            progressBar.setLayoutParams(layoutParams);
            progressBar.setProgressDrawable(drawable);
            mWebview.addProgressBar(progressBar);
        }
    }

    public final int getRes(String name, String defType) {
        return getResources().getIdentifier(name, defType, getPackageName());
    }

    public final Drawable getDrawable(String name) {
        int id = getRes(name, "drawable");
        // getIdentifier returns 0 for an unknown name, which is turned into null instead of a
        // lookup exception.
        return id == 0 ? null : getResources().getDrawable(id);
    }

    private FrameLayout.LayoutParams calculatedWebViewSize() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The margin changes only when the vendor notch check passes and the display is portrait
        // or square (width not greater than height).
        if (ScreenUtils.hasNotchInScreenAtOppo(this)) {
            WindowManager windowManager = getWindowManager();
            if (windowManager.getDefaultDisplay().getWidth() <= windowManager.getDefaultDisplay().getHeight()) {
                String info = ScreenUtils.SystemProperties.get("ro.oppo.screen.heteromorphism");
                // Splits the property on ':' and then the second field on ','; the second element
                // of that split becomes the top margin. For example, "x:0,80" gives 80 pixels. A
                // missing field or a non-number falls into the catch and leaves the margin at 0.
                String[] infos = info.split(":");
                try {
                    String[] phyOffsetInfos = infos[1].split(",");
                    params.topMargin = Integer.valueOf(phyOffsetInfos[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebview.onActivityResult(requestCode, resultCode, data);
    }
}
