/*
 * Alert dialog whose title, message and two buttons are filled in from a Builder and inflated from
 * a layout found by name. The Builder collects the texts, click listeners, cancelability,
 * auto-dismiss flag and theme. create inflates the view, shows only the parts given non-empty text
 * and wires the two buttons; show just creates and displays. The private constructor forces
 * construction through the Builder and gives the window a transparent background.
 */
package com.selnovex.sdk.channel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnovex.sdk.channel.utils.ResUtil;

public class CustomAlertDialog extends Dialog {

    private CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window dialogWindow = getWindow();
        // The background is only applied when a window exists.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(ResUtil.getColorId(context, "issuer_transparent"));
        }
    }

    public static class Builder {
        String title;   // 弹窗标题
        String info;    //弹窗主文案
        String positiveText;  //弹窗确定按钮文案
        String negativeText;    //取消按钮文案
        CustomClickListener positiveClickListener;// 确定按钮点击回调
        CustomClickListener negativeClickListener;// 取消按钮点击回调
        boolean cancelable;// 弹窗是否可以取消
        boolean isAutoDismiss = true; //点击按钮时是否自动消失弹窗
        int themeId;    //自定义theme id

        public Builder() {
        }

        /**
         * Creates and displays the dialog
         */
        public void show(Context context) {
            create(context).show();
        }

        /**
         * Creates the dialog
         */
        public CustomAlertDialog create(Context context) {
            // A themeId of 0 means unset and falls back to the issuer_common_dialog style. The
            // resolved id is written back into the builder, so later create calls reuse it.
            if(themeId==0) {
                themeId = ResUtil.getStyleId(context, "issuer_common_dialog");
            }
            final CustomAlertDialog dialog = new CustomAlertDialog(context, themeId);
            View layout = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "df_channel_custom_alert_dialog"), null);

            //初始化 title&info&positive button&negative button 文本 及 点击监听
            String[] infoArray = new String[] { title, info, positiveText, negativeText };
            String[] viewNames = new String[] { "df_channel_custom_alert_dialog_title", "df_channel_custom_alert_dialog_message", "df_channel_custom_alert_dialog_positive_btn", "df_channel_custom_alert_dialog_negative_btn" };
            String[] clickNames = new String[] { "", "", "positive", "negative" };
            for (int theIndex = 0; theIndex < infoArray.length; theIndex++) {
                String theInfo = infoArray[theIndex];
                // A null or empty text leaves that view at whatever visibility the layout gives
                // it.
                if (!TextUtils.isEmpty(theInfo)) {
                    // The result is used without a null check, so the layout must contain every id
                    // listed in viewNames.
                    TextView theTextView = layout.findViewById(ResUtil.getViewId(context, viewNames[theIndex]));
                    theTextView.setVisibility(View.VISIBLE);
                    theTextView.setText(theInfo);

                    String theName = clickNames[theIndex];
                    if (!TextUtils.isEmpty(theName)) {
                        theTextView.setOnClickListener(defaultClickListener(theName, dialog));
                    }
                }
            }

            // cancelable defaults to false, so unless it is set, back and outside touches are
            // ignored.
            dialog.setCancelable(cancelable);
            dialog.setContentView(layout);
            return dialog;
        }

        // 返回弹窗按钮点击监听，按钮点击时触发
        private View.OnClickListener defaultClickListener(String type, final CustomAlertDialog dialog) {
            // isAutoDismiss and the builder's listeners are read when the click happens, not when
            // the listener is made, so builder changes after create still take effect.
            return new View.OnClickListener() {
                public void onClick(View v) {
                    if (isAutoDismiss) {
                        // Dismissal runs before the custom callback, which still gets the dialog.
                        dialog.dismiss();
                    }
                    // A role other than the two known ones yields null, meaning no callback.
                    CustomClickListener alertDlgListener = ("positive".equals(type) ? positiveClickListener :
                        "negative".equals(type) ? negativeClickListener : null);
                    if (alertDlgListener != null)
                        alertDlgListener.onCustomClick(v, dialog);
                }
            };
        }

        // 设置弹窗标题
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        // 设置弹窗文案，弹窗正文信息
        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        // 设置弹窗确定按钮
        public Builder setPositiveButton(String positiveText, CustomClickListener listener) {
            this.positiveText = positiveText;
            this.positiveClickListener = listener;
            return this;
        }

        // 设置弹窗取消按钮
        public Builder setNegativeButton(String negativeText, CustomClickListener listener) {
            this.negativeText = negativeText;
            this.negativeClickListener = listener;
            return this;
        }

        // 设置弹窗是否可取消
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        // 设置按钮点击是否自动消失
        public Builder setIsAutoDismiss(boolean isAutoDismiss) {
            this.isAutoDismiss = isAutoDismiss;
            return this;
        }

        // 设置自定义style id
        public Builder setThemeId(int themeId) {
            this.themeId = themeId;
            return this;
        }
    }

    /**
     * Implemented by callers to react to a button click, with access to the dialog for dismissing
     * it themselves.
     */
    public interface CustomClickListener {
        /**
         * This method will be invoked when clicking on a view.
         * @param targetView The view that was clicked.
         * @param theDialog The dialog that was clicked.
         */
        void onCustomClick(View targetView, Dialog theDialog);
    }
}
