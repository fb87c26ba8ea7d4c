package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.activity.ControlCenterActivity;
import com.selvora.theme.YJThemeFactory;

/**
 * An SDK screen in a dialog: the subclass names its layout and binds its views; the title bar
 * (yj_dialog_title, yj_dialog_logo, yj_dialog_close) is looked up in that layout. It sends actions
 * to the SDK's action listeners and is told their results.
 */
public abstract class YJBaseDialog extends Dialog implements IActionContainer {
    protected Context mContext;
    private View contentView;
    private IActionContainer parentContainer;

    public YJBaseDialog(Context context) {
        super(context, ResLoader.get(context).style("yj_dialog"));
        mContext = context;
    }

    protected abstract int getContentLayoutId();

    protected abstract void setupView(View view);

    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(mContext).inflate(getContentLayoutId(), null);
        setContentView(contentView, getDefaultLayoutParams());
        setupView(contentView);
    }

    @Override
    public void show() {
        super.show();
        ActionContainerSet.get().put(this);
    }

    @Override
    public void dismiss() {
        ActionContainerSet.get().remove(this);
        super.dismiss();
        // Leaving the control center's last screen leaves the control center.
        if (getActivity() instanceof ControlCenterActivity && !ActionContainerSet.get().hasScreenOver(getActivity())) {
            getActivity().finish();
        }
    }

    public YJThemeFactory.YJTheme getSDKTheme() {
        return YJThemeFactory.get();
    }

    public int loadLayout(String name) {
        return ResLoader.get(mContext).layout(name);
    }

    /**
     * 0 when the layout has no such id.
     */
    public int loadId(String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    public String loadString(String name) {
        return getString(name);
    }

    /**
     * The app's string of that name, or the name itself when there is none.
     */
    public String getString(String name) {
        int id = ResLoader.get(mContext).string(name);
        return id == 0 ? name : mContext.getString(id);
    }

    public void setTitleText(String title) {
        TextView titleView = contentView.findViewById(loadId("yj_dialog_title"));
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The close button of the title bar, at the given width.
     */
    public View getCloseButton(View view, int layoutParamWidth) {
        View close = view.findViewById(loadId("yj_dialog_close"));
        if (close != null && close.getParent() instanceof View) {
            ViewGroup.LayoutParams params = ((View) close.getParent()).getLayoutParams();
            if (params != null) params.width = layoutParamWidth;
        }
        return close;
    }

    public void showLogo(boolean show) {
        View logo = contentView.findViewById(loadId("yj_dialog_logo"));
        if (logo != null) {
            logo.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isHideLogo() {
        return false;
    }

    /**
     * A see-through window that moves up with the soft keyboard.
     */
    public void applyDialogCompat() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public boolean isShowCloseButton() {
        return true;
    }

    @Override
    public void sendAction(int action, Bundle data) {
        ActionListenerSet.get().handleAction(action, this, data);
    }

    @Override
    public Activity getActivity() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Screens that send actions with results take them here.
     */
    @Override
    public void notifyDataChanged(int actionCode, Object data) {
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public IActionContainer getParentContainer() {
        return parentContainer;
    }

    public void setParentContainer(IActionContainer parentContainer) {
        this.parentContainer = parentContainer;
    }
}
