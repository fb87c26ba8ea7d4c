package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen that sends action codes and is told their results.
 */
public interface IActionContainer {
    Activity getActivity();

    void sendAction(int action, Bundle data);

    void notifyDataChanged(int actionCode, Object data);

    void close();

    IActionContainer getParentContainer();
}
