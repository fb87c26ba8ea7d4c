/*
 * Opens H5Activity by explicit component name in this package, then finishes itself at once, so
 * back from the game does not return here.
 */
package com.selnovex.sdk.channel.demo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class QuickSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpMain();
    }

    private void jumpMain(){
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(getPackageName(), "com.selnovex.sdk.channel.demo.H5Activity");
        intent.setComponent(componentName);
        startActivity(intent);
        finish();
    }
}
