/*
 * Static front end for logging: each method hands its priority to print, which compares it with
 * one shared level and writes through android.util.Log.println, so setLevel changes the output for
 * all callers at once.
 */
package com.selvora.common;

/**
 * The SDK's log under the tag "YJSDK"; messages below the level (android.util.Log priorities) are
 * dropped.
 */
public class Log {
    private static final String TAG = "YJSDK";
    /**
     * VERBOSE is the lowest priority, so every message passes until setLevel raises the level.
     */
    private static int level = android.util.Log.VERBOSE;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String msg) {
        print(android.util.Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        print(android.util.Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        print(android.util.Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        print(android.util.Log.WARN, TAG, msg);
    }

    public static void e(String msg) {
        print(android.util.Log.ERROR, TAG, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (priority >= level) {
            // String.valueOf turns a null message into "null", which println would otherwise
            // reject.
            android.util.Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
