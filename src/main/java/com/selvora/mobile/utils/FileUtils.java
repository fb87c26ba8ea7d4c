/*
 * Returns the absolute path of the app's internal cache directory for the given context.
 */
package com.selvora.mobile.utils;

import android.content.Context;

public class FileUtils {
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
