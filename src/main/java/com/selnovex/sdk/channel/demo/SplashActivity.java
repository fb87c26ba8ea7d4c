/*
 * Launch screen that asks the platform singleton to show its agreement prompt. Once the user
 * agrees, it records the consent and hands off to H5Activity, then finishes itself. Before the
 * layout is inflated by name, the window is set to untitled, fullscreen and keep-screen-on. The
 * class can also open another activity by explicit component name and size an ad area to the
 * current orientation. It can request a splash ad whose load failure falls back to MainActivity;
 * showAd reads the layoutParams and adContainer fields, so both must hold values before it runs.
 */
package com.selnovex.sdk.channel.demo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.listener.DefaultSplashAdListener;
import com.selnovex.sdk.channel.http.utils.SpUtils;

public class SplashActivity extends Activity {

    FrameLayout.LayoutParams layoutParams;
    FrameLayout adContainer;

    DefaultSplashAdListener splashAdListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, otherwise Android
        // rejects them, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // The layout id is resolved from its name at runtime; a name with no match gives 0.
        setContentView(getLayoutId(this, "activity_splash"));

        DFPlatformAPI.getInstance().showAgreement(this, new DFPlatformAPI.AgreementCallback() {
            @Override
            public void onCallback(boolean didAgree) {
                // A decline does nothing here, so the activity simply stays on screen.
                if (didAgree) {
                    SpUtils.setPrivacyAgreement_df(SplashActivity.this, true);
                    startH5();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Looks the id up by type and name inside this app's own package; getIdentifier returns 0 when
     * nothing matches.
     */
    public int getResIdByName(Context context, String type, String name) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public int getLayoutId(Context context, String name) {
        return getResIdByName(context, "layout", name);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * 进入游戏
     */
    private void startMain(){
        Intent intent = new Intent();
        // The target is named by a class-name string within this package, so no compile-time
        // reference to that activity is needed.
        intent.setComponent(new ComponentName(getPackageName(), "com.topdogame.chuangqi.other.StartActivity"));
        startActivity(intent);
        finish();
    }

    private void startH5() {
        // Finishing right after the start keeps the splash out of the back stack.
        startActivity(new Intent(SplashActivity.this, H5Activity.class));
        SplashActivity.this.finish();
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Rotation is locked to the sensor-driven variant of the current orientation, then the
        // area is sized. Landscape takes 90% of the width and the full height, e.g. 2400x1080
        // gives 2160x1080. Portrait takes the full width and 85% of the height, e.g. 1080x2400
        // gives 1080x2040.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        }
        return layoutParams;
    }

    public void showAd(String slotId) {
        AdDisplayOptions options = new AdDisplayOptions.Builder(slotId)
                .setAdHeight(layoutParams.height)
                .setAdWidth(layoutParams.width)
                .setAdViewGroup(adContainer)
                .build();
        // The listener is held in a field; only the load-failure callback is overridden, and the
        // other callbacks keep DefaultSplashAdListener behaviour.
        splashAdListener = new  DefaultSplashAdListener() {
            @Override
            public void onAdLoadFailed(String error) {
                // The superclass handling still runs before the redirect to MainActivity.
                super.onAdLoadFailed(error);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        DFPlatformAPI.getInstance().showAd(this, 3, options, splashAdListener);
    }
}
