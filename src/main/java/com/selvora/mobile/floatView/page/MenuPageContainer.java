/*
 * Holds the float view, the dismiss listener, the action listener, the extra and the time limit
 * until show. show creates a YJMenu in show mode 101, hands those settings to it, and shows it
 * centred on the parent's window. After that every IMenu call is forwarded to that menu. Before
 * show, the setters with a backing field store their value and the others do nothing. Getters then
 * return the stored limit time, 0, false or an empty map.
 */
package com.selvora.mobile.floatView.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.floatView.YJMenu;
import com.selvora.mobile.widget.FlowRadioGroup;

import java.util.Collections;
import java.util.Map;

/**
 * The float menu shown as a page (show mode 101) of an activity. Settings made before show() are
 * kept and handed to the menu when it is created.
 */
public class MenuPageContainer implements IMenu {
    /**
     * Returned by getShowMode and passed to the menu's constructor, so the container and the menu
     * report the same mode.
     */
    private static final int SHOW_MODE_PAGE = 101;
    private Activity activity;
    private IFloatView floatView;
    private OnMenuDismissListener dismissListener;
    private IActionListener actionListener;
    private Bundle extra;
    private int limitTime;
    /**
     * Null until show; each call to show builds a new menu here.
     */
    private YJMenu menu;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFloatView(IFloatView floatView) {
        this.floatView = floatView;
    }

    public void setDismissListener(OnMenuDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show(Activity parent) {
        activity = parent;
        // The float view and the dismiss listener must be set before this line; the menu takes
        // them only through its constructor.
        menu = new YJMenu(parent, dismissListener, floatView, 0, SHOW_MODE_PAGE);
        // Replays the settings stored before show, so calls made earlier still reach the menu.
        menu.setActionListener(actionListener);
        menu.setLimitTime(limitTime);
        menu.setExtra(extra);
        View root = parent.getWindow().getDecorView();
        // Shown centred with no offset over the decor view, the root view of the parent's window.
        menu.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    @Override
    public void setAutoClose(boolean isAutoClose) {
        // Before show this call is lost, because no field keeps it.
        if (menu != null) menu.setAutoClose(isAutoClose);
    }

    @Override
    public void setContentWidth(int width) {
        if (menu != null) menu.setContentWidth(width);
    }

    @Override
    public void setMenuAnim(int resId) {
        if (menu != null) menu.setMenuAnim(resId);
    }

    @Override
    public void setActionListener(IActionListener actionListener) {
        // Stored as well as forwarded, so a listener set before show reaches the menu later.
        this.actionListener = actionListener;
        if (menu != null) menu.setActionListener(actionListener);
    }

    @Override
    public void cancelTimerLimit() {
        if (menu != null) menu.cancelTimerLimit();
    }

    @Override
    public int getLimitTime() {
        // Before show this returns the stored value, so it matches what setLimitTime received.
        return menu != null ? menu.getLimitTime() : limitTime;
    }

    @Override
    public void setLimitTime(int limitTime) {
        // Stored so show can hand it to the menu it creates.
        this.limitTime = limitTime;
        if (menu != null) menu.setLimitTime(limitTime);
    }

    @Override
    public boolean isClickMenu() {
        // false before show.
        return menu != null && menu.isClickMenu();
    }

    @Override
    public void resetClickMenu() {
        if (menu != null) menu.resetClickMenu();
    }

    @Override
    public int getMenuWidth() {
        // Both sizes are 0 before show.
        return menu != null ? menu.getMenuWidth() : 0;
    }

    @Override
    public int getMenuHeight() {
        return menu != null ? menu.getMenuHeight() : 0;
    }

    @Override
    public int getShowMode() {
        // Always 101, whether or not the menu exists.
        return SHOW_MODE_PAGE;
    }

    @Override
    public int getType() {
        // 0 until a menu exists.
        return menu != null ? menu.getType() : 0;
    }

    @Override
    public void setParentContainer(IActionContainer parent) {
        // The parent is not stored, so a call made before show is lost.
        if (menu != null) menu.setParentContainer(parent);
    }

    @Override
    public boolean allowAccess() {
        // false until show, so nothing is granted before a menu exists.
        return menu != null && menu.allowAccess();
    }

    @Override
    public void setExtra(Bundle extra) {
        // Stored so show can pass it on, and forwarded if a menu already exists.
        this.extra = extra;
        if (menu != null) menu.setExtra(extra);
    }

    @Override
    public String getContainerClass() {
        // Returns the runtime class name, so a subclass reports its own name.
        return getClass().getName();
    }

    @Override
    public void setItemVisible(int id, boolean visible) {
        // Item visibility and status calls are dropped before show.
        if (menu != null) menu.setItemVisible(id, visible);
    }

    @Override
    public void updateItemStatus(int id, boolean status) {
        if (menu != null) menu.updateItemStatus(id, status);
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        // Before show this returns the immutable empty map from Collections, so callers can
        // iterate without a null check.
        return menu != null ? menu.getMenuGroupParams() : Collections.<View, FlowRadioGroup.GroupParams>emptyMap();
    }

    @Override
    public void refreshView() {
        if (menu != null) menu.refreshView();
    }

    @Override
    public void refreshFloatViewRedTip() {
        // Refreshes and tip changes have no effect before show.
        if (menu != null) menu.refreshFloatViewRedTip();
    }

    @Override
    public void notifyItem(int menuItemId) {
        if (menu != null) menu.notifyItem(menuItemId);
    }

    @Override
    public void setTipNumber(int menuItemId, int number) {
        if (menu != null) menu.setTipNumber(menuItemId, number);
    }

    @Override
    public void dismiss() {
        // Does nothing if show was never called.
        if (menu != null) menu.dismiss();
    }
}
