package com.selnovex.sdk.channel.http.utils;

import android.content.Context;
import android.os.SystemClock;

public class Utils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the previous click was less than 500 ms ago.
     */
    public static boolean isFastDoubleClick(Context context) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
