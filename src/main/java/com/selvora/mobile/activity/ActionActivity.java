/*
 * Base activity that passes numbered actions with an optional Bundle and response listener to the
 * ActionBroadcast singleton, and gives subclasses a ResLoader bound to this activity for resource
 * lookup by name.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionBroadcast;

public class ActionActivity extends Activity {
    protected void sendAction(int actionCode, Bundle bundle) {
        this.sendAction(actionCode, bundle, null);
    }

    protected final void sendAction(int actionCode, Bundle bundle, ActionBroadcast.OnActionResponseListener listener) {
        ActionBroadcast.getInstance().sendAction(this, actionCode, bundle, listener);
    }

    protected ResLoader getRes() {
        return ResLoader.get(this);
    }
}
