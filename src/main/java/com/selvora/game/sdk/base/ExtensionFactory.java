package com.selvora.game.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.selvora.common.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the extensions named in the app's meta-data YJSDK_EXTENSIONS (class names separated by
 * commas), each with a public no-argument constructor. With none named there is nothing to load:
 * the answer is null.
 */
public final class ExtensionFactory {
    private static final ExtensionFactory INSTANCE = new ExtensionFactory();

    public static ExtensionFactory getInstance() {
        return INSTANCE;
    }

    public Map<String, IExtensionComponent> init(Context context) throws Exception {
        android.os.Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
        String names = metaData == null ? null : metaData.getString("YJSDK_EXTENSIONS");
        if (TextUtils.isEmpty(names)) {
            return null;
        }
        Map<String, IExtensionComponent> extensions = new HashMap<>();
        for (String name : names.split(",")) {
            name = name.trim();
            extensions.put(name, (IExtensionComponent) Class.forName(name).getDeclaredConstructor().newInstance());
            Log.d("extension " + name);
        }
        return extensions;
    }
}
