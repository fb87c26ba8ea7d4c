package com.selvora.game.sdk.base;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every action listener registered on the UI, by name; an action goes to each of them in turn.
 */
public final class ActionListenerSet implements IActionListener {
    private static final ActionListenerSet INSTANCE = new ActionListenerSet();
    private final Map<String, IActionListener> listeners = new LinkedHashMap<>();

    private ActionListenerSet() {
    }

    public static ActionListenerSet get() {
        return INSTANCE;
    }

    public void put(String name, IActionListener listener) {
        listeners.put(name, listener);
    }

    @Override
    public void handleAction(int actionCode, IActionContainer container, Bundle params) {
        for (IActionListener listener : listeners.values().toArray(new IActionListener[0])) {
            listener.handleAction(actionCode, container, params);
        }
    }
}
