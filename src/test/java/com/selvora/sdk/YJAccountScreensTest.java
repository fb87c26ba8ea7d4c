/*
 * Walks the YJ account dialogs from the login screen and from the user home through a YJGame
 * helper. YJGame supplies the activity, init, the login dialog, resource ids and a results list
 * that gains "login <account>" on each login. The find, type and tap helpers locate views by their
 * shown text or hint instead of ids, and shown polls until a dialog of a given class is newest and
 * showing. Account and phone values are randomised, so reruns against the same server register
 * fresh accounts. Results are cleared before a login that must be told apart from an earlier one.
 */
package com.selvora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovex.sdk.channel.TestSupport;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.mobile.dialog.YJFindPasswordDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.dialog.YJRealNameDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import standin.YJSDKServer;

/**
 * The YJ account screens, reached from the login dialog and the user home, against the YJ server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YJAccountScreensTest {
    /**
     * Created fresh before every test, so each test has its own activity and results list.
     */
    private YJGame game;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        game = new YJGame();
        activity = game.activity;
    }

    private void init() {
        game.init();
    }

    /**
     * Checks the results list for a login line, so an earlier login of the same account matches
     * too unless the list is cleared first.
     */
    private boolean loggedIn(String account) {
        return game.results.contains("login " + account);
    }

    private Dialog loginDialog() {
        return game.loginDialog();
    }

    /**
     * Polls until the newest dialog is both of the class and showing, then returns it; a dialog of
     * that class that has been dismissed does not count.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        TestSupport.until(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A view matches if it is a TextView of the given class whose text or hint equals the target.
     * String.valueOf turns a null hint into "null", so views without a hint are compared safely.
     * The search is depth-first and returns the first match.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root instanceof TextView && (text.contentEquals(((TextView) root).getText())
                || text.contentEquals(String.valueOf(((TextView) root).getHint())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(Dialog dialog, String hint, String value) {
        find(dialog.getWindow().getDecorView(), EditText.class, hint).setText(value);
    }

    private static void tap(Dialog dialog, String text) {
        TextView view = find(dialog.getWindow().getDecorView(), TextView.class, text);
        // Tapping requires the view to be shown, which catches a matching label that exists but is
        // hidden.
        assertTrue(text, view.isShown());
        view.performClick();
        TestSupport.until("idle", () -> true);
    }

    private void login(Dialog login, String account, String password) {
        ((EditText) login.findViewById(id("gr_account_login_account"))).setText(account);
        ((EditText) login.findViewById(id("gr_account_login_password"))).setText(password);
        ((CheckBox) login.findViewById(id("gr_cb_agreement"))).setChecked(true);
        login.findViewById(id("gr_account_login_log")).performClick();
        // The helper returns only after the results list holds this account's login line.
        TestSupport.until("login " + account, () -> loggedIn(account));
    }

    private Dialog home() {
        // Action 116 is sent through ActionBroadcast, and the newest dialog afterwards is used as
        // the user home.
        ActionBroadcast.getInstance().sendAction(activity, 116, null, null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void registerByAccountWithARandomAccountLogsIn() {
        init();
        loginDialog().findViewById(id("gr_account_login_reg")).performClick();
        // Tapping the agreement label loads the agreement page for game 1001 in a web dialog,
        // which is then dismissed by hand.
        tap(ShadowDialog.getLatestDialog(), "注册即表示同意《用户协议》和《隐私政策》");
        WebView page = ShadowDialog.getLatestDialog().findViewById(id("yj_web_dialog_wb"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:18081/agreement?game_id=1001"));
        ShadowDialog.getLatestDialog().dismiss();

        // After the dismiss, the second-newest shown dialog is the phone registration one, from
        // which the account option is reached.
        Dialog byPhone = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        tap(byPhone, "改用账号注册");
        Dialog byAccount = ShadowDialog.getLatestDialog();
        tap(byAccount, "随机账号");
        // The random-account button fills the field asynchronously, so the test polls until it is
        // non-empty before reading it.
        TestSupport.until("random account", () -> find(byAccount.getWindow().getDecorView(), EditText.class,
                "账号（6-20位）").length() > 0);
        String account = find(byAccount.getWindow().getDecorView(), EditText.class, "账号（6-20位）").getText().toString();
        tap(byAccount, "注册");
        TestSupport.until("logged in", () -> loggedIn(account));
        assertFalse(byAccount.isShowing());
    }

    @Test
    public void registerByPhoneThenFindThePasswordWithACode() {
        // The number is "13" followed by nine digits from 100000000 up to 899999999; for a random
        // value of 0.5 this gives 100000000 + 400000000, so the phone is "13500000000".
        String phone = "13" + (100000000 + (int) (Math.random() * 800000000));
        init();
        loginDialog().findViewById(id("gr_account_login_reg")).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        type(register, "手机号", phone);
        tap(register, "获取验证码");
        TestSupport.until("code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // "000000" is entered first so that registration is refused, and only then is the code the
        // server sent used.
        type(register, "验证码", "000000");
        type(register, "设置密码（至少6位）", "phone-pass");
        tap(register, "注册");
        TestSupport.until("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, "验证码", YJSDKServer.smsTo(phone));
        tap(register, "注册");
        TestSupport.until("logged in", () -> loggedIn(phone));

        YJAPI.getInstance().logout(activity);
        loginDialog().findViewById(id("gr_login_forget_password")).performClick();
        Dialog find = shown(YJFindPasswordDialog.class);
        type(find, "账号", phone);
        type(find, "绑定的手机号", phone);
        tap(find, "获取验证码");
        TestSupport.until("code", () -> find(find.getWindow().getDecorView(), EditText.class, "验证码").isShown());
        type(find, "验证码", YJSDKServer.smsTo(phone));
        tap(find, "验证");
        TestSupport.until("new password", () -> find(find.getWindow().getDecorView(), EditText.class, "新密码（至少6位）").isShown());
        type(find, "新密码（至少6位）", "new-phone-pass");
        tap(find, "确定");
        TestSupport.until("reset", () -> !find.isShowing());
        // Results are cleared so the login below is known to use the new password, not the earlier
        // registration login.
        game.results.clear();
        // The first login dialog still showing is picked from all shown dialogs, since the newest
        // may be another one.
        login(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof YJLoginDialog && d.isShowing())
                .findFirst().get(), phone, "new-phone-pass");
    }

    @Test
    public void homeChangesPasswordBindsPhoneVerifiesAndSwitches() throws Exception {
        String phone = "15" + (100000000 + (int) (Math.random() * 800000000));
        // The account is registered on the server before init, so the first login can use it
        // directly.
        TestSupport.registerYJAccount("home_" + phone, "home-pass");
        init();
        login(loginDialog(), "home_" + phone, "home-pass");

        tap(home(), "修改密码");
        Dialog modify = ShadowDialog.getLatestDialog();
        // The new-password field must mask its input.
        assertTrue(find(modify.getWindow().getDecorView(), EditText.class, "新密码（至少6位）").getTransformationMethod()
                instanceof PasswordTransformationMethod);
        type(modify, "原密码", "wrong-pass");
        type(modify, "新密码（至少6位）", "home-pass-2");
        tap(modify, "确定");
        // A wrong old password must be refused first, and then the right one is entered in the
        // same dialog.
        TestSupport.until("refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, "原密码", "home-pass");
        tap(modify, "确定");
        TestSupport.until("changed", () -> !modify.isShowing());

        tap(home(), "绑定手机");
        Dialog bind = ShadowDialog.getLatestDialog();
        type(bind, "手机号", phone);
        tap(bind, "获取验证码");
        TestSupport.until("code", () -> YJSDKServer.smsTo(phone) != null);
        type(bind, "验证码", YJSDKServer.smsTo(phone));
        tap(bind, "绑定");
        TestSupport.until("bound", () -> !bind.isShowing());

        tap(home(), "实名认证");
        Dialog realName = ShadowDialog.getLatestDialog();
        type(realName, "真实姓名", "张三");
        // The first number is expected to be refused as invalid and the second accepted, as the
        // toasts asserted below show.
        type(realName, "身份证号", "11010119901307123X");
        tap(realName, "提交");
        TestSupport.until("rejected", () -> "身份信息无效".equals(ShadowToast.getTextOfLatestToast()));
        type(realName, "身份证号", "110101199003071234");
        tap(realName, "提交");
        TestSupport.until("verified", () -> !realName.isShowing());
        assertEquals("已认证！", ShadowToast.getTextOfLatestToast());

        Dialog home = home();
        tap(home, "切换账号");
        assertFalse(YJAPI.getInstance().isLogged());
        // Switching account logs out, and then the phone's bound account is tapped from the
        // find-password screen.
        Dialog find = tapBoundAccount(shown(YJLoginDialog.class), phone, "home_" + phone);
        TestSupport.until("logged in with the new password", () -> loggedIn("home_" + phone));
        assertFalse(find.isShowing());

        // A device that remembers only a guest fills the login screen with the tapped account.
        activity.getSharedPreferences("yj_login_credentials", 0).edit().clear().commit();
        YJAPI.getInstance().logout(activity);
        game.guestLogin();
        YJAPI.getInstance().logout(activity);
        Dialog login = loginDialog();
        tapBoundAccount(login, phone, "home_" + phone);
        assertEquals("home_" + phone, ((EditText) login.findViewById(id("gr_account_login_account"))).getText().toString());
        // With only a guest remembered, tapping a bound account fills the account field but
        // performs no login.
        assertFalse(YJAPI.getInstance().isLogged());
    }

    /**
     * Forget password, then the accounts bound to the phone: taps one and answers the find screen.
     */
    private Dialog tapBoundAccount(Dialog login, String phone, String account) {
        login.findViewById(id("gr_login_forget_password")).performClick();
        Dialog find = shown(YJFindPasswordDialog.class);
        type(find, "绑定的手机号", phone);
        tap(find, "查看此手机绑定的账号");
        Dialog bound = ShadowDialog.getLatestDialog();
        // The bound-account list loads asynchronously, so the test polls until the account's label
        // appears.
        TestSupport.until("bound accounts", () -> find(bound.getWindow().getDecorView(), TextView.class, account) != null);
        // Results are cleared just before the tap, so a later loggedIn check sees only a login
        // caused by it.
        game.results.clear();
        tap(bound, account);
        return find;
    }

    @Test
    public void aMinorIsToldThePlayTimeLeft() throws Exception {
        String pkg = activity.getPackageName();
        // Game id 1002 is set in package meta-data before init, and the test expects the play-time
        // limit for minors under it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putInt("YJSDK_GAME_ID", 1002);
        // The suffix is nanoTime modulo 100000, from 0 to 99999, which varies the account between
        // runs.
        String account = "minor_" + System.nanoTime() % 100000;
        TestSupport.registerYJAccount(account, "minor-pass");
        init();
        login(loginDialog(), account, "minor-pass");
        Dialog realName = shown(YJRealNameDialog.class);
        // The identity number embeds a birth year twelve years before the current one, so the
        // account counts as a minor.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 12;
        type(realName, "真实姓名", "李四");
        type(realName, "身份证号", "110101" + year + "0101002X");
        tap(realName, "提交");
        assertEquals("未成年账号本次还可游戏60分钟", tip());

        // Played on in front: warned at 55 minutes, logged out once the time-up tip is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(55));
        assertEquals("未成年账号本次还可游戏5分钟", tip());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("未成年账号本次游戏时间已用完", tip());
        ShadowDialog.getLatestDialog().findViewById(id("yj_btn_msg_tip_confirm")).performClick();
        // Closing the time-up tip leads to a logout reported with code 0.
        TestSupport.until("logout", () -> game.results.contains("logout 0"));

        // The day's hour is used up: a new login gives no new hour.
        login(loginDialog(), account, "minor-pass");
        // The same account logging in again gets the time-up tip at once, with no new allowance.
        assertEquals("未成年账号本次游戏时间已用完", tip());
    }

    private String tip() {
        // Waits for the tips dialog and returns its message text.
        Dialog tips = shown(YJMessageTipsDialog.class);
        return ((TextView) tips.findViewById(id("yj_tv_msg_tip_content"))).getText().toString();
    }

    private int id(String name) {
        return game.id(name);
    }
}
