/*
 * Handles an action code; the container is null when ActionBroadcast sends the action.
 */
package com.selvora.game.sdk.base;

import android.os.Bundle;

public interface IActionListener {
    void handleAction(int actionCode, IActionContainer container, Bundle params);
}
