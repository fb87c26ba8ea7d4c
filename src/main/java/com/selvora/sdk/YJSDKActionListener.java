/*
 * Routes numeric action codes raised by SDK UI containers either to a UI screen or to a server
 * request, and reports outcomes back to the container that raised them. handleAction is the single
 * entry point. Every 200-range case hands off to a private helper that reads its inputs from the
 * argument Bundle and calls the connector. In the async callback the helper updates presenter
 * state, starts SDK login or status events, and in most cases calls notifyDataChanged with the
 * same action code. The four collaborators are fixed at construction and shared by all callbacks,
 * and a result whose ret equals 1 is treated as success wherever ret is checked.
 */
package com.selvora.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.mobile.utils.YJSharePreferences;

class YJSDKActionListener implements IActionListener {

    /**
     * Set only by the four-argument constructor and never reassigned in this class; callbacks read
     * them when results arrive, after handleAction has already returned.
     */
    private YJSDK sdk;
    private IPresenter iPresenter;
    private IConnector iConnector;
    private YJSDKUI ui;

    /**
     * Leaves all four collaborators null, so any matched action on such an instance would throw
     * NullPointerException; usable instances come from the four-argument constructor.
     */
    private YJSDKActionListener() {

    }

    YJSDKActionListener(YJSDK sdk, IPresenter iPresenter, IConnector iConnector, YJSDKUI ui) {
        this.sdk = sdk;
        this.iPresenter = iPresenter;
        this.iConnector = iConnector;
        this.ui = ui;
    }

    @Override
    public void handleAction(final int action, final IActionContainer container, Bundle argument) {
        Log.d(" handleAction: " + action);
        // Action codes with no case fall through with no effect beyond the debug log. The
        // 100-range cases open screens or start login, logout or guest login directly, while each
        // 200-range case delegates to a helper that calls the connector.
        switch (action) {

            case 200:
                requestRealNameVerify(action, container, argument);
                break;
            case 100:
                ui.showRealNameFragment(
                        sdk.getActivity(container), argument, true, null, container);
                break;
            case 201:
                getVerificationCode(action, container, argument);
                break;
            case 202:
                bindPhone(action, container, argument);
                break;
            case 102:
                ui.showModifyPasswordFragment(sdk.getActivity(container), container);
                break;
            case 203:
                modifyPassword(action, container, argument);
                break;
            case 105:

                // The suffix is appended verbatim with no separator: a base ending in "/agreement"
                // plus suffix "?lang=en" gives "/agreement?lang=en". A null argument or an empty
                // suffix leaves the base URL unchanged.
                String url = iPresenter.getRegisterAgreementUrl();
                if (argument != null && !TextUtils.isEmpty(argument.getString("Agreement.suffix"))) {
                    url += argument.getString("Agreement.suffix");
                }
                ui.showRegisterAgreementDialog(sdk.getActivity(container), url);
                break;
            case 106:
                // Unlike case 105, argument is dereferenced here without a null check, so callers
                // must always supply it.
                ui.showSetPasswordDialog(sdk.getActivity(container), container,
                        argument.getString("ActionCode.Argument.account"));
                break;
            case 211:
                getRegisterVerificationCode(action, container, argument);
                break;
            case 107:
                // Falls back to the calling container itself when it is null or has no parent.
                // Bundle.getInt returns 0 when the regPattern key is absent.
                IActionContainer rootContainer = container;
                if (container != null && container.getParentContainer() != null) {
                    rootContainer = container.getParentContainer();
                }
                ui.showRegisterDialog(sdk.getActivity(container),
                        argument.getInt("ActionCode.Argument.regPattern"), rootContainer);
                break;
            case 212:
                register(action, container, argument);
                break;
            // Both registration codes share one helper, which picks the phone or account endpoint
            // from the action value.
            case 213:
                register(action, container, argument);
                break;
            case 108:
                ui.showForgetPwdDialog(sdk.getActivity(container), container);
                break;
            case 208:
                getFindPasswordVerificationCode(action, container, argument);
                break;
            case 209:
                verifyFindPasswordVerificationCode(action, container, argument);
                break;
            case 210:
                findPassword(action, container, argument);
                break;
            case 109:
                // Credentials are stored only when both account and password are non-empty;
                // otherwise the presenter's account is left as it was before doLogin runs.
                if (argument != null
                        && (!TextUtils.isEmpty(argument.getString("ActionCode.Argument.account"))
                        && !TextUtils.isEmpty(argument.getString("ActionCode.Argument.password")))) {
                    iPresenter.setAccount(argument.getString("ActionCode.Argument.account"),
                            argument.getString("ActionCode.Argument.password"));
                }
                sdk.doLogin(sdk.getActivity(container));
                break;
            case 115:  // 游客登录
                // toastTip is false when argument is null or the data key is missing.
                boolean toastTip = argument != null ? argument.getBoolean("ActionCode.Argument.data", false) : false;
                sdk.guestLogin(sdk.getActivity(container), toastTip, null);
                break;
            case 101:
                ui.showBindPhoneFragment(sdk.getActivity(container), argument,
                        container);
                break;
            case 216:
                sendCodeToPhone(action, container, argument);
                break;
            case 219:
                requestLoginCode(action, container, argument);
                break;
            case 217:
                requestBoundAccountList(action, container, argument);
                break;
            case 218:
                requestLoginResult(action, container, argument);
                break;
            case 104:
                getRandomAccount(action, container);
                break;

            case 112:
                sdk.setShowAccountState(true);
                break;
            case 113:
                ui.showFindPwdDialog(sdk.getActivity(container), container);
                break;
            case 114:
                // argument, container and its parent are used without null checks here, and the
                // list dialog is attached to the parent container rather than the caller.
                String boundPhone = argument.getString("ActionCode.Argument.phone");
                ui.showBoundAccountListDialog(sdk.getActivity(container), boundPhone,
                        container.getParentContainer());
                break;
            case 103: {
                // The user name is read and the binding-phone flag stored before logout starts.
                // The logout callback closes the container before notifying it, and skips both
                // when container is null.
                String uname = iPresenter.getUserInfo().getUname();
                YJSharePreferences.setShowBindingPhoneFlagT(sdk.getActivity(container), uname);
                sdk.logout(sdk.getActivity(container), new RequestCallback() {
                    @Override
                    public void onRequestFinished(String errMsg, Object data) {
                        if (container != null) {
                            container.close();
                            container.notifyDataChanged(action, data);
                        }
                    }
                });
            }
            break;
        }
    }

    // 随机账号
    private void getRandomAccount(final int action, final IActionContainer container) {
        // Progress is dismissed whatever the outcome, and container is not null-checked before it
        // is notified.
        sdk.getRandomAccount(sdk.getActivity(container), new DefaultCallback<FastRegResultBean>() {
            @Override
            public void onResult(String errMsg, FastRegResultBean resultBean) {
                ui.dismissProgress();
                container.notifyDataChanged(action, resultBean);
            }
        });
    }

    private void getRegisterVerificationCode(final int action, final IActionContainer container, Bundle argument) {
        final String phone = argument.getString("ActionCode.Argument.phone");
        iConnector.getRegisterVerificationCode(phone, new DefaultCallback<LoginBaseResultBean>() {

            @Override
            public void onResult(String errMsg, LoginBaseResultBean resultBean) {
                // A null result is forwarded to the container as-is, so the container must accept
                // null here. The same applies to getRandomAccount,
                // verifyFindPasswordVerificationCode, sendCodeToPhone, requestBoundAccountList and
                // requestLoginCode.
                container.notifyDataChanged(action, resultBean);
            }
        });
    }

    /**
     * Registers by phone and code or by account and password, then on success logs in with the
     * same credentials. The Bundle values are captured as finals because the callback runs after
     * handleAction returns.
     */
    private void register(final int action, final IActionContainer container, Bundle argument) {
        final String account = argument.getString("ActionCode.Argument.account");
        final String phone = argument.getString("ActionCode.Argument.phone");
        final String code = argument.getString("ActionCode.Argument.code");
        final String pwd = argument.getString("ActionCode.Argument.password");

        DefaultCallback<RegisterResultBean> callback = new DefaultCallback<RegisterResultBean>() {
            @Override
            public void onResult(String errMsg, RegisterResultBean resultBean) {
                // A null result returns silently, so the container never hears about this failure.
                if (resultBean == null) {
                    return;
                }

                if (resultBean.ret == 1) {
                    // The account wins when present. A phone registration with an empty account
                    // logs in as the phone number, e.g. "13800000000", with the entered password.
                    String uname = TextUtils.isEmpty(account) ? phone : account;
                    sdk.dispatchRegisterEvent(uname, action);
                    // Login is started before the container is notified. The container is notified
                    // for both success and non-success results.
                    sdk.requestLogin(sdk.getActivity(container), uname, pwd, null);
                }
                container.notifyDataChanged(action, resultBean);
            }
        };
        // Any other action value sends no request and the callback is never invoked.
        if (action == 212) {
            iConnector.registerByPhone(phone, code, pwd, callback);
        } else if (action == 213) {
            iConnector.registerByAccount(sdk.getActivity(container), account, pwd, callback);
        }

    }

    /**
     * Verifies a real name and ID number, records the birth year on the user info, and then either
     * logs in or signals a user status change, depending on whether a user is already logged in.
     */
    private void requestRealNameVerify(final int action, final IActionContainer container, Bundle argument) {
        final String realName = argument.getString("ActionCode.Argument.realName");
        final String idCard = argument.getString("ActionCode.Argument.idCard");
        final String account = argument.getString("ActionCode.Argument.account");
        final String password = argument.getString("ActionCode.Argument.password");
        DefaultCallback callback = new DefaultCallback() {
            @Override
            public void onResult(String errMsg, BaseResultBean resultBean) {
                if (resultBean == null) {
                    return;
                }

                if (resultBean.ret == 1) {
                    // 身份证号第7到10位为出生年份
                    String age = idCard.substring(6, 10);
                    iPresenter.getUserInfo().setYearOfBirth(age);
                    // A null container skips the toast, notification and close, but the login or
                    // status-change step below still runs.
                    if (container != null) {
                        ui.showToast(sdk.getActivity(container), "已认证！");
                        container.notifyDataChanged(action, resultBean);
                        container.close();
                    }
                    // When not yet logged in, supplied credentials replace the stored account only
                    // if both are non-empty, then a login starts; when already logged in,
                    // listeners are told the user's status changed.
                    if (!iPresenter.isLogged()) {
                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                            iPresenter.setAccount(account, password);
                        }
                        sdk.doLogin(sdk.getActivity(container));
                    } else {
                        sdk.onUserStatusChange();
                    }
                }
            }
        };

        // The alternate verification endpoint is used only when game data exists and its
        // nppaVerify flag is set; missing game data falls back to realNameVerify.
        if(iPresenter.getGameData()!=null&&iPresenter.getGameData().nppaVerify){
            iConnector.nppaRealNameVerify(realName, idCard, callback);
        }else{
            iConnector.realNameVerify(realName, idCard, callback);
        }
    }

    private void getVerificationCode(final int action, final IActionContainer container, Bundle argument) {
        final String phone = argument.getString("ActionCode.Argument.phone");
        iConnector.getBindPhoneVerificationCode(phone, new DefaultCallback<LoginBaseResultBean>() {

            @Override
            public void onResult(String errMsg, LoginBaseResultBean resultBean) {
                if (resultBean == null) {
                    Log.d("getBindPhoneVerificationCode fail");
                    return;
                }
                // On success only a toast is shown and the container is not notified; only
                // non-success results reach the container.
                if (resultBean.ret == 1) {
                    ui.showToast(sdk.getActivity(container), "验证码已发送");
                } else {
                    container.notifyDataChanged(action, resultBean);
                }
            }
        });
    }

    private void bindPhone(final int action, final IActionContainer container, Bundle argument) {
        final String code = argument.getString("ActionCode.Argument.code");
        iConnector.requestBindPhone(code, new DefaultCallback<LoginBaseResultBean>() {

            @Override
            public void onResult(String errMsg, LoginBaseResultBean resultBean) {
                if (resultBean == null) {
                    Log.d("bindPhone fail");
                    return;
                }
                // Non-success results are dropped without notifying the container. On success, the
                // credentials are marked as phone-bound and the status change is signalled before
                // the container is notified and closed.
                if (resultBean.ret == 1) {
                    ui.showToast(sdk.getActivity(container), "绑定成功");
                    iPresenter.getLoginCredentials().setBindPhone(true);
                    sdk.onUserStatusChange();
                    container.notifyDataChanged(action, resultBean);
                    container.close();
                }
            }
        });
    }

    private void modifyPassword(final int action, final IActionContainer container, Bundle argument) {
        final String oldPwd = argument.getString("ActionCode.Argument.oldPassword");
        final String newPwd = argument.getString("ActionCode.Argument.newPassword");
        iConnector.modifyPassword(oldPwd, newPwd, new DefaultCallback<LoginBaseResultBean>() {

            @Override
            public void onResult(String errMsg, LoginBaseResultBean resultBean) {
                if (resultBean == null) {
                    Log.d("modifyPassword fail");
                    return;
                }
                // On success the stored account keeps the current user name but takes the new
                // password, and the container is closed without a notification; failures are
                // forwarded instead. A null container is tolerated in both branches.
                if (resultBean.ret == 1) {
                    ToastUtils.toastShow(sdk.getActivity(container), "修改密码成功");
                    iPresenter.setAccount(iPresenter.getUserInfo().getUname(), newPwd);
                    if (container != null) {
                        container.close();
                    }
                } else {
                    if (container != null) {
                        container.notifyDataChanged(action, resultBean);
                    }
                }
            }
        });
    }

    private void getFindPasswordVerificationCode(final int action, final IActionContainer container, Bundle argument) {
        String account = argument.getString("ActionCode.Argument.account");
        String phone = argument.getString("ActionCode.Argument.phone");
        iConnector.getFindPasswordVerificationCode(account, phone, new DefaultCallback<LoginBaseResultBean>() {

            @Override
            public void onResult(String errMsg, LoginBaseResultBean resultBean) {
                // A null result is dropped; any non-null result, success or not, is forwarded.
                if (resultBean == null) {
                    return;
                }
                container.notifyDataChanged(action, resultBean);
            }
        });
    }

    private void verifyFindPasswordVerificationCode(final int action, final IActionContainer container, Bundle argument) {
        String account = argument.getString("ActionCode.Argument.account");
        String phone = argument.getString("ActionCode.Argument.phone");
        String code = argument.getString("ActionCode.Argument.code");
        iConnector.verifyFindPasswordVerificationCode(account, phone, code,
                new DefaultCallback<LoginBaseResultBean>() {

                    @Override
                    public void onResult(String errMsg, LoginBaseResultBean resultBean) {
                        container.notifyDataChanged(action, resultBean);
                    }
                });
    }

    private void findPassword(final int action, final IActionContainer container, Bundle argument) {
        String account = argument.getString("ActionCode.Argument.account");
        String password = argument.getString("ActionCode.Argument.password");
        iConnector.findPassword(account, password, new DefaultCallback<LoginBaseResultBean>() {

            @Override
            public void onResult(String errMsg, LoginBaseResultBean resultBean) {
                if (resultBean == null) {
                    return;
                }
                // The container is notified before it is closed, so it sees the result even on
                // success; it stays open on failure.
                container.notifyDataChanged(action, resultBean);
                if (resultBean.ret == 1) {
                    container.close();
                }
            }
        });
    }

    /**
     * 向手机发送验证码
     */
    private void sendCodeToPhone(final int action, final IActionContainer container, Bundle argument) {
        final String phone = argument.getString("ActionCode.Argument.phone");
        iConnector.sendCode2Phone(phone, new DefaultCallback<LoginBaseResultBean>() {

            @Override
            public void onResult(String errMsg, LoginBaseResultBean resultBean) {
                container.notifyDataChanged(action, resultBean);
            }
        });
    }


    /**
     * 请求绑定的账号列表
     */
    private void requestBoundAccountList(final int action, final IActionContainer container, Bundle argument) {
        final String phone = argument.getString("ActionCode.Argument.phone");
        iConnector.getBoundPhoneAccountList(phone, new DefaultCallback<HistoryLoginResultBean>() {

            @Override
            public void onResult(String errMsg, HistoryLoginResultBean resultBean) {
                container.notifyDataChanged(action, resultBean);

            }
        });
    }

    /**
     * 手机验证码登录
     */
    private void requestLoginResult(final int action, final IActionContainer container, Bundle argument) {
        final String phone = argument.getString("ActionCode.Argument.phone");
        final String code = argument.getString("ActionCode.Argument.code");
        iConnector.loginAndRegWithPhone(phone, code, new DefaultCallback<RegisterResultBean>() {

            @Override
            public void onResult(String errMsg, RegisterResultBean resultBean) {
                if (resultBean == null) {
                    return;
                }

                // Only successful results are forwarded; a null or failed result leaves the
                // container without a notification.
                if (resultBean.ret == 1) {
                    container.notifyDataChanged(action, resultBean);

                    // When the server returns a password, login uses it. Otherwise the account is
                    // treated as newly registered: a register event is dispatched and login is
                    // attempted with the verification code as the password.
                    if (resultBean.getPwd() != null) {
                        sdk.requestLogin(sdk.getActivity(container), resultBean.getUname(), resultBean.getPwd(), null);
                    } else {
                        sdk.dispatchRegisterEvent(resultBean.getUname(), action);
                        sdk.requestLogin(sdk.getActivity(container), resultBean.getUname(), code, null);
                    }
                }
            }
        });
    }

    /**
     * 手机登录请求验证码
     */
    private void requestLoginCode(final int action, final IActionContainer container, Bundle argument) {
        final String phone = argument.getString("ActionCode.Argument.phone");
        iConnector.requestLoginPhoneCode(phone, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String errMsg, LoginBaseResultBean resultBean) {
                container.notifyDataChanged(action, resultBean);
            }
        });
    }
}
