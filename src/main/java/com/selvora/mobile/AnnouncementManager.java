/*
 * Fetches an announcement of the given type through the connector. When the server marks it valid
 * and it has content, the announcement is shown in a tip with one button over the activity passed
 * to init. init must run before checkAnnouncement, since the connector is used unchecked. The
 * activity and listener are captured when the request starts, so a later init does not redirect a
 * reply already in flight.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.text.TextUtils;

import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AnnouncementBean;
import com.selvora.mobile.dialog.YJMessageTipsDialog;

/**
 * Shows the server's announcement after init (type 1) or login (type 2). The listener gets 1 when
 * the announcement blocks login, else 0.
 */
public class AnnouncementManager {
    private static final AnnouncementManager INSTANCE = new AnnouncementManager();
    private Activity activity;
    private IConnector connector;
    private OnCallbackListener listener;

    public interface OnCallbackListener {
        void callback(int code);
    }

    public static AnnouncementManager getAnnouncementManager() {
        return INSTANCE;
    }

    public AnnouncementManager init(Activity activity, IConnector connector, OnCallbackListener listener) {
        this.activity = activity;
        this.connector = connector;
        this.listener = listener;
        return this;
    }

    public void checkAnnouncement(int type) {
        final Activity target = activity;
        final OnCallbackListener callback = listener;
        connector.getAnnouncement(type, new RequestCallback() {
            @Override
            public void onRequestFinished(String method, Object data) {
                AnnouncementBean bean = (AnnouncementBean) data;
                // Shown only when ret is 1 and content is non-empty; a null bean counts as not
                // shown.
                boolean shown = bean != null && bean.ret == 1 && !TextUtils.isEmpty(bean.content);
                // A finishing activity gets no dialog, but the listener is still told below.
                if (shown && target != null && !target.isFinishing()) {
                    YJMessageTipsDialog dialog = new YJMessageTipsDialog(target, bean.title, bean.content, "知道了", null);
                    dialog.showButtonCancel(false);
                    dialog.show();
                }
                if (callback != null) {
                    // Example: ret 1 with content and block true gives 1; a missing bean or empty
                    // content gives 0 whatever block says.
                    callback.callback(shown && bean.block ? 1 : 0);
                }
            }
        });
    }
}
