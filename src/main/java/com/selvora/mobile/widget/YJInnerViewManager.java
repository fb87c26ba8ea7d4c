/*
 * Swaps pages in the panel helper's content frame. show removes whatever is there, adds the new
 * page to fill the frame and remembers it as current. The helper's init must have run first, since
 * its content frame is used.
 */
package com.selvora.mobile.widget;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Puts the control center's pages into its frame, one at a time.
 */
public class YJInnerViewManager {
    private final Activity activity;
    private final YJPlatformPanelHelper helper;
    private YJFrameInnerView current;

    public YJInnerViewManager(Activity activity, YJPlatformPanelHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    public YJFrameInnerView getCurrentContentView() {
        return current;
    }

    void show(YJFrameInnerView page) {
        helper.getContent().removeAllViews();
        helper.getContent().addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // current stays null until the first show.
        current = page;
    }

    Activity getActivity() {
        return activity;
    }
}
