/*
 * Runs one version check through the connector and turns the reply into a code for the listener
 * set by init: 0 to go on, -204 when an update must be installed first. The activity and listener
 * are captured when the request starts and are used without null checks, so init must have
 * supplied both. A forced update shows a tip with no cancel button, whose confirm button opens the
 * download address. An optional update shows only a toast.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.VersionBean;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.utils.Utils;

/**
 * Asks the server for a newer game version. A forced update stops login (-204) and offers the
 * download; an optional one is only told; otherwise the listener gets 0.
 */
public class YJVersionUpdateService {
    private static final YJVersionUpdateService INSTANCE = new YJVersionUpdateService();
    private Activity activity;
    private IConnector connector;
    private OnCallbackListener listener;

    public interface OnCallbackListener {
        void callback(int code);
    }

    public static YJVersionUpdateService getInstance() {
        return INSTANCE;
    }

    public YJVersionUpdateService init(Activity activity, IConnector connector, OnCallbackListener listener) {
        this.activity = activity;
        this.connector = connector;
        this.listener = listener;
        return this;
    }

    public void checkUpdate() {
        final Activity target = activity;
        final OnCallbackListener callback = listener;
        connector.checkVersion(new RequestCallback() {
            @Override
            public void onRequestFinished(String method, Object data) {
                final VersionBean bean = (VersionBean) data;
                // A missing reply, a ret other than 1, or an empty version all count as no update.
                if (bean == null || bean.ret != 1 || TextUtils.isEmpty(bean.version)) {
                    callback.callback(0);
                } else if (bean.force) {
                    YJMessageTipsDialog dialog = new YJMessageTipsDialog(target, "发现新版本",
                            "请更新到 " + bean.version + " 后再进入游戏", "去下载", null);
                    dialog.showButtonCancel(false);
                    dialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the bean's url through Utils.jumpUri each time confirm is
                            // tapped.
                            Utils.jumpUri(target, bean.url, null);
                        }
                    });
                    dialog.show();
                    // The code goes out right after show(), not when the player taps, so login is
                    // stopped while the tip is still on screen.
                    callback.callback(-204);
                } else {
                    // An optional update only informs; the flow goes on with 0.
                    ToastUtils.toastShow(target, "发现新版本 " + bean.version);
                    callback.callback(0);
                }
            }
        });
    }
}
