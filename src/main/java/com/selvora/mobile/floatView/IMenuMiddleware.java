/*
 * Setters supply the context, float view, listeners and gravity. After that the menu can be
 * started as an activity with an extra Bundle or shown over a parent activity. Both
 * showActivityMenu and getPageContainerMenu return an IMenu for the caller to drive.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionListener;

/**
 * Opens the float view's menu as a page of an activity.
 */
public interface IMenuMiddleware {
    void setContext(Context context);

    void setFloatView(IFloatView floatView);

    void setActionListener(IActionListener actionListener);

    void setDismissListener(IMenu.OnMenuDismissListener dismissListener);

    void setOpenListener(IMenu.OnMenuOpenListener openListener);

    void setGravity(int gravity);

    IMenu getCurrentMenu();

    /**
     * Takes the activity to start from and an extra Bundle for the menu.
     */
    void startToMenuActivity(Activity from, Bundle extra);

    /**
     * The listener passed here is told when the shown menu is dismissed.
     */
    IMenu showActivityMenu(Activity parent, IMenu.OnMenuDismissListener listener);

    IMenu getPageContainerMenu(Activity parent);

    boolean isCreatedMenu();

    /**
     * A launch type stored by setLaunchType and read back by getLaunchType.
     */
    void setLaunchType(int type);

    int getLaunchType();

    int getEnterAnim();

    int getExitAnim();
}
