/*
 * Shows a confirm dialog with a title, a message, confirm and cancel buttons and an optional
 * "never remind" check box. Texts passed to the constructor and flags from showCheckBox,
 * setChecked and showButtonCancel are kept in fields, so they may be set before the view exists.
 * initView applies them once setupView has found the views, and each setter also updates the live
 * view when it exists. Confirm dismisses and then calls the listener, while cancel and close only
 * dismiss.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 消息提示
 */
public class YJMessageTipsDialog extends YJBaseDialog implements View.OnClickListener {

    private TextView tvContent;
    private View btnClose;

    private CheckBox cbNeverReminder;
    private Button btnConfirm;
    private Button btnCancel;
    private View layoutCancel;

    private boolean showCheckBox = false;
    /**
     * Holds the value from setChecked until the box exists; after that, isChecked() reads the box
     * itself.
     */
    private boolean isChecked = false;
    private boolean showBtnCancel = true;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;

    private View.OnClickListener confirmClickListener;

    public YJMessageTipsDialog(Context context) {
        // With all texts null, initView keeps the layout's default title, message and button
        // labels.
        this(context, null, null, null, null);
    }

    public YJMessageTipsDialog(Context context, String title, String content, String confirmText, String cancelText) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        // The dialog sizes to its content in both directions.
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().messageTipsLayout());
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(getString("yj_tip_title_text"));
        tvContent = contentView.findViewById(loadId("yj_tv_msg_tip_content"));
        cbNeverReminder = contentView.findViewById(loadId("yj_cb_never_reminder"));
        layoutCancel = contentView.findViewById(loadId("ll_msg_tip_cancel"));
        btnCancel = contentView.findViewById(loadId("yj_btn_msg_tip_cancel"));
        btnConfirm = contentView.findViewById(loadId("yj_btn_msg_tip_confirm"));

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        btnClose = getCloseButton(contentView, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnClose.setOnClickListener(this);

        initView();
    }

    private void initView() {
        showCheckBox(showCheckBox);
        setChecked(isChecked);
        showButtonCancel(showBtnCancel);
        // Empty as well as null texts are skipped, leaving the defaults set earlier in setupView.
        if(!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        if(!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if(!TextUtils.isEmpty(confirmText)) {
            btnConfirm.setText(confirmText);
        }
        if(!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
    }

    public void showCheckBox(boolean isshow){
        this.showCheckBox = isshow;
        if(cbNeverReminder != null){
            if(isshow) {
                cbNeverReminder.setVisibility(View.VISIBLE);
            } else {
                cbNeverReminder.setVisibility(View.GONE);
            }
        }
    }

    public void setChecked(boolean selected){
        this.isChecked = selected;
        if(cbNeverReminder == null){
            return;
        }
        cbNeverReminder.setChecked(isChecked);
    }

    /**
     * Once the view exists, this returns the box's live state, including user taps, rather than
     * the stored field.
     */
    public boolean isChecked(){
        if(cbNeverReminder == null){
            return isChecked;
        }
        return cbNeverReminder.isChecked();
    }

    public void setConfirmClickListener(View.OnClickListener listener){
        this.confirmClickListener = listener;
    }

    public void showButtonCancel(boolean isshow){
        this.showBtnCancel = isshow;
        if(layoutCancel != null){
            if(isshow) {
                layoutCancel.setVisibility(View.VISIBLE);
            } else {
                layoutCancel.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if(v == btnCancel || v == btnClose){
            dismiss();
        } else if(v == btnConfirm){
            // Dismisses first, so the listener runs with the dialog already closed and receives
            // the confirm button as its view.
            dismiss();
            if(confirmClickListener != null){
                confirmClickListener.onClick(v);
            }
        }
    }
}
