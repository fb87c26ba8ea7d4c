/*
 * Creates and wires MenuPageContainer menus for a floating entry point. It can launch a container
 * activity from a subclass-supplied intent or show a menu directly inside a given activity.
 * Context, float view, listeners and gravity are injected through setters and are read when a menu
 * is created or opened. startToMenuActivity keeps the extra bundle so that a later
 * showActivityMenu can pass it on to the menu. The middleware also listens to its menus' open and
 * dismiss events and relays them to the outer listeners.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.page.MenuPageContainer;

public abstract class BaseMenuMiddleware implements IMenuMiddleware,
                                                    IMenu.OnMenuDismissListener, IMenu.OnMenuOpenListener {
    
    protected Context context;
    protected IFloatView floatView;

    private IActionListener actionListener;
    
    /**
     * Replaced by every createMenu call, so it always holds the most recently created menu.
     */
    protected IMenu currentMenu;
    
    // 启动的目标分类
    private int launchType = 0;
    
    /**
     * Set only when startToMenuActivity actually launches an activity, then passed to the menu by
     * showActivityMenu.
     */
    protected Bundle menuExtra;
    
    protected int gravity;
    
    private IMenu.OnMenuOpenListener openListener;
    
    private IMenu.OnMenuDismissListener dismissListener;
    
    protected BaseMenuMiddleware() {
        
    }
    
    @Override
    public void setContext(Context context) {
        this.context = context;
    }
    
    @Override
    public void setFloatView(IFloatView floatView) {
        this.floatView = floatView;
    }
    
    @Override
    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }
    
    @Override
    public void setDismissListener(IMenu.OnMenuDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    
    @Override
    public void setOpenListener(IMenu.OnMenuOpenListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public IMenu getCurrentMenu() {
        return this.currentMenu;
    }
    
    /**
     * 打开目标容器Activity
     * 
     * @param from
     * @param extra
     */
    @Override
    public void startToMenuActivity(Activity from, Bundle extra) {
        Intent intent = getMenuActivityIntent(from, extra);
        if (intent != null) {
            // A null intent from the subclass leaves menuExtra unchanged and starts nothing.
            this.menuExtra = extra;
            
            from.startActivity(intent);
            
            int enterAnim = getEnterAnim();
            // A positive enter animation is applied with no exit animation for the outgoing
            // activity; the default 0 skips the override.
            if (enterAnim > 0) from.overridePendingTransition(enterAnim, 0);
        }
    }
    
    /**
     * 显示目标所配置的MenuInContainer
     * 
     * @param parent
     * @return
     */
    @Override
    public IMenu showActivityMenu(Activity parent, IMenu.OnMenuDismissListener listener) {
        
        // The given listener receives the dismissal directly rather than through this middleware's
        // relay.
        IMenu currMenu = createMenu(parent, listener);
        currMenu.setExtra(menuExtra);
        // Sets the countdown to 3 and stops any countdown timer, so the new menu's counter holds
        // at 3.
        currMenu.setLimitTime(3);
        currMenu.cancelTimerLimit();
        
        ((MenuPageContainer) currMenu).show(parent);
        
        return currMenu;
    }
    
    /**
     * 将目标所配置的MenuInContainer，返回给容器Activity显示
     * 
     * @param parent
     * @return
     */
    @Override
    public IMenu getPageContainerMenu(Activity parent) {
        // Only launch type 0 gets a menu here, and any other type returns null. This middleware
        // becomes the menu's dismiss listener, so dismissals reach the outer listener.
        if (launchType != 0) {
            return null;
        }
        
        return createMenu(parent, this);
    }
    
    @Override
    public boolean isCreatedMenu() {
        return this.currentMenu != null;
    }
    
    /**
     * 根据容器Activity的来源和目标Menu的规定，创建新Menu
     * 
     * @param parent
     * @return
     */
    protected IMenu createMenu(Activity parent, IMenu.OnMenuDismissListener listener) {
        // Casts to MenuPageContainer, so an overriding getMenuInstance must return that class or a
        // subclass, or the cast throws ClassCastException. The menu then receives the parent
        // activity, the float view and the listeners set earlier.
        IMenu menu = getMenuInstance();
        MenuPageContainer pageContainer = (MenuPageContainer) menu;
        
        pageContainer.setActivity(parent);
        pageContainer.setFloatView(floatView);
        pageContainer.setDismissListener(listener);
        pageContainer.setActionListener(actionListener);
        
        this.currentMenu = menu;
        return menu;
    }
    
    protected IMenu getMenuInstance() {
        return new MenuPageContainer();
    }
    
    @Override
    public void setLaunchType(int type) {
        this.launchType = type;
    }
    
    @Override
    public int getLaunchType() {
        return this.launchType;
    }
    
    //----------- start OnMenuOpenListener ---------------//
    
    @Override
    public void onMenuOpen(IMenu menu) {
        Log.d("show menu, current type==" + launchType);
        
        // The outer listener is told first; only after that does type 1 tell the float view that a
        // popup is showing.
        if (openListener != null) {
            openListener.onMenuOpen(menu);
        }
        
        if (launchType == 1) {
            // 显示Activity B，则FloatView消失
            floatView.getFloatViewClickListener().onPopShow();
        }
    }
    
    //----------- end OnMenuOpenListener ---------------//
    
    
    //----------- start OnMenuDismissListener ---------------//
    
    @Override
    public void onMenuDismiss(IMenu menu) {
        Log.d("close menu");
        
        if (dismissListener != null) {
            // Only relays the dismissal; currentMenu keeps pointing at the dismissed menu until
            // the next createMenu.
            dismissListener.onMenuDismiss(menu);
        }
        
    }
    
    //----------- end OnMenuDismissListener ---------------//
    
    protected abstract Intent getMenuActivityIntent(Activity context, Bundle extra);
    
    @Override
    public int getEnterAnim() {
        return 0;
    }
    
    @Override
    public int getExitAnim() {
        return 0;
    }
}
