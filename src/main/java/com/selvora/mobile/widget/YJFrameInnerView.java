package com.selvora.mobile.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One page of the control center.
 */
public class YJFrameInnerView extends FrameLayout {
    private final int pageIndex;

    public YJFrameInnerView(Context context, int pageIndex) {
        super(context);
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
