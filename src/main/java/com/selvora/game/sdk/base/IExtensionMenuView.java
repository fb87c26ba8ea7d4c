/*
 * Hooks that let an extension shape the float view. It can add its own menu items into a map keyed
 * by int, list items excluded from automatic status changes, add extras to a Bundle, and set up
 * and handle clicks on its views. onFloatViewIconChanged and changeFloatViewTip return a boolean
 * to their caller.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;

import java.util.List;
import java.util.Map;

/**
 * An extension's part in the float view and its menu.
 */
public interface IExtensionMenuView {
    IMenu.OnMenuOpenListener getFloatViewMenuOpenListener();

    void onLoadedFloatView(Activity activity, View icon);

    void initMenuVisible(IFloatView floatView);

    boolean onFloatViewIconChanged(int visibility, int iconState);

    void onDrawnMenuLayout(int width, int height);

    void putMenuItem(IMenu menu, Map<Integer, View> extendedMenuItems);

    void addNotAutoChangeStatusItems(List<Integer> extItems);

    Bundle putFloatViewExtra(Bundle extra);

    void setupMenuView(View menuView, View.OnClickListener callBack);

    void onMenuViewClick(View v, IActionContainer container);

    void disposeMenuItems(IFloatView floatView, IMenu menu);

    boolean changeFloatViewTip(IUI ui, boolean isMenuOpening);
}
