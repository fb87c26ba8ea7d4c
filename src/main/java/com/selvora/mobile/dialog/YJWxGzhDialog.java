/*
 * Shows a line telling the user to search for the official account by name. When a QR code URL is
 * given, it also adds an ImageView to the form body and loads the image into it with
 * Utils.loadImage.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvora.mobile.utils.Utils;

/**
 * The game's WeChat official account: its name and QR code.
 */
public class YJWxGzhDialog extends YJFormDialog {
    private final String wechatName;
    private final String qrcode;

    public YJWxGzhDialog(Activity activity, String wechatName, String qrcode) {
        super(activity, "关注公众号", null);
        this.wechatName = wechatName;
        this.qrcode = qrcode;
    }

    @Override
    protected void buildForm() {
        addLine("微信搜索公众号「" + wechatName + "」关注领取福利");
        // With a null or empty URL only the text line is shown.
        if (TextUtils.isEmpty(qrcode)) {
            return;
        }
        final ImageView code = new ImageView(getContext());
        ((android.view.ViewGroup) findViewById(loadId("yj_form_body"))).addView(code);
        Utils.loadImage(getContext(), qrcode, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason reason) {
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                // The loaded bitmap is set on the ImageView that was added to the form.
                code.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
            }
        }, 0);
    }
}
