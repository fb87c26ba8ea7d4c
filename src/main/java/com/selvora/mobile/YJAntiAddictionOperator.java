package com.selvora.mobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Play time of a minor's account: an adult plays freely; a minor has an hour a day, counted while
 * the game is in front and kept per account for the day. While counting, a timer tells the
 * callback when five minutes are left and when the time is over; the time-up tip logs the account
 * out once closed. The callback is told whether play may go on, the seconds left (-1 without
 * limit) and a message.
 */
public class YJAntiAddictionOperator {
    private static final int ADULT_AGE = 18;
    private static final int MINOR_SECONDS = 60 * 60;
    private static final int TIPS_BEFORE_SECONDS = 5 * 60;
    private static final String PLAYED_KEY = "anti_addiction_played_";

    private final IPresenter presenter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count();
            warned = true;
            report();
            schedule();
        }
    };
    private Activity activity;
    private AntiAddictionCallback callback;
    private boolean limited;
    private boolean warned;
    private String uname;
    private long playedMillis;
    private long markMillis;

    public interface AntiAddictionCallback {
        void onAntiAddictionResult(boolean state, int time, String msg);
    }

    public YJAntiAddictionOperator(IPresenter presenter, IConnector connector, IUI ui) {
        this.presenter = presenter;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAntiAddictionCallback(AntiAddictionCallback callback) {
        this.callback = callback;
    }

    /**
     * A minor goes on from the time the account has played today; the tip shown now counts as the
     * warning when five minutes or less are left.
     */
    public void start(String uname, int age, String token) {
        this.uname = uname;
        limited = age < ADULT_AGE;
        playedMillis = limited ? playedToday() : 0;
        markMillis = SystemClock.elapsedRealtime();
        warned = secondsLeft() <= TIPS_BEFORE_SECONDS;
        report();
        schedule();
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
            callback.onAntiAddictionResult(true, left, message(left));
        } else {
            callback.onAntiAddictionResult(false, 0, message(0));
        }
    }

    private static String message(int left) {
        return left > 0 ? "未成年账号本次还可游戏" + (left + 59) / 60 + "分钟" : "未成年账号本次游戏时间已用完";
    }

    /**
     * The timer goes off at the warning, or at the end once warned.
     */
    private void schedule() {
        handler.removeCallbacks(tick);
        int left = secondsLeft();
        if (limited && markMillis != 0 && left > 0) {
            handler.postDelayed(tick, (warned || left <= TIPS_BEFORE_SECONDS ? left : left - TIPS_BEFORE_SECONDS) * 1000L);
        }
    }

    private void count() {
        if (!limited || markMillis == 0) return;
        long now = SystemClock.elapsedRealtime();
        playedMillis += now - markMillis;
        markMillis = now;
        YJSharePreferences.save(activity, PLAYED_KEY + uname, today() + " " + playedMillis);
    }

    private long playedToday() {
        String[] saved = YJSharePreferences.getString(activity, PLAYED_KEY + uname).split(" ");
        return saved.length == 2 && saved[0].equals(today()) ? Long.parseLong(saved[1]) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Adds the time since the last mark and stops counting until the game is in front again.
     */
    public void updateTime() {
        count();
        markMillis = 0;
        handler.removeCallbacks(tick);
    }

    public void resume(Activity activity) {
        this.activity = activity;
        markMillis = SystemClock.elapsedRealtime();
        if (limited && secondsLeft() == 0) {
            report();
        } else {
            schedule();
        }
    }

    /**
     * Whether the minor's time is nearly or wholly used up.
     */
    public boolean isShowTimeTips() {
        return limited && secondsLeft() <= TIPS_BEFORE_SECONDS;
    }

    public void showTips(final Activity activity) {
        if (!limited || activity == null || activity.isFinishing()) return;
        int left = secondsLeft();
        YJMessageTipsDialog dialog = new YJMessageTipsDialog(activity, "防沉迷提示", message(left), "知道了", null);
        dialog.showButtonCancel(false);
        if (left == 0) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (limited) {
                        presenter.logout(activity);
                    }
                }
            });
        }
        dialog.show();
    }

    public void clear() {
        updateTime();
        limited = false;
        playedMillis = 0;
    }
}
