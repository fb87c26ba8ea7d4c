/*
 * Operations that a single SDK module implements. init hands it the presenter and the connector
 * for server calls, and reset returns the module to its starting state.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;

public interface ISDK {
    void init(IPresenter presenter, IConnector connector);

    void login(Activity activity);

    void logout(Activity activity);

    void switchAccount(Activity activity);

    void exit(Activity activity);

    void submitExtraData(Activity activity, YJUserExtraData data);

    void pay(Activity activity, SDKOrderParams params);

    void reset();
}
