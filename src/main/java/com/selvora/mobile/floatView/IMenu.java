/*
 * The operations a float menu offers to its holders: auto close, sizes and animation, the time
 * limit, show mode and type, item visibility, status and tip numbers, refreshes, and dismissal.
 * The two listener types pass the menu itself when it opens or is dismissed.
 */
package com.selvora.mobile.floatView;

import android.os.Bundle;
import android.view.View;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.widget.FlowRadioGroup;

import java.util.Map;

/**
 * The float view's menu.
 */
public interface IMenu {

    interface OnMenuOpenListener {
        /**
         * Receives the menu that opened, so one listener can serve several menus.
         */
        void onMenuOpen(IMenu menu);
    }

    interface OnMenuDismissListener {
        void onMenuDismiss(IMenu menu);
    }

    void setAutoClose(boolean isAutoClose);

    void setContentWidth(int width);

    void setMenuAnim(int resId);

    void setActionListener(IActionListener actionListener);

    void cancelTimerLimit();

    /**
     * Read together with setLimitTime and cancelTimerLimit.
     */
    int getLimitTime();

    void setLimitTime(int limitTime);

    boolean isClickMenu();

    void resetClickMenu();

    int getMenuWidth();

    int getMenuHeight();

    int getShowMode();

    int getType();

    void setParentContainer(IActionContainer parent);

    boolean allowAccess();

    void setExtra(Bundle extra);

    String getContainerClass();

    void setItemVisible(int id, boolean visible);

    void updateItemStatus(int id, boolean status);

    /**
     * Maps each menu view to its FlowRadioGroup layout parameters.
     */
    Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams();

    void refreshView();

    void refreshFloatViewRedTip();

    void notifyItem(int menuItemId);

    /**
     * Sets a tip number on the item with this id.
     */
    void setTipNumber(int menuItemId, int number);

    void dismiss();
}
