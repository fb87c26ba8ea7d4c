package com.selvora.mobile;

import android.app.Activity;
import android.os.SystemClock;

import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.dialog.YJMessageTipsDialog;

/**
 * Play time of a minor's account: an adult plays freely; a minor has an hour per session, counted
 * while the game is in front. The callback is told whether play may go on, the seconds left (-1
 * without limit) and a message.
 */
public class YJAntiAddictionOperator {
    private static final int ADULT_AGE = 18;
    private static final int MINOR_SECONDS = 60 * 60;
    private static final int TIPS_BEFORE_SECONDS = 5 * 60;

    private Activity activity;
    private AntiAddictionCallback callback;
    private boolean limited;
    private long playedMillis;
    private long markMillis;

    public interface AntiAddictionCallback {
        void onAntiAddictionResult(boolean state, int time, String msg);
    }

    public YJAntiAddictionOperator(IPresenter presenter, IConnector connector, IUI ui) {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAntiAddictionCallback(AntiAddictionCallback callback) {
        this.callback = callback;
    }

    public void start(String uname, int age, String token) {
        limited = age < ADULT_AGE;
        playedMillis = 0;
        markMillis = SystemClock.elapsedRealtime();
        report();
    }

    private int secondsLeft() {
        return limited ? (int) Math.max(0, MINOR_SECONDS - playedMillis / 1000) : -1;
    }

    private void report() {
        if (callback == null) return;
        int left = secondsLeft();
        if (!limited) {
            callback.onAntiAddictionResult(true, -1, "");
        } else if (left > 0) {
            callback.onAntiAddictionResult(true, left, "未成年账号本次还可游戏" + (left + 59) / 60 + "分钟");
        } else {
            callback.onAntiAddictionResult(false, 0, "未成年账号本次游戏时间已用完");
        }
    }

    /**
     * Adds the time since the last mark.
     */
    public void updateTime() {
        if (!limited || markMillis == 0) return;
        long now = SystemClock.elapsedRealtime();
        playedMillis += now - markMillis;
        markMillis = now;
    }

    public void resume(Activity activity) {
        this.activity = activity;
        markMillis = SystemClock.elapsedRealtime();
        if (limited && secondsLeft() == 0) {
            report();
        }
    }

    /**
     * Whether the minor's time is nearly or wholly used up.
     */
    public boolean isShowTimeTips() {
        return limited && secondsLeft() <= TIPS_BEFORE_SECONDS;
    }

    public void showTips(Activity activity) {
        if (!limited || activity == null || activity.isFinishing()) return;
        int left = secondsLeft();
        YJMessageTipsDialog dialog = new YJMessageTipsDialog(activity, "防沉迷提示",
                left > 0 ? "未成年账号本次还可游戏" + (left + 59) / 60 + "分钟" : "未成年账号本次游戏时间已用完",
                "知道了", null);
        dialog.showButtonCancel(false);
        dialog.show();
    }

    public void clear() {
        limited = false;
        markMillis = 0;
        playedMillis = 0;
    }
}
