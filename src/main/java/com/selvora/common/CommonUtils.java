package com.selvora.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {

    /**
     * Closes the activity and ends the process.
     */
    public static void exitApp(Activity activity) {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The app's version name, "" when it can't be read.
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
