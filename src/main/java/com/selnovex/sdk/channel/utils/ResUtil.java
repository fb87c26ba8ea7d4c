/*
 * Looks up resource ids by name through Resources.getIdentifier in the context's own package,
 * answering 0 when no resource matches. Each public method only fixes the resource type passed to
 * getResId. getId and getViewId both search the "id" type, so they answer the same value for the
 * same name.
 */
package com.selnovex.sdk.channel.utils;

import android.content.Context;

/**
 * Resource ids by name; 0 when the package has no such resource.
 */
public class ResUtil {
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }
}
