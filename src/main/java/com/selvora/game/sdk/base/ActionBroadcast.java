/*
 * A process-wide singleton forwards an action code to every listener held in ActionListenerSet and
 * routes later responses back to the sender's callback. sendAction parks the callback under its
 * action code and then dispatches the action with no container; responses come back through
 * onActionResponse, which looks the code up.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * Carries an action sent from a page outside the SDK's containers (an activity) to the action
 * listeners, and the SDK's response back to whoever sent it.
 */
public final class ActionBroadcast {
    private static ActionBroadcast instance;
    private Activity mainActivity;
    private int gameId;
    /**
     * Holds at most one callback per action code, so a second sendAction with the same code
     * replaces the first.
     */
    private final SparseArray<OnActionResponseListener> waiting = new SparseArray<>();

    public interface OnActionResponseListener {
        void onActionResponse(int actionCode, Object data, Bundle params, boolean isFinish);
    }

    /**
     * Reuses the singleton, overwriting its activity and game id on every call.
     */
    public static synchronized ActionBroadcast create(Activity mainActivity, int gameId) {
        instance = getInstance();
        instance.mainActivity = mainActivity;
        instance.gameId = gameId;
        return instance;
    }

    public static synchronized ActionBroadcast getInstance() {
        if (instance == null) {
            instance = new ActionBroadcast();
        }
        return instance;
    }

    public void sendAction(Context context, int actionCode, Bundle params, OnActionResponseListener listener) {
        if (listener != null) {
            waiting.put(actionCode, listener);
        }
        // A null params becomes an empty Bundle, so listeners never receive null here.
        ActionListenerSet.get().handleAction(actionCode, null, params == null ? new Bundle() : params);
    }

    public void onActionResponse(int actionCode, Object data, Bundle params, boolean isFinish) {
        OnActionResponseListener listener = waiting.get(actionCode);
        if (listener != null) {
            // The callback is removed before it is called, so a final response reaches it once,
            // while non-final responses may arrive any number of times.
            if (isFinish) {
                waiting.remove(actionCode);
            }
            listener.onActionResponse(actionCode, data, params, isFinish);
        }
    }

    /**
     * Drops every waiting callback, and later responses for those codes are then ignored.
     */
    public void unregisterReceiver() {
        waiting.clear();
    }
}
