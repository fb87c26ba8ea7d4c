/*
 * Static helpers for the channel SDK: reading manifest meta-data and text or properties assets,
 * checking whether given client packages are installed, opening a uri in another app, reading
 * device and system values, and showing toasts. Several lookups turn their failure into null,
 * false or "" instead of throwing, so callers must check those values.
 */
package com.selnovex.sdk.channel.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Util {
    private static final String TAG = "DFChannelUtil";

    /**
     * The application's manifest meta-data, or null when it has none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            // GET_META_DATA is what fills info.metaData; without the flag it stays null even when
            // the manifest declares meta-data.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info", e);
            return null;
        }
    }

    /**
     * An asset's text, or null when the asset is absent.
     */
    public static String getAssetConfigs(Context context, String fileName) {
        // A missing asset (the IOException from open) and a failed read both end in null;
        // try-with-resources closes the stream either way.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once, after all bytes are gathered, keeps a UTF-8 character that spans two
            // 1024-byte reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A properties asset as a map, or null when the asset is absent.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        String text = getAssetConfigs(context, fileName);
        if (text == null) {
            return null;
        }
        Properties properties = new Properties();
        try {
            // Properties parses key=value or key:value lines, skips # and ! comments and resolves
            // backslash escapes; a repeated key keeps its last value.
            properties.load(new StringReader(text));
        } catch (IOException e) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // The copy is a plain HashMap, so the order of the file is not kept.
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        return map;
    }

    public static boolean isWeChatClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isAlipayClientAvailable(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Only whether this lookup throws matters; flags 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the uri in the app that handles it, limited to packageName when that is given.
     * False when no app takes it.
     */
    public static boolean jumpUri(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Needed because context may be an application or service context, where starting an
        // activity outside a new task is rejected.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (packageName != null) {
            // With a package set, only that app may resolve the intent; if it is not installed,
            // startActivity throws and the method answers false.
            intent.setPackage(packageName);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + uri);
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String obj2Json(Object object) {
        return new Gson().toJson(object);
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static class SystemProperties {
        /**
         * The system property's value, "" when it is unset or cannot be read.
         */
        public static String get(String key) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                // android.os.SystemProperties is not public API, so it is reached by reflection;
                // any failure, such as a missing class or a blocked method, answers "".
                return (String) clazz.getMethod("get", String.class).invoke(null, key);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
