package com.selvora.mobile.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.mobile.activity.ControlCenterActivity;

/**
 * Opens the control center on a page (10009 home, 10010 messages, 10011 gifts, 10012 customer
 * service) and holds what its pages need: the user and the action listener.
 */
public class YJInnerViewOperator {
    private static final YJInnerViewOperator INSTANCE = new YJInnerViewOperator();
    private YJInnerViewManager manager;
    private ILoginCredentials loginCredentials;
    private IActionListener actionListener;
    private int pageIndex = 10009;
    private Object transferInfo;

    public static YJInnerViewOperator getInstance() {
        return INSTANCE;
    }

    public void init(YJInnerViewManager manager) {
        this.manager = manager;
    }

    public ILoginCredentials getLoginCredentials() {
        return loginCredentials;
    }

    public void setLoginCredentials(ILoginCredentials loginCredentials) {
        this.loginCredentials = loginCredentials;
    }

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Starts the control center activity.
     */
    public void toShowView(Context context, int category, int viewId, Object extra) {
        transferInfo = extra;
        Intent intent = new Intent(context, ControlCenterActivity.class);
        intent.putExtra("intent_category", category);
        intent.putExtra("intent_view", viewId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the chosen page in the control center and opens its screen, with the transfer info as
     * the action's arguments when it is a Bundle.
     */
    public void initCenterView(int category, int viewId, Object extra) {
        if (manager != null) {
            YJFrameInnerView page = new YJFrameInnerView(manager.getActivity(), pageIndex, actionListener);
            manager.show(page);
            page.sendAction(YJFrameInnerView.menuAction(pageIndex), transferInfo instanceof Bundle ? (Bundle) transferInfo : null);
        }
    }

    /**
     * Hands data to the page shown next; null drops it.
     */
    public void addTransferInfo(Object info) {
        transferInfo = info;
    }

    public void exitPlatform() {
        manager = null;
        transferInfo = null;
    }
}
