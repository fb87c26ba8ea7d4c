package com.selvora.mobile.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One page of the control center: 10009 user home, 10010 messages, 10011 gifts, 10012 customer
 * service.
 */
public class YJFrameInnerView extends FrameLayout {

    public YJFrameInnerView(Context context, int pageIndex) {
        super(context);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setText(pageIndex == 10010 ? "消息" : pageIndex == 10011 ? "礼包" : pageIndex == 10012 ? "客服中心" : "用户中心");
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
