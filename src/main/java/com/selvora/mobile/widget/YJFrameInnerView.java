package com.selvora.mobile.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;

/**
 * One page of the control center: 10009 user home, 10010 messages, 10011 gifts, 10012 customer
 * service. It opens the SDK's screen for the page with the float menu's action (116 to 119), as the
 * container of that screen; closing it closes the control center.
 */
public class YJFrameInnerView extends FrameLayout implements IActionContainer {
    private final Activity activity;
    private final IActionListener actionListener;

    public YJFrameInnerView(Activity activity, int pageIndex, IActionListener actionListener) {
        super(activity);
        this.activity = activity;
        this.actionListener = actionListener;
        TextView title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setText(pageIndex == 10010 ? "消息" : pageIndex == 10011 ? "礼包" : pageIndex == 10012 ? "客服中心" : "用户中心");
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * The menu action that opens the page's screen.
     */
    static int menuAction(int pageIndex) {
        return pageIndex == 10010 ? 117 : pageIndex == 10011 ? 118 : pageIndex == 10012 ? 119 : 116;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void sendAction(int action, Bundle data) {
        if (actionListener != null) {
            actionListener.handleAction(action, this, data);
        }
    }

    @Override
    public void notifyDataChanged(int actionCode, Object data) {
    }

    @Override
    public void close() {
        activity.finish();
    }

    @Override
    public IActionContainer getParentContainer() {
        return null;
    }
}
