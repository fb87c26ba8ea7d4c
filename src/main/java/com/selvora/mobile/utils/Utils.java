package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IDeviceCallback;
import com.selvora.game.sdk.utils.MethodPasser;
import com.selvora.mobile.web.activity.SDKWebActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Utils {

    private static String metaData(Context context, String key, String dv) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? dv : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return dv;
        }
    }

    /**
     * The promoting agent of this build (meta-data YJSDK_AGENT_ID), "0" when none.
     */
    public static String getAgentId(Activity activity) {
        return metaData(activity, "YJSDK_AGENT_ID", "0");
    }

    /**
     * The promoting site of this build (meta-data YJSDK_SITE_ID), "0" when none.
     */
    public static String getSiteId(Activity activity) {
        return metaData(activity, "YJSDK_SITE_ID", "0");
    }

    /**
     * "agent_site" as {agent, site}; null when it has no two parts.
     */
    public static String[] splitChannel(String channel) {
        String[] parts = channel.split("_");
        return parts.length == 2 ? parts : null;
    }

    /**
     * The device id kept from an earlier run, "" when there is none.
     */
    public static String getIMEI(Activity activity) {
        return YJSharePreferences.getString(activity, "yj_imei");
    }

    /**
     * The device id: a kept one at once; otherwise the OAID step is asked for, with the pattern
     * "&lt;android id&gt;-%s" and this install's own id as the default.
     */
    public static void getDeviceParams(Context context, IDeviceCallback callback) {
        String imei = YJSharePreferences.getString(context, "yj_imei");
        if (!TextUtils.isEmpty(imei)) {
            callback.onDeviceId(imei);
            return;
        }
        String installId = YJSharePreferences.getString(context, "yj_install_id");
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString().replace("-", "");
            YJSharePreferences.save(context, "yj_install_id", installId);
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.executeOaid(androidId + "-%s", installId);
    }

    /**
     * Passes the device's advertising id (OAID). No OAID service is linked into this app, so the
     * given default comes back.
     */
    public static void executeOaid(Context context, String secretKey, String oaid, MethodPasser passer) {
        passer.onPass(oaid);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            Log.e("bad json: " + json);
            return null;
        }
    }

    public static boolean contain(String[] values, String value) {
        if (values == null) return false;
        for (String item : values) {
            if (TextUtils.equals(item, value)) return true;
        }
        return false;
    }

    public static boolean isHasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the uri in the app that takes it, limited to packageName when given; false when none
     * does.
     */
    public static boolean jumpUri(Activity activity, String uri, String packageName) {
        try {
            activity.startActivity(uriIntent(uri, packageName));
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("no app for " + uri);
            return false;
        }
    }

    public static boolean jumpUriForResult(Activity activity, String uri, String packageName, int requestCode) {
        try {
            activity.startActivityForResult(uriIntent(uri, packageName), requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("no app for " + uri);
            return false;
        }
    }

    private static Intent uriIntent(String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        return intent;
    }

    public static void openWebActivity(Activity activity, String url, String host, Bundle extras) {
        openWebActivity(activity, url, host, true, extras);
    }

    /**
     * Opens url in the SDK's web page. With a host (the SDK's H5 host), a url without scheme is a
     * path on the SDK's H5 domain.
     */
    public static void openWebActivity(Activity activity, String url, String host, boolean isClose, Bundle extras) {
        Intent intent = new Intent(activity, SDKWebActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        boolean relative = !TextUtils.isEmpty(host) && Uri.parse(url).getScheme() == null;
        intent.putExtra(SDKWebActivity.SDK_LOAD_URL, relative ? YJState.get().getH5Domain() + url : url);
        intent.putExtra(SDKWebActivity.SDK_SHOW_CLOSE, isClose);
        activity.startActivity(intent);
    }

    /**
     * "a=1&b=x" as {a=1, b=x}, values decoded.
     */
    public static Map<String, Object> getParamsMapByUrl(String query) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            } else if (!pair.isEmpty()) {
                map.put(pair, "");
            }
        }
        return map;
    }

    /**
     * Loads an image from the net into the listener.
     */
    public static void loadImage(Context context, String url, ImageLoadingListener listener, int defaultImage) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        loader.loadImage(url, listener);
    }

    /**
     * Seconds as "d天h时m分s秒": 90061 gives "1天1时1分1秒".
     */
    public static String timeConversion(long seconds) {
        return (seconds / 86400) + "天" + (seconds % 86400 / 3600) + "时" + (seconds % 3600 / 60) + "分" + (seconds % 60) + "秒";
    }
}
