/*
 * Keeps one registry of open SDK screens, keyed by class name in insertion order, so only one
 * screen per class is tracked. Screens add themselves when shown and drop out when dismissed.
 * Lookups find a screen by its class, or check whether any screen belongs to an activity.
 */
package com.selvora.mobile;

import android.app.Activity;

import com.selvora.game.sdk.base.IActionContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK screens that are open, by class name.
 */
public final class ActionContainerSet {
    private static final ActionContainerSet INSTANCE = new ActionContainerSet();
    private final Map<String, IActionContainer> containers = new LinkedHashMap<>();

    public static ActionContainerSet get() {
        return INSTANCE;
    }

    public void put(IActionContainer container) {
        // A second screen of the same class replaces the entry without closing the screen it held.
        containers.put(container.getClass().getName(), container);
    }

    public void remove(IActionContainer container) {
        // Removes the first value equal to this screen, so a screen already replaced by a newer
        // one of its class leaves the newer entry in place.
        containers.values().remove(container);
    }

    /**
     * The open screen of that class, or null.
     */
    public Object take(String className) {
        return containers.get(className);
    }

    /**
     * Whether a screen is open over the activity.
     */
    public boolean hasScreenOver(Activity activity) {
        for (IActionContainer container : containers.values()) {
            if (container.getActivity() == activity) {
                return true;
            }
        }
        return false;
    }

    public void closeAll() {
        // Copies and clears before closing, because a dialog's close() calls remove() back into
        // this map, which would otherwise change it during the loop.
        List<IActionContainer> open = new ArrayList<>(containers.values());
        containers.clear();
        for (IActionContainer container : open) {
            container.close();
        }
    }
}
