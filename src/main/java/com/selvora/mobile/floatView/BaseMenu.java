/*
 * Builds a PopupWindow-based floating menu whose subclasses supply a left or right layout and fill
 * it in setupView. The constructor stores its inputs and pulls the extension menu view and the
 * current user from the float view. It then runs initMenu, which loads and measures the layout,
 * sets popup behaviour, and registers dismiss and soft-keyboard callbacks before the afterInit
 * hook. Dismissing restores full window alpha, starts a countdown in limitTime and notifies the
 * dismiss listener. Actions raised by subclasses go through sendAction to the action listener,
 * which is also handed to the YJInnerViewOperator singleton.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selvora.common.SoftKeyBoardListener;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.IExtensionMenuView;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.mobile.widget.FlowRadioGroup;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMenu extends PopupWindow implements IMenu, View.OnClickListener,
        View.OnTouchListener, IActionContainer {

    protected Context context;

    protected IFloatView floatView;

    private View mMenuView;

    protected IActionListener actionListener;

    private IMenu.OnMenuDismissListener dismissListener;

    protected IExtensionComponent sdkExtension;

    private Timer mTimer;

    /**
     * Read by callers while the dismiss timer decrements it on that timer's own thread, which is
     * why it is volatile.
     */
    private volatile int limitTime = 0;

    private int menuWidth;

    private int menuHeight;

    private Timer mTimerLimit;

    protected boolean isAutoClose = true;

    protected boolean isClick = false;

    /**
     * Compared against 10003 in loadView to choose the right-side layout; the default and any
     * other value choose the left one.
     */
    protected int locationType = 100023;

    protected int showMode = 100;

    protected IExtensionMenuView extMenuView;

    protected ILoginCredentials loginCredentials;

    public BaseMenu(Context context, OnMenuDismissListener dismissListener, IFloatView floatView,
            int type) {
        this(context, dismissListener, floatView, type, 100);
    }

    public BaseMenu(Context context, OnMenuDismissListener dismissListener, IFloatView floatView,
            int type, int showMode) {
        super();

        this.context = context;
        this.dismissListener = dismissListener;
        this.floatView = floatView;

        this.locationType = type;
        this.showMode = showMode;

        this.sdkExtension = floatView.getSDKExtComponent();
        if (sdkExtension != null)
            this.extMenuView = sdkExtension.getFloatWinMenuView();

        loginCredentials = floatView.getCurrentUser();
        // The operator is a process-wide singleton, so the most recently built menu's credentials
        // replace any earlier ones.
        YJInnerViewOperator.getInstance().setLoginCredentials(loginCredentials);
        // initMenu calls the abstract layout methods and setupView from inside this constructor,
        // so a subclass's own field initializers and constructor body have not run yet when they
        // execute; they can rely only on the fields set above.
        initMenu();
    }

    /**
     * 初始化Menu
     */
    private void initMenu() {
        loadView(); // 加载主布局
        setupView(); // 加载标题栏和内容区域
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        // PopupWindow needs a non-null background on older platform versions before outside
        // touches and the back key can dismiss it; together with setOutsideTouchable this lets
        // taps outside close the menu.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restarts the countdown at 3 on a new Timer and lowers it by one every 100 ms
                // from the moment of dismissal. It reads 2 at once, 1 after 100 ms and 0 after 200
                // ms, and keeps decreasing until cancelTimerLimit stops the timer.
                limitTime = 3;
                mTimerLimit = new Timer();
                mTimerLimit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        limitTime--;
                    }
                }, 0, 100);
                if (dismissListener != null) {
                    dismissListener.onMenuDismiss(BaseMenu.this);
                }
            }
        });
        // 监听键盘显示/隐藏事件
        new SoftKeyBoardListener((Activity) context)
                .setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        BaseMenu.this.keyBoardShow(height);
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        BaseMenu.this.keyBoardHide(height);
                    }
                });

        // Runs last, once the layout, popup settings and listeners are in place.
        afterInit();
    }

    /**
     * 加载主布局
     */
    private void loadView() {
        // Measuring follows setContentView, so menuWidth and menuHeight reflect whichever view was
        // chosen here.
        if (locationType == 10003) {
            mMenuView = this.getRightMenuView();
        } else {
            mMenuView = this.getLeftMenuView();
        }
        this.setContentView(mMenuView);
        initMenuWidth();
    }

    /**
     * 初始化标题栏及内容区域
     */
    protected abstract void setupView();

    /**
     * Empty hook that subclasses can override to run after construction has finished.
     */
    protected void afterInit() {
    }

    /**
     * 设置窗口背景透明度
     * 
     * @param alpha
     */
    protected void setWindowBackgroundAlpha(float alpha) {
        // Changes the whole host window's alpha, dimming the activity behind the popup; dismiss
        // resets it to 1.0.
        Activity activity = getActivity();
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    protected View getMenuView() {
        return mMenuView;
    }

    protected void keyBoardShow(int height) {
        // Shifts the popup up by half the keyboard height, and the -1 values leave width and
        // height unchanged. For example, an 800-pixel keyboard moves it to y = -400.
        this.update(0, -(height / 2), -1, -1);
    }

    protected void keyBoardHide(int height) {
        // Puts the popup back at offset 0,0 and leaves its size as it is.
        this.update(0, 0, -1, -1);
    }

    private void initMenuWidth() {
        if (mMenuView == null) {
            return;
        }
        // The MeasureSpec constant is passed as a whole spec, so the view is measured with no size
        // limit in either direction and reports its natural size.
        mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        menuWidth = mMenuView.getMeasuredWidth();
        menuHeight = mMenuView.getMeasuredHeight();
    }

    @Override
    public void setAutoClose(boolean isAutoClose) {
        this.isAutoClose = isAutoClose;
    }

    @Override
    public void setContentWidth(int width) {
        // Positive widths and MATCH_PARENT pass through; zero and every other negative value
        // become WRAP_CONTENT. For example, 0 gives WRAP_CONTENT and 320 stays 320.
        this.setWidth(width > 0 || width == WindowManager.LayoutParams.MATCH_PARENT ? width
                : WindowManager.LayoutParams.WRAP_CONTENT);
        initMenuWidth();
    }

    @Override
    public void setMenuAnim(int resId) {
        // Zero or negative resource ids are ignored, which keeps the current animation style.
        if (resId > 0) {
            this.setAnimationStyle(resId);
        }
    }

    // ------------------ start 实现OnClickListener接口 ------------------
    @Override
    public void onClick(View v) {
        // Only records that a click happened; the flag stays set until resetClickMenu clears it.
        isClick = true;
    }

    // ------------------ end 实现OnClickListener接口 ------------------

    // ------------------ start IFloatMenu ------------------
    @Override
    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
        // Also registered with the shared YJInnerViewOperator singleton, so inner views route
        // their actions to the same listener.
        YJInnerViewOperator.getInstance().setActionListener(actionListener);
    }

    @Override
    public void cancelTimerLimit() {
        // Does nothing before the first dismissal, because the countdown timer is created only in
        // the dismiss callback.
        if (mTimerLimit != null) {
            mTimerLimit.cancel();
        }
    }

    @Override
    public int getLimitTime() {
        return limitTime;
    }

    @Override
    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    @Override
    public boolean isClickMenu() {
        return isClick;
    }

    @Override
    public void resetClickMenu() {
        this.isClick = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch whose x lies to the right of the float icon's left edge closes the menu;
        // returning false lets the view still handle the event.
        if (event.getX() > floatView.getIconLeft())
            this.dismiss();
        return false;
    }

    protected void startTimer() {
        // Cancels any previous timer so that only one is pending.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        // The task has no initial delay and cancels its own timer on its first run. As a result
        // setFloatSmall(true) is called once, straight away, on the timer's background thread
        // rather than the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                floatView.getFloatViewTouchListener().setFloatSmall(true);
                cancelTimer();
            }
        }, 0, 5000);
    }

    protected void cancelTimer() {
        if (mTimer != null)
            mTimer.cancel();
    }

    @Override
    public int getMenuWidth() {
        // Remeasures first, so the width follows any content change since the last measurement.
        initMenuWidth();
        return menuWidth;
    }

    @Override
    public int getMenuHeight() {
        initMenuWidth();
        // Unlike getMenuWidth, this returns the laid-out height rather than the measured
        // menuHeight, so it is 0 until the view has been laid out.
        return mMenuView.getHeight();
    }

    @Override
    public int getShowMode() {
        return showMode;
    }

    @Override
    public void close() {
        this.dismiss();
    }

    @Override
    public int getType() {
        // Fixed type code shared by every menu built on this class.
        return -13;
    }

    @Override
    public void setParentContainer(IActionContainer parent) {
        // ignore
    }

    @Override
    public IActionContainer getParentContainer() {
        return null;
    }

    @Override
    public boolean allowAccess() {
        return false;
    }

    @Override
    public void setExtra(Bundle extra) {
        // ignore
    }

    // ------------------ end IFloatMenu ------------------

    protected abstract View getRightMenuView();

    protected abstract View getLeftMenuView();

    // ------------------ start IActionContainer ------------------

    @Override
    public Activity getActivity() {
        // context must be an Activity. The same cast is made when the keyboard listener is
        // registered during construction, so any other Context throws ClassCastException there.
        return (Activity) context;
    }

    @Override
    public String getContainerClass() {
        return getClass().getName();
    }

    @Override
    public final void sendAction(int action, Bundle data) {
        // Final so that subclasses cannot bypass it; actions are dropped when no listener has been
        // set.
        if (actionListener != null)
            actionListener.handleAction(action, this, data);
    }

    @Override
    public void setItemVisible(int id, boolean visible) {
    }

    @Override
    public void updateItemStatus(int id, boolean status) {
    }

    @Override
    public void notifyDataChanged(int notifyId, Object data) {
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        return null;
    }

    @Override
    public void dismiss() {
        // Resets the host window's alpha before closing so that any dimming from
        // setWindowBackgroundAlpha is undone. super.dismiss then fires the dismiss listener set in
        // initMenu.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1.0f;
        getActivity().getWindow().setAttributes(params);
        super.dismiss();
    }

    @Override
    public void refreshView() {
        // nothing to do
    }

    // ------------------ end IActionContainer ------------------
}
