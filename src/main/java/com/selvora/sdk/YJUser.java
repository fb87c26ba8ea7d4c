package com.selvora.sdk;

import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.ISDK;

/**
 * The account plugin over the YJ SDK module.
 */
public class YJUser extends BaseUser {
    private final YJSDK sdk = new YJSDK();

    @Override
    public ISDK getSDK() {
        return sdk;
    }

    /**
     * What the game may call by name through the presenter.
     */
    @Override
    protected String[] getSupportMethods() {
        return new String[]{"setShowAccountState", "doLogin"};
    }
}
