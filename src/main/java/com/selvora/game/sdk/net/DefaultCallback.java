package com.selvora.game.sdk.net;

import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * A typed answer. Unless isShowErrorTip() says no, a failed answer's message is shown first.
 */
public abstract class DefaultCallback<T extends BaseResultBean> {
    public abstract void onResult(String method, T result);

    public boolean isShowErrorTip() {
        return true;
    }
}
