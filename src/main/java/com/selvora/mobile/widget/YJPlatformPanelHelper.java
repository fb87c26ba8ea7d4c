/*
 * Builds the control center's frame as a vertical layout: a padded account-name line on top, and
 * below it a content frame that YJInnerViewManager fills with pages. init must run before any
 * other method, since it creates every view the others use.
 */
package com.selvora.mobile.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The control center's frame: the account name above the page shown.
 */
public class YJPlatformPanelHelper {
    private LinearLayout frameView;
    private TextView accountName;
    private FrameLayout content;

    public void init(Activity activity) {
        frameView = new LinearLayout(activity);
        frameView.setOrientation(LinearLayout.VERTICAL);
        accountName = new TextView(activity);
        accountName.setPadding(24, 24, 24, 24);
        content = new FrameLayout(activity);
        frameView.addView(accountName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the content frame all the height left below the
        // account name.
        frameView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public LinearLayout getFrameView() {
        return frameView;
    }

    FrameLayout getContent() {
        return content;
    }

    public void updateAccountName(String name) {
        // A null name shows as empty text.
        accountName.setText(name == null ? "" : name);
    }

    public void destroy() {
        // Calling destroy before init does nothing.
        if (content != null) {
            content.removeAllViews();
        }
    }
}
