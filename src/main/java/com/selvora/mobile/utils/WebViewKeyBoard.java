package com.selvora.mobile.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps a web page's input above the soft keyboard.
 */
public class WebViewKeyBoard {
    public static void assistActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
