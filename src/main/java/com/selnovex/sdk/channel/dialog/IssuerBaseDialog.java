/*
 * Subclasses supply the layout id, the layout params, a full-screen flag and setupView. onCreate
 * inflates the layout, sets and sizes the content, then hands the inflated root to setupView.
 */
package com.selnovex.sdk.channel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog built from a layout: the subclass names the layout, binds its views and sizes it.
 */
public abstract class IssuerBaseDialog extends Dialog {
    protected Context mContext;

    public IssuerBaseDialog(Context context) {
        // Theme 0 lets Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public IssuerBaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected abstract int getContentLayoutId();

    protected abstract void setupView(View view);

    protected abstract ViewGroup.LayoutParams getDefaultLayoutParams();

    public abstract boolean isFullScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(getContentLayoutId(), null);
        setContentView(view, getDefaultLayoutParams());
        if (isFullScreen()) {
            // Stretches the window to the whole screen after the content is set.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Runs last, so subclasses bind views that are already part of the dialog's content.
        setupView(view);
    }

    /**
     * The activity this dialog was opened from, or null when it was given no activity.
     */
    public Activity getActivity() {
        Context context = mContext;
        // Walks the wrapper chain: a ContextThemeWrapper around an activity yields that activity,
        // while an application context ends in a non-wrapper base and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
