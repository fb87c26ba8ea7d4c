/*
 * Looks up resource ids by name and type through getIdentifier in the wrapped context's package.
 * get builds a new loader on each call and nothing is cached. Every lookup except id answers 0 for
 * a missing name.
 */
package com.selvora.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource ids of the app by name. id() throws when there is no such id.
 */
public class ResLoader {
    private final Context context;

    private ResLoader(Context context) {
        this.context = context;
    }

    public static ResLoader get(Context context) {
        return new ResLoader(context);
    }

    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int layout(String name) {
        return find(name, "layout");
    }

    public int id(String name) {
        int id = find(name, "id");
        // getIdentifier answers 0 when nothing matches, and 0 is never a valid resource id; for
        // example id("close") with no such id throws NotFoundException with the message "id
        // close".
        if (id == 0) {
            throw new Resources.NotFoundException("id " + name);
        }
        return id;
    }

    public int color(String name) {
        return find(name, "color");
    }

    public int drawable(String name) {
        return find(name, "drawable");
    }

    public int style(String name) {
        return find(name, "style");
    }

    public int string(String name) {
        return find(name, "string");
    }
}
