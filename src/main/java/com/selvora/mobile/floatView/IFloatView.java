package com.selvora.mobile.floatView;

import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.ILoginCredentials;

/**
 * The float icon over the game.
 */
public interface IFloatView {

    interface FloatViewTouchListener {
        void setFloatSmall(boolean small);

        void isFloatHint(boolean hint, int state);
    }

    interface FloatViewClickListener {
        void onPopShow();
    }

    IExtensionComponent getSDKExtComponent();

    ILoginCredentials getCurrentUser();

    float getIconLeft();

    FloatViewTouchListener getFloatViewTouchListener();

    FloatViewClickListener getFloatViewClickListener();

    void setRedPoint(boolean show);

    boolean getMenuVisible(int menuItemId);

    boolean getMenuStatus(int menuItemId);

    /**
     * 1 the menu pops up beside the icon; otherwise it opens as a page.
     */
    int getViewType();

    void changeMenuStatus(int menuItemId, boolean status);
}
