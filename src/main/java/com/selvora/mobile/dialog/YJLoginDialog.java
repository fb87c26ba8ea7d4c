/*
 * Shows an account-login dialog. setupView binds the layout's inputs and buttons and applies
 * account, password and auto-login values that callers may set before or after the view exists.
 * onClick routes every tap: login validates input and hands it to the OnClickLoginListener, and
 * other views forward a numbered action through sendAction. A history list from setList feeds a
 * drop-down PopupWindow whose rows fill both fields; whether that list is empty also decides if
 * the show-password toggle is wired and if the first window focus triggers a screenshot.
 */
package com.selvora.mobile.dialog;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.utils.MethodPasser;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;

import java.util.List;

public class YJLoginDialog extends YJBaseDialog implements View.OnClickListener {

    /**按账号注册*/
    public static final int REG_PATTERN_BY_ACCOUNT = 100;
    /**按手机号注册*/
    public static final int REG_PATTERN_BY_PHONE = 101;

    /**
     * Stored by the constructor as well as getInstance, so the most recently built dialog wins;
     * dismiss clears it, and the screenshot callback reads it to find the dialog to capture.
     */
    private static YJLoginDialog instance;

    private static final String TAG = "YJLoginDialog";

    private static final String KEY_SNAP_SCREEN = "snapScreen";

    private OnClickLoginListener onClickLoginListener;

    private EditText etAccount;
    private EditText etPassword;
    private CheckBox cbAutoLogin;//是否自动登录
    private CheckBox cbShowPassWord;//显示密码

    private ImageView btnClose;//关闭按钮
    private Button btnLogin;// 登录按钮
    private TextView tvForgetPassword;//忘记密码
    private View registerView;

    private View ivLoginMore;//历史登录帐号

    private ImageView ivDeleteAccount;//删除账号
    private ImageView ivDeletePassword;//删除密码

    private PopupWindow pop;
    private LoginHistoryAdapter mAdapter;
    private ListView mListView;
    private boolean isAuto = true;//是否自动登录
    private View mLayout;//登录框区域


    private List<AccountInfo> mLoginInfoList;//登录的账号信息

    private View footerView;
    private boolean canRegister = true;

    /**
     * Set when login is pressed; while true, onClick ignores every view, close included, until
     * validation fails or hideProgress resets it.
     */
    private boolean isLogining = false;
    /**
     * Tracks whether pop is on screen; clickLoginMore toggles on it and closePopWindow acts only
     * when it is true.
     */
    private boolean isShow = false;

    /**
     * Buffered so that setAccountText and setPasswordText called before setupView still reach the
     * fields once they are created.
     */
    private String mAccountText;//账号内容
    private String mPasswordText;//密码内容

    /**
     * Forwarded with the register action under "ActionCode.Argument.regPattern"; expected to be
     * one of the REG_PATTERN constants.
     */
    private int regPattern = REG_PATTERN_BY_PHONE;

    private View viewGuestLogin;//点击登录体验
    private View tvCustomer;//客服
    private TextView agreementTv;
    private CheckBox cbAgreement;
    /**
     * Makes the screenshot logic in onWindowFocusChanged run at most once for this dialog object.
     */
    private boolean isSnapShot = false;

    public interface OnClickLoginListener {
        /**
         * 登录按钮事件
         * @param username 登录账号
         * @param password 登录密码
         * @param autoLogin 是否自动登录
         * @param dialog 当前登录dialog
         */
        void onClick(String username, String password, boolean autoLogin, YJLoginDialog dialog);
    }

    /**
     * Because the constructor also stores itself, this returns the last dialog built; after
     * dismiss has cleared it, a new dialog is created.
     */
    public static YJLoginDialog getInstance(Context context) {
        if (instance == null) {
            instance = new YJLoginDialog(context);
        }
        return instance;
    }

    public YJLoginDialog(Context context) {
        super(context);
        instance = this;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().loginLayout());
    }

    @Override
    protected void setupView(View contentView) {

        // When the dialog is embedded in a parent container, the close button spans the full
        // width; otherwise it wraps its content.
        btnClose = (ImageView) getCloseButton(contentView, getParentContainer() != null ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }

        setTitleText(loadString("yj_title_login_text"));

        showLogo(!isHideLogo());

        //登录
        etAccount = contentView.findViewById(loadId("gr_account_login_account"));
        etPassword = contentView.findViewById(loadId("gr_account_login_password"));
        btnLogin = contentView.findViewById(loadId("gr_account_login_log"));
        btnLogin.setOnClickListener(this);

        registerView = contentView.findViewById(loadId("gr_account_login_reg"));
        registerView.setOnClickListener(this);
        footerView = contentView.findViewById(loadId("yj_login_footer"));
        // Read only here, so setCanRegister must be called before the view is set up to affect the
        // footer.
        if (canRegister) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }

        ivLoginMore = contentView.findViewById(loadId("gr_account_login_more"));
        ivLoginMore.setOnClickListener(this);

        tvForgetPassword = contentView.findViewById(loadId("gr_login_forget_password"));
        tvForgetPassword.setOnClickListener(this);

        cbAutoLogin = contentView.findViewById(loadId("gr_cb_autologin"));
        cbAgreement = contentView.findViewById(loadId("gr_cb_agreement"));
        agreementTv = contentView.findViewById(loadId("yj_agreement_hint"));

        viewGuestLogin = contentView.findViewById(loadId("yj_tv_login_guest_tip"));
        viewGuestLogin.setOnClickListener(this);

        tvCustomer  = contentView.findViewById(loadId("yj_login_customer"));
        tvCustomer.setOnClickListener(this);

        mLayout = contentView.findViewById(loadId("gr_account_layout"));

        // Applies values stored by setAccountText, setPasswordText and setAuto before the views
        // existed.
        etAccount.setText(mAccountText);
        etPassword.setText(mPasswordText);
        cbAutoLogin.setChecked(isAuto);

        //用户协议与隐私政策设置
        SpannableString spannableAgreement = new SpannableString("我已阅读并同意\"用户协议\"与\"隐私政策\"");
        ClickableSpan spanAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//点击回调
                // An empty suffix makes jumpAgreement send no Bundle, while the privacy span
                // passes a suffix.
                jumpAgreement("");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#5a5a5a"));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan spanInfo = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jumpAgreement("#privacy-line");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#5a5a5a"));
                ds.setUnderlineText(true);
            }
        };

        if(agreementTv != null) {
            // Offsets are char indices into the literal, with an exclusive end: 8 to 12 covers the
            // four characters of 用户协议 after the first quote at index 7, and 15 to 19 covers 隐私政策.
            // Editing the text requires updating these numbers.
            spannableAgreement.setSpan(spanAgreement, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableAgreement.setSpan(spanInfo, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementTv.setText(spannableAgreement);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The box starts unchecked every time the view is built, so checkLoginInputText rejects
        // login until the user ticks it.
        if(cbAgreement != null) {//同意用户协议
            cbAgreement.setChecked(false);
            cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!isChecked) {
                        ToastUtils.toastShow(getContext(), "为了您的账户安全，请确保同意用户协议！");
                    }
                }
            });
        }

        ivDeleteAccount = contentView.findViewById(loadId("gr_login_del_account"));
        ivDeleteAccount.setOnClickListener(this);

        ivDeletePassword = contentView.findViewById(loadId("gr_login_del_password"));
        ivDeletePassword.setOnClickListener(this);

        // Any focus change closes the history drop-down. The delete icon shows only on gaining
        // focus with non-empty text and hides on losing focus; typing alone does not toggle it.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = etAccount.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        ivDeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivDeleteAccount.setVisibility(View.GONE);
                }

            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = etPassword.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (password != null && !password.equals("")) {
                        ivDeletePassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivDeletePassword.setVisibility(View.GONE);
                }
            }
        });

        cbShowPassWord = contentView.findViewById(loadId("gr_cbox_showpwd"));
        if(cbShowPassWord != null) {
            // With saved history, the forget-password row is hidden and no listener is attached,
            // so later setChecked calls on the box, such as from a history row, leave the input
            // type unchanged.
            if (mLoginInfoList != null && mLoginInfoList.size() >= 1) {
                contentView.findViewById(loadId("gr_forget_password_layout")).setVisibility(View.INVISIBLE);
            } else {
                cbShowPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });
                // The listener fires only on later changes, so a box that starts checked is
                // applied here directly.
                if (cbShowPassWord.isChecked()) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        }

        Log.i(TAG, "onCreate");
        applyDialogCompat();
        // Without a close button, the dialog cannot be cancelled by back or outside taps.
        if (!isShowCloseButton()) {
            setCancelable(false);
        }
    }

    public void setList(List<AccountInfo> list) {
        mLoginInfoList = list;
    }

    public void setOnClickLogin(OnClickLoginListener listener) {
        this.onClickLoginListener = listener;
    }

    public void setCanRegister(boolean canRegister) {
        this.canRegister = canRegister;
    }

    public void setDefaultRegPattern(int regPattern) {
        this.regPattern = regPattern;
    }

    /**
     * Sends action 105 with a Bundle holding "Agreement.suffix" only when url is non-empty;
     * otherwise the data is null.
     */
    private void jumpAgreement(String url){
        Bundle data = null;
        if(!TextUtils.isEmpty(url)){
            data = new Bundle();
            data.putString("Agreement.suffix", url);
        }
        sendAction(105, data);
    }

    @Override
    public void onClick(View v) {
        // Blocks every view while a login is pending, so double taps cannot submit twice.
        if (isLogining) {
            return;
        }
        if (v == btnClose) {
            dismiss();
        } else if (v == btnLogin) {
            isLogining = true;
            String username = etAccount.getText().toString();
            String password = etPassword.getText().toString();
            closePopWindow();
            // On failed validation, the flag is reset so the user can retry; on success it stays
            // set until hideProgress.
            if (checkLoginInputText(username, password)) {
                if (onClickLoginListener != null) {
                    // Passes this dialog so the listener can later call hideProgress or dismiss on
                    // it.
                    onClickLoginListener.onClick(username, password, cbAutoLogin.isChecked(), this);
                }
            } else {
                isLogining = false;
            }
        } else if (v == registerView) {
            Bundle data = new Bundle();
            data.putInt("ActionCode.Argument.regPattern", regPattern);
            sendAction(107, data);
        } else if (v == ivLoginMore) {
            clickLoginMore();
        } else if(v == tvForgetPassword){
            sendAction(113, null);
        } else if (v == ivDeleteAccount) {
            // Clearing the account also clears the password, so a saved password is not left
            // paired with a new name.
            etAccount.setText("");
            etPassword.setText("");
            ivDeleteAccount.setVisibility(View.GONE);
        } else if (v == ivDeletePassword) {
            etPassword.setText("");
            ivDeletePassword.setVisibility(View.GONE);
        } else if(v == viewGuestLogin){
            // Closes this dialog and any parent container before sending action 115 with a true
            // flag.
            close();
            Bundle args = new Bundle();
            args.putBoolean("ActionCode.Argument.data", true);
            sendAction(115, args);
        }else if(v == tvCustomer){
            sendAction(119, null);
        }
        else {
            Log.i(TAG, "handleAction default");
        }
    }

    /**
     * 点了更多
     */
    private void clickLoginMore() {
        // Does nothing without history. The first call builds the adapter, the ListView and a
        // popup as wide as mLayout and shows it below that area; later calls toggle it. Because
        // closePopWindow nulls pop, a later call builds a new popup but reuses the same adapter
        // and ListView.
        if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
            return;
        }
        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mContext);
                mListView.setAdapter(mAdapter);
            }
            pop = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.showAsDropDown(mLayout);
            isShow = true;
        } else {
            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else {
                if (!isShow) {
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }
            }
        }
    }

    /**
     * Stops at the first failing rule, so only one toast appears. The account must be 6 to 20
     * chars inclusive: "abc12" (5) fails, a 20-char name passes, and a 21-char name fails. The
     * password needs at least 6 chars with no upper bound, and the agreement box must be checked
     * when the layout has one.
     */
    public boolean checkLoginInputText(String username, String password) {
        Integer inputLengthMinLimit = 6;
        Integer inputLengthMaxLimit = 20;

        if (username == null || username.length() < inputLengthMinLimit || username.length() > inputLengthMaxLimit) {
            ToastUtils.toastShow(getContext(), String.format(getString("yj_grAcount_check"), inputLengthMinLimit, inputLengthMaxLimit));
            return false;
        } else if (password == null || password.length() < inputLengthMinLimit) {
            ToastUtils.toastShow(getContext(), String.format(getString("yj_password_null"), inputLengthMinLimit));
            return false;
        } else if(cbAgreement != null && !cbAgreement.isChecked()){
            ToastUtils.toastShow(getContext(), "请阅读并同意用户协议");
            return false;
        }
        return true;
    }

    public void setAccountText(String data) {
        // A null argument is ignored and keeps the previous value.
        if (data == null) return;
        mAccountText = data;
        if(etAccount != null) {
            etAccount.setText(mAccountText);
        }
    }

    public void setPasswordText(String data) {
        if (data == null) return;
        mPasswordText = data;
        if(etPassword != null) {
            etPassword.setText(mPasswordText);
        }
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
        if(cbAutoLogin != null) {
            cbAutoLogin.setChecked(isAuto);
        }
    }

    /**
     * Only clears the in-progress flag, which re-enables all clicks.
     */
    public void hideProgress() {
        isLogining = false;
    }

    @Override
    public void dismiss() {
        // The popup is closed before the dialog window goes away, and instance is cleared so
        // getInstance builds a new dialog next time.
        closePopWindow();
        super.dismiss();
        instance = null;
    }


    /**
     * Rows come straight from mLoginInfoList, which must be non-null when this adapter is built
     * because the constructor reads its size; clickLoginMore checks this before creating it.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {

            this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
        }

        @Override
        public int getCount() {
            return mLoginInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent) {

            final String name = mLoginInfoList.get(position).getName();
            final String password = mLoginInfoList.get(position).getPassword();
            Holder holder = null;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered; its child views are
                // cached in a Holder stored as the tag.
                convertView = mInflater.inflate(loadLayout(getSDKTheme().loginHistoryAccountItemLayout()), null);
                holder = new Holder();
                holder.view = convertView.findViewById(loadId("gr_history_account"));
                holder.image = convertView.findViewById(loadId("gr_account_is_select"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (holder != null) {
                // The row and both child views take the position as their id.
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);

                // The check mark appears on the row whose name equals the current account text.
                if (name.equals(etAccount.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
                holder.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick( View v) {
                        // Picking a row dismisses the popup without nulling pop, so the next
                        // clickLoginMore reshows the same popup. It fills both fields, hides the
                        // show-password box, resets isShow and refreshes the list so the check
                        // mark moves.
                        pop.dismiss();
                        etAccount.setText(name);
                        etAccount.clearFocus();
                        if(cbShowPassWord != null) {
                            cbShowPassWord.setVisibility(View.INVISIBLE);
                            cbShowPassWord.setChecked(true);
                        }
                        etPassword.setText(password);
                        etPassword.clearFocus();
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        class Holder {
            TextView view;
            ImageView image;

            void setId(int id) {
                view.setId(id);
                image.setId(id);
            }
        }
    }

    @Override
    public void close() {
        // An embedded dialog closes its parent container first.
        if (getParentContainer() != null) {
            getParentContainer().close();
        }
        super.close();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        // The back key runs exitLogin and then still goes through the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops the popup only while it is shown; a popup hidden by a row click stays in pop for
     * clickLoginMore to reuse.
     */
    private void closePopWindow() {
        if (isShow) {
            if (pop != null) {
                pop.dismiss();
                pop = null;
                isShow = false;
            }
        }
    }

    private void exitLogin(){
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only the first time the window gains focus.
        if(!hasFocus || isSnapShot){
            return;
        }

        // True when there is no saved history, and only then is a screenshot considered.
        boolean isAutoLogin = (mLoginInfoList == null || mLoginInfoList.size() == 0);
        if(!isAutoLogin){
            return;
        }

        // Set before the remaining checks, so empty fields or a missing storage permission also
        // prevent any later attempt.
        isSnapShot = true;
        if (!TextUtils.isEmpty(etAccount.getText())
                && !TextUtils.isEmpty(etPassword.getText())
                && Utils.isHasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // Posting defers the capture to a later turn of the UI message queue. snapShotDialog
            // then calls onPass, which captures this dialog, saves the bitmap and shows a toast.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.snapShotDialog(mContext, instance, new MethodPasser() {
                        @Override
                        public void onPass(Object... args) {
                            Bitmap bitmap = ScreenUtils.snapShot(mContext, YJLoginDialog.instance);
                            ScreenUtils.saveBitmap(mContext, bitmap);
                            ToastUtils.toastShow(mContext, "系统已为你在本应用内保存帐号和密码截图");
                        }
                    });
                }
            });
        }
    }



}
