/*
 * Base game SDK that connects a presenter (configuration, token, user and game data) and a
 * connector (network requests) to a default UI and an optional extension component. It forwards
 * login, logout, exit, payment and activity lifecycle events to them. UI containers raise integer
 * action codes that reach baseActionListener, which offers every code to the base handler, the pay
 * handler and the extension in turn. Results go back to the container through notifyDataChanged,
 * or to the game through the SDK callback and the protected no-op hooks that subclasses override.
 * init must run first, because nearly every method reads iPresenter, iConnector or mUi, which it
 * sets. User status fetched after login is kept in userStatusData and feeds the unread-message and
 * unreceived-gift counts.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.UserStatusData;
import com.selvora.game.sdk.net.utils.DateTool;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.YJAntiAddictionOperator;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.activity.H5Activity;

import java.util.ArrayList;
import java.util.List;

public class BaseSDK implements ISDK, IActivityListener,IMenu.OnMenuOpenListener
{
    /**
     * Shared instance, created as a plain BaseSDK on the first getInstance call and returned
     * unchanged on every later call.
     */
    private static BaseSDK instance;
    private IYJDefaultUI mUi;
    /**
     * Set once init has built the UI and stored the presenter and connector; any later init call
     * returns at once, so those objects cannot be replaced afterwards.
     */
    private boolean isInit = false;
    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected IExtensionComponent sdkExtension;
    protected YJAPI.SDKCallBack sdkCallBack;
    /**
     * Set by switchAccount and read once by logoutResultCallback, which reports state 10 instead
     * of 0 and then clears it, so the next plain logout reports 0 again.
     */
    private boolean switchAccount = false;
    /**
     * At most one operator is referenced at a time: antiAddictionInterrupt clears the previous one
     * before replacing it, and pause, resume and reset act on whichever is current.
     */
    private YJAntiAddictionOperator antiAddictionOperator;
    /**
     * Pay type of the most recent order-state check (10, 11 or 0, derived from the payType string)
     * or platform payment (the caller's int payType); this class only writes it.
     */
    protected int lastPayType;
    /**
     * Filled by onLogged only when the user status request returns ret 1; while it is null, the
     * unread count reads as 0, unreceived gifts read as null, and read-state updates leave it
     * alone.
     */
    private UserStatusData userStatusData;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    static BaseSDK getInstance()
    {
        if (instance == null)
            instance = new BaseSDK();
        return instance;
    }

    /**
     * Protected so subclasses can extend the base; inside this class, getInstance is the only
     * creator.
     */
    protected BaseSDK()
    {
    }

    @Override
    public final void init(final IPresenter iPresenter, final IConnector iConnector)
    {
        if (isInit)
        {
            Log.d("sdk was init");
            return;
        }
        this.iPresenter = iPresenter;
        this.iConnector = iConnector;
        mUi = new YJDefaultUI(iPresenter);
        mUi.addActionListener("BaseActionListener",baseActionListener);
        ActionBroadcast.create(getMainActivity(),this.iPresenter.getGameId()); //拿到主 activity 的引用

        YJSDKParams sdkParams = this.iPresenter.getSDKConfig();
        isInit = true;
        this.sdkCallBack = this.iPresenter.getSDKCallBack();
        onPostInit(sdkParams);
        // A subclass may add a second listener, keyed by its runtime simple class name plus
        // "AppendActionListener" (for example "MySDKAppendActionListener" for a subclass MySDK),
        // so it sits next to the base listener instead of replacing it.
        IActionListener listener = appendActionListener();
        if (listener != null)
        {
            getOwnerUI().addActionListener(getClass().getSimpleName() + "AppendActionListener", listener);
        }

        // The extension is optional: when the queue yields null, every extension hook in this
        // class is skipped and the defaults apply, such as payment type 0 and empty payment
        // description and icon.
        this.sdkExtension = ExtensionComponentQueue.init(getMainActivity().getApplicationContext()); //拿到主应用的application context
        if(sdkExtension != null) {
            // The extension receives the presenter, this SDK, the shared action listener set and
            // the same UI object the base uses, so both work on one UI.
            this.sdkExtension.init(this.iPresenter,this);
            this.sdkExtension.setActionListener(ActionListenerSet.get());
            this.sdkExtension.setSDKUI(getOwnerUI());
        }

    }

    /**
     * Subclasses may override this to supply their own UI; getUI falls back to mUi when the
     * override returns null.
     */
    protected IUI getOwnerUI() {
        return mUi;
    }

    /**
     * Used where a UI is needed regardless of subclass overrides: returns getOwnerUI, or mUi when
     * that is null.
     */
    IUI getUI(){
        IUI ui = getOwnerUI();
        if (getOwnerUI() == null){
            ui = mUi;
        }
        return ui;
    }

    /**
     * Asks the connector for the real-name state of the current token's user and reports it
     * through onRealNameStateResult: ret 1 reports true, anything else reports false. A token must
     * exist, since getToken() is dereferenced before the request.
     */
    protected final void checkRealNameState()
    {
        iConnector.getRealNameVerifiedState(iPresenter.getToken().getUsername(), new RequestCallback()
        {
            @Override
            public void onRequestFinished(String actionCode, Object data)
            {
                // The progress indicator is dismissed first, whatever the outcome.
                getUI().dismissProgress();
                final RealNameVerifiedResultBean resultBean = data != null ? (RealNameVerifiedResultBean) data : null;
                if (resultBean != null && resultBean.ret == 1)
                {
                    onRealNameStateResult(true, resultBean);
                }
                else
                {
                    // The server message is shown only for a non-null bean with ret other than 1
                    // and a non-empty msg; null data reports false silently and passes a null bean
                    // to the hook.
                    if (resultBean != null && resultBean.ret != 1 && !TextUtils.isEmpty(resultBean.msg))
                    {
                        getOwnerUI().showToast(getMainActivity(), resultBean.msg);
                    }
                    onRealNameStateResult(false, resultBean);
                }
            }
        });
    }

    /**
     * Subclass hook; the base does nothing. data is null when the request returned nothing.
     */
    protected void onRealNameStateResult(boolean state,RealNameVerifiedResultBean data){}
    @Override
    public void login(Activity activity)
    {
        if (iPresenter.getLoginType() == 2 && activity instanceof H5Activity)
        {
            getUI().dismissProgress();
            Log.d("login H5SDK");
            final String url = iPresenter.getH5WebUrl();
            Log.d(url);
            ((H5Activity)activity).loadUrl(url);
        }
    }

    @Override
    public void logout(Activity activity)
    {

    }

    @Override
    public void onBackPressed(Activity activity)
    {

    }

    @Override
    public void onConfigurationChanged(Activity activity,Configuration newConfig)
    {

    }

    @Override
    public void onRestart(Activity activity)
    {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState)
    {

    }

    /**
     * Starts a fresh anti-addiction check for the user. Age is the current year minus yearOfBirth
     * parsed as a number, with 0 when parsing fails: a birth year 14 below the current year gives
     * 14, while an empty or unparsable value gives an age equal to the current year. The result
     * comes back through onPostAntiAddictionInterrupt.
     */
    protected final void antiAddictionInterrupt(String uname, String yearOfBirth, String token)
    {
        final int age = DateTool.getYear() - StringUtils.string2Num(yearOfBirth, 0).intValue();
        if (antiAddictionOperator != null)
        {
            // The previous operator is cleared before it is replaced, so only the new one stays
            // active.
            antiAddictionOperator.clear();
        }
        antiAddictionOperator = new YJAntiAddictionOperator(iPresenter, iConnector,getUI());
        antiAddictionOperator.setActivity(getMainActivity());
        antiAddictionOperator.setAntiAddictionCallback(new YJAntiAddictionOperator.AntiAddictionCallback()
        {
            @Override
            public void onAntiAddictionResult(boolean state, int time, String msg)
            {
                onPostAntiAddictionInterrupt(state, time, msg);
            }
        });
        antiAddictionOperator.start(uname, age, token);
    }

    /**
     * Subclass hook receiving the operator's state, time and message; empty in the base.
     */
    protected void onPostAntiAddictionInterrupt(boolean state,int time,String msg){}

    /**
     * Does nothing until antiAddictionInterrupt has created an operator.
     */
    protected void showTimeLimitTips(Activity activity)
    {
        if (antiAddictionOperator != null)
        {
            antiAddictionOperator.showTips(activity);
            antiAddictionOperator.isShowTimeTips();
        }
    }

    /**
     * False when no operator exists yet; otherwise the operator's own answer.
     */
    protected boolean isShowTimeLimitTips()
    {
        return antiAddictionOperator != null ? antiAddictionOperator.isShowTimeTips() : false;
    }

    @Override
    public void switchAccount(Activity activity)
    {
        switchAccount = true;
        switchUser(activity);
    }

    /**
     * Logs out, then logs in on the same activity; subclasses can override either step or the
     * pair.
     */
    protected void switchUser(Activity activity)
    {
        logout(activity);
        login(activity);
    }

    @Override
    public void exit(final Activity activity)
    {
        final Bundle bundle = new Bundle();
        final FloatWinInfoData.WxConfig wxConfig = getWxConfig();
        bundle.putString("wx_gzh_name", wxConfig != null ? wxConfig.wechatName : null);
        bundle.putString("wxgzh_quit_img", wxConfig != null ? wxConfig.quitImage : null);
        mUi.showExitDialog(activity, bundle, new YJExitDialogFragment.OnExitListener()
        {
            @Override
            public void exitSuccess(int status)
            {
                Log.d("exit YJSDK");
                // The subclass hook and iPresenter.clear(false) run before the process ends, in
                // both branches below.
                exitResultCallback();
                iPresenter.clear(false);
                // With a game callback registered, the game is told onExit and then this process
                // kills itself; without one, CommonUtils.exitApp ends the app from the given
                // activity.
                if (sdkCallBack != null)
                {
                    sdkCallBack.onExit();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                else
                {
                    CommonUtils.exitApp(activity);
                }
            }
        });
    }

    protected void exitResultCallback(){}

    /**
     * Null when either the float window info or its wxConfig is missing; callers must handle null.
     */
    protected final FloatWinInfoData.WxConfig getWxConfig()
    {
        return iPresenter.getFloatWinInfo() != null && iPresenter.getFloatWinInfo().wxConfig != null ? iPresenter.getFloatWinInfo().wxConfig : null;
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data)
    {
        if (sdkExtension!=null){
            sdkExtension.submitUserData(activity,data);
        }
    }

    @Override
    public void pay(final Activity activity, final SDKOrderParams params)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUi.showPayDialog(activity, params, getPaymentType(), getPaymentDesc(), getPaymentIcon());
            }
        });
    }

    /**
     * Lets the extension run its pre-payment step through beforePay, which receives the callback
     * that calls pay. Without an extension, pay runs immediately.
     */
    final void doPay(final Activity activity, final SDKOrderParams params)
    {
        IExtensionComponent.OnExecuteCallback<Void> onExecuteCallback = new IExtensionComponent.OnExecuteCallback<Void>() {
            @Override
            public Void onCallback() {
                Log.w("now start pay");
                pay(activity, params);
                return null;
            }
        };

        if(sdkExtension != null) {
            sdkExtension.beforePay(activity,params,onExecuteCallback);
        }
        else{
            onExecuteCallback.onCallback();
        }
    }

    /**
     * 0 without an extension; requestOrderState compares this value with 102 to decide on an extra
     * upload.
     */
    protected int getPaymentType() {
        return sdkExtension != null ? sdkExtension.getPaymentType(): 0;
    }

    protected String getPaymentDesc() {
        return sdkExtension != null ? sdkExtension.getPaymentDesc(): "";
    }

    protected String getPaymentIcon() {
        return sdkExtension != null ? sdkExtension.getPaymentIcon(): "";
    }

    @Override
    public void reset()
    {
        getUI().hideFloatView();
        ActionContainerSet.get().closeAll();
        if (antiAddictionOperator != null)
        {
            antiAddictionOperator.clear();
        }
        if (sdkExtension!=null)sdkExtension.clear();
    }

    /**
     * Subclass hook called by init with the SDK config; init ignores the returned value.
     */
    protected boolean onPostInit(YJSDKParams params){ return true;}


    /**
     * Called from onPause and onResume, so online time is recorded at both edges of foreground
     * use.
     */
    private void updateOnlineTime()
    {
        if (antiAddictionOperator != null)
        {
            antiAddictionOperator.updateTime();
        }
    }

    /**
     * Clears presenter state with true, whereas exit uses false.
     */
    protected final void clearAll()
    {
        iPresenter.clear(true);
    }

    /**
     * Returning null means no extra listener is registered during init.
     */
    protected IActionListener appendActionListener(){return null;}

    /**
     * Picks the activity for dialogs, toasts and intents: the container's activity when it exists
     * and is neither finishing nor destroyed, otherwise the main activity. A null container also
     * gives the main activity.
     */
    protected final Activity getContainerActivity(IActionContainer container)
    {
        if (container == null)
            return getMainActivity();
        Activity activity = container.getActivity() != null && !container.getActivity().isFinishing() && !container.getActivity().isDestroyed() ? container.getActivity() : getMainActivity();
        return activity;
    }

    /**
     * Publishes the result through the ActionBroadcast created in init, so receivers beyond the
     * calling container can see it.
     */
    protected final void sendActionResponse(int actionCode, Object data, Bundle params, boolean isFinish)
    {
        ActionBroadcast.getInstance().onActionResponse(actionCode,data,params,isFinish);
    }

    /**
     * Handles UI and data actions by code; codes not listed here fall through with no effect,
     * since baseActionListener also offers each code to handlePayAction and the extension. The
     * request cases reply later through the container's notifyDataChanged.
     */
    protected void handBaseAction(int actionCode, IActionContainer container, Bundle params)
    {
        switch (actionCode)
        {
            case 111:
                requestPermission(actionCode, container, params);
                break;
            case 118:
                getOwnerUI().showGiftDialog(getContainerActivity(container));
                break;
            case 117:
                getOwnerUI().showMailDialog(getContainerActivity(container));
                break;
            case 119:
                getOwnerUI().showCustomerServiceDialog(getContainerActivity(container));
                break;
            case 215:
                requestCustomerService(actionCode, container, params);
                break;
            case 116:
                getOwnerUI().showHomeDialog(getContainerActivity(container));
                break;
            case 120:
                // The int argument defaults to 0 when absent and is passed on unchanged.
                int archiveType = params.getInt("ActionCode.Argument.code", 0);
                getOwnerUI().gotoOnlineCustomerService(getContainerActivity(container), archiveType);
                break;
            case 304:
                // Relies on getWxConfig returning non-null for this action.
                getOwnerUI().showWxGzhDialog(getContainerActivity(container),getWxConfig().wechatName,getWxConfig().qrcode);
                break;
            case 204:
                requestMessageInfo(actionCode, container, params);
                break;
            case 205:
                updateMsgReadState(actionCode, container, params);
                break;
            case 206:
                requestGiftInfo(actionCode, container, params);
                break;
            case 207:
                getGiftCode(actionCode, container, params);
                break;
            case 601:
                dealUpdateCache(actionCode,container,params);
        }
    }

    protected void requestMessageInfo(final int actionCode, final IActionContainer container, Bundle params)
    {
        iConnector.getMessageInfo(new RequestCallback()
        {
            @Override
            public void onRequestFinished(String method, Object data)
            {
                BaseResultBean<List<MessageInfo>> msgInfoResultBean = (BaseResultBean<List<MessageInfo>>) data;
                updateMSGTipNum(msgInfoResultBean);
                if (container != null)
                {
                    container.notifyDataChanged(actionCode,data);
                }
            }
        });
    }

    private void updateMsgReadState(final int actionCode, final IActionContainer container, Bundle params)
    {
        final String msgId = params.getString("ActionCode.Argument.msgId");
        iConnector.updateMsgReadState(msgId, new RequestCallback()
        {
            @Override
            public void onRequestFinished(String method, Object data)
            {
                AlreadyReadResultBean alreadyReadResultBean = (AlreadyReadResultBean) data;
                if (alreadyReadResultBean != null && alreadyReadResultBean.ret == 1 && userStatusData != null)
                {
                    final int unreadCount = getUnreadMessageCount();
                    userStatusData.unreadMsg = unreadCount == 0 ? 0 : unreadCount - 1;
                    onMsgReadStateChanged();
                }
                if (container != null)
                {
                    container.notifyDataChanged(actionCode,data);
                }
            }
        });
    }

    /**
     * Subclass hook called whenever the unread count may have changed, both after a recount and
     * after a single read.
     */
    protected void onMsgReadStateChanged(){}

    private void requestGiftInfo(final int actionCode, final IActionContainer container, Bundle params)
    {
        iConnector.getGiftInfo( new RequestCallback()
        {
            @Override
            public void onRequestFinished(String method, Object data)
            {
                if (container != null)
                {
                    container.notifyDataChanged(actionCode,data);
                }
            }
        });
    }

    private void getGiftCode(final int actionCode, final IActionContainer container, Bundle params)
    {
        final String giftCode = params.getString("ActionCode.Argument.giftCode");
        iConnector.getGiftCode(giftCode, new RequestCallback()
        {
            @Override
            public void onRequestFinished(String method, Object data)
            {
                if (container != null)
                {
                    container.notifyDataChanged(actionCode,data);
                }
            }
        });
    }

    private void requestCustomerService(final int actionCode, final IActionContainer container, Bundle params)
    {
        String gameRoleName = "", gameRoleId = "", serverId = "";
        if (YJState.get().getUserExtraData() != null)
        {
            gameRoleName = YJState.get().getUserExtraData().getRoleName();
            gameRoleId = YJState.get().getUserExtraData().getRoleID();
            serverId = YJState.get().getUserExtraData().getServerID();
        }

        getUI().showProgress(getContainerActivity(container), "正在获取...");
        iConnector.getCustomerServiceContact(getContainerActivity(container), iPresenter.getToken().getUsername(), gameRoleId, gameRoleName,
                serverId, new RequestCallback()
                {
                    @Override
                    public void onRequestFinished(String method, Object data)
                    {
                        getUI().dismissProgress();
                        if (container != null)
                        {
                            container.notifyDataChanged(actionCode,data);
                        }
                    }
                });
    }

    private void requestPermission(final int actionCode, final IActionContainer container, Bundle params)
    {
        final String permissionKey = params.getString("ActionCode.Argument.permissionKey");
        final String permissionName = params.getString("ActionCode.Argument.permissionName");
        if (permissionName != null && container != null)
        {
            if (iPresenter.hasPermission(permissionName))
            {
                container.notifyDataChanged(actionCode,permissionKey);
                return;
            }

            iPresenter.requestPermission(getContainerActivity(container), permissionKey, new PermissionHelper.PermissionGrantedCallback()
            {
                @Override
                public void onPermissionGranted(String permission, String... permissions)
                {
                    container.notifyDataChanged(actionCode,permission);
                }

            }, new PermissionHelper.PermissionDeniedCallback()
            {
                @Override
                public boolean onPermissionDenied(String permission, String... permissions)
                {
                    container.notifyDataChanged(actionCode,"");
                    return true;
                }
            }, permissionName);
        }
    }

    protected void dealUpdateCache(final int actionCode, final IActionContainer container, Bundle params)
    {
        final String cacheName = params.getString("ActionCode.Argument.cacheName");
        if(cacheName.equals("lastGift"))
            YJSharePreferences.setLastGiftId(getContainerActivity(container),iPresenter.getUserInfo().getUname(),iPresenter.getFloatWinInfo().lastGiftId);
    }

    /**
     * Read from YJState on each call rather than cached, so it follows whatever main activity is
     * current.
     */
    protected final Activity getMainActivity()
    {
        return YJState.get().getMainActivity();
    }

    @Override
    public void onCreate(Activity activity)
    {
        getUI().changeFloatViewState(false, 10017);
        if (sdkExtension != null)
        {
            sdkExtension.onActivityCreated(activity);
        }
    }

    @Override
    public void onStart(Activity activity)
    {

        if (sdkExtension != null)
        {
            sdkExtension.onActivityStarted(activity);
        }
    }

    @Override
    public void onPause(Activity activity)
    {
        getUI().changeFloatViewState(false, 10002);
        updateOnlineTime();
    }

    @Override
    public void onResume(Activity activity)
    {
        getUI().changeFloatViewState(false, 10017);

        updateOnlineTime();
        if (antiAddictionOperator != null)
        {
            antiAddictionOperator.resume(activity);
        }

        if(sdkExtension != null) {
            sdkExtension.onActivityResumed(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent)
    {
        if (sdkExtension != null)
        {
            sdkExtension.onActivityNewIntent(activity,intent);
        }
    }

    @Override
    public void onStop(Activity activity)
    {
        if (sdkExtension != null)
        {
            sdkExtension.onActivityStopped(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity)
    {
        ActionBroadcast.getInstance().unregisterReceiver();
        if (sdkExtension!=null){
            sdkExtension.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        YJOnlineServiceDialogFragment serviceDialogFragment = (YJOnlineServiceDialogFragment) ActionContainerSet.get().take(YJOnlineServiceDialogFragment.class.getName());
        if (serviceDialogFragment!=null){
            serviceDialogFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void handleIntent(Activity activity)
    {

    }

    /**
     * 0 until user status has been fetched after login.
     */
    protected final int getUnreadMessageCount()
    {
        return userStatusData == null ? 0 : userStatusData.unreadMsg;
    }

    /**
     * Null, not empty, until user status has been fetched.
     */
    protected final List<Integer> getUnreceivedGift()
    {
        return userStatusData == null ? null : userStatusData.unreceivedGift;
    }

    private void updateMSGTipNum(BaseResultBean<List<MessageInfo>> data)
    {
        List<MessageInfo> unReadMsgList = new ArrayList<>();
        if (data != null)
        {
            for (MessageInfo item : data.data)
            {
                if (item.getRead() == 0)
                    unReadMsgList.add(item);
            }
        }

        if (userStatusData != null)
        {
            userStatusData.unreadMsg = unReadMsgList.size();
        }

        onMsgReadStateChanged();
    }

    /**
     * Completes login. The user status request is skipped when the subclass does not need it and
     * the game data does not require nppa verification; otherwise status is fetched, stored on ret
     * 1, and login finishing is dispatched either way.
     */
    final void onLogged(final boolean state)
    {
        IExtensionComponent.OnExecuteCallback<Void> onExecuteCallback = new IExtensionComponent.OnExecuteCallback<Void>() {
            @Override
            public Void onCallback() {
                Log.w("onLoginResult");
                onLoginResult(state);
                return null;
            }
        };

        // Null game data counts as no verification, so with isReqUserStatus false it skips the
        // request.
        if (!isReqUserStatus() && (iPresenter.getGameData() == null || !iPresenter.getGameData().nppaVerify))
        {
            dispatchLoginFinished(state, onExecuteCallback);
            return;
        }

        getOwnerUI().showProgress(getMainActivity(), "正在请求");
        iConnector.getUserStatus(new DefaultCallback<BaseResultBean<UserStatusData>>() {
            @Override
            public boolean isShowErrorTip() {
                // Request errors are not shown to the user; a failed or empty response still
                // dispatches login finishing.
                return false;
            }

            @Override
            public void onResult(String actionCode, BaseResultBean<UserStatusData> bean) {
                getOwnerUI().dismissProgress();
                if (bean != null && bean.ret == 1)
                {
                    userStatusData = bean.data;
                    // The nppa query runs only when verification is enabled, the user is marked
                    // real-name verified and no nppaPi is recorded. It is not awaited: login
                    // finishing is dispatched right after.
                    if (iPresenter.getGameData().nppaVerify && userStatusData.isRealNameVerify && TextUtils.isEmpty(userStatusData.nppaPi))
                    {
                        queryNppaRealName();
                    }
                }

                dispatchLoginFinished(state, onExecuteCallback);
            }
        });
    }



    /**
     * Subclasses return true to fetch user status after every login, even without nppa
     * verification.
     */
    protected boolean isReqUserStatus() {return false;}

    private void queryNppaRealName()
    {

        iConnector.nppaRealNameQuery(new RequestCallback()
        {
            @Override
            public void onRequestFinished(String actionCode, Object data)
            {
                BaseResultBean resultBean = (BaseResultBean) data;
                if (resultBean != null && resultBean.ret != 1)
                {
                    Log.d("reset realname");
                    if (userStatusData != null)
                    {
                        userStatusData.isRealNameVerify = false;
                    }
                    iPresenter.getUserInfo().setYearOfBirth("");
                }
            }
        });
    }

    private void dispatchLoginFinished(boolean state, IExtensionComponent.OnExecuteCallback<Void> onExecuteCallback)
    {

        if(sdkExtension != null)
        {
            sdkExtension.onLoginFinished(state,onExecuteCallback);
        }
        else{
            if (onExecuteCallback != null) {
                onExecuteCallback.onCallback();
            }
            else{
                onLoginResult(state);
            }
        }
    }

    /**
     * Subclass hook receiving the final login state; empty in the base.
     */
    protected void onLoginResult(boolean state){}

    protected final void notifyPayResultCallback(int code,int payType,String payMoney)
    {
        if (sdkCallBack != null)
        {
            sdkCallBack.onPayResult(code);
        }
        payResultCallback(code, payType, payMoney);
    }

    protected void uploadPayResultData(String orderId, String payType, int payCode)
    {
        iConnector.uploadPayData(orderId, payType, payCode, new RequestCallback()
        {
            @Override
            public void onRequestFinished(String actionCode, Object data)
            {

            }
        });
    }

    protected void logoutResultCallback()
    {
        int state = 0;
        if (switchAccount)
        {
            state = 10;
            switchAccount = false;
        }
        if (sdkCallBack != null)
        {
            sdkCallBack.onLogoutResult(state);
        }
    }

    protected boolean dispatchPayResultData(IActionContainer container,int payType, final boolean result, BaseResultBean data)
    {
        if(sdkExtension != null) {
            return sdkExtension.onPayResult(container,payType,result,data);
        }
        else {
            return false;
        }
    }


    protected void payResultCallback(int code,int payType,String payMoney){}

    // pay result codes: -153 success, -152 in process, -150 failed
    private final void handlePayAction(final int actionCode, final IActionContainer container, Bundle params)
    {
        // 300, 301 and 302 each start a web payment; 303 checks an order's state; 401 starts a
        // platform payment; other codes are ignored here.
        switch (actionCode)
        {
            case 300:
            case 301:
            case 302:
                final String serverId = params.getString("ActionCode.Argument.serverId");
                final String payCount = params.getString("ActionCode.Argument.payCount");
                final String orderId = params.getString("ActionCode.Argument.order");
                // Maps the action to the reported pay type: 301 gives 11, 300 gives 10, and 302
                // gives 0.
                final int payType = actionCode == 301 ? 11 : (actionCode == 300 ? 10 : 0);
                requestPayInfo(actionCode, serverId, payCount, orderId, new RequestCallback()
                {
                    @Override
                    public void onRequestFinished(String method, Object data)
                    {
                        RechargeWebJavaBean rechargeWebJavaBean = (RechargeWebJavaBean) data;
                        // A usable order needs ret 1, a non-null msg and order id, and a pay URL
                        // that is not the empty string; anything else takes the failure branch
                        // below.
                        if (rechargeWebJavaBean != null && rechargeWebJavaBean.msg != null && rechargeWebJavaBean.getOrderid() != null
                                && !"".equals(rechargeWebJavaBean.getPay_url()) && rechargeWebJavaBean.ret == 1)
                        {
                            Intent intent = new Intent(getContainerActivity(container), YJWebReActivity.class);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("pay_amount", payCount);
                            intent.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
                            if (!TextUtils.isEmpty(rechargeWebJavaBean.getReferer_url()))
                            {
                                intent.putExtra("referer", rechargeWebJavaBean.getReferer_url());
                            }
                            // The "bg" extra is chosen from the connector method name that the
                            // callback reports; an unknown name leaves it unset.
                            if (method.equals("uploadsAlipayInfo"))
                            {
                                intent.putExtra("bg", "alipay");
                            }
                            else if (method.equals("uploadsWechatInfo"))
                            {
                                intent.putExtra("bg", "weixin");
                            }
                            else if (method.equals("uploadsUpmpOrderInfo"))
                            {
                                intent.putExtra("bg", "upmp");
                            }
                            getContainerActivity(container).startActivity(intent);
                            container.close();
                        }
                        else
                        {
                            // On failure the container is closed, a generic toast and then any
                            // server message are shown, and failure code -150 is reported.
                            getOwnerUI().showToast(getContainerActivity(container), "提交数据失败，请重新下单");
                            container.close();
                            Log.i(method + " params null , return");
                            if (rechargeWebJavaBean != null && !TextUtils.isEmpty(rechargeWebJavaBean.msg))
                            {
                                getOwnerUI().showToast(getContainerActivity(container), "" + rechargeWebJavaBean.msg);
                            }
                            notifyPayResultCallback(-150, payType, payCount);
                        }
                    }
                });
                break;
            case 303:
                requestOrderState(actionCode, container, params);
                break;
            case 401:
                requestPlatformPay(401, container, params);
                break;
        }
    }
    /**
     * Sends the order to the connector method matching the action; any action other than 300, 301
     * or 302 sends nothing, and its callback never runs.
     */
    private void requestPayInfo(int action, String serverId, String payCount, String order, RequestCallback requestCallback)
    {
        final String username = iPresenter.getToken().getUsername();

        switch (action)
        {
            case 301:
                iConnector.uploadsAlipayInfo(serverId, payCount, username, order, requestCallback);
                break;
            case 300:
                iConnector.uploadsWechatPayInfo(serverId, payCount, username, order, requestCallback);
                break;
            case 302:
                iConnector.uploadsUpmpOrderInfo(serverId, payCount, username, order, requestCallback);
                break;
        }
    }

    private void requestOrderState(final int actionCode, final IActionContainer container, final Bundle params)
    {
        final String orderId = params.getString("ActionCode.Argument.order");
        final String payType = params.getString("ActionCode.Argument.payType");
        final String payAmount = params.getString("ActionCode.Argument.payCount");
        int typeCode = 0;
        if (payType.equals("weixin"))
        {
            typeCode = 10;
        }
        else if (payType.equals("alipay"))
        {
            typeCode = 11;
        }
        lastPayType = typeCode;
        final int payTypeCode = typeCode;
        iConnector.getOrderPayState(orderId, new RequestCallback()
        {
            @Override
            public void onRequestFinished(String method,Object result){
                String data = (String)result;
                if (container != null)
                {
                    // The container and the broadcast both receive the raw response before it is
                    // parsed.
                    container.notifyDataChanged(actionCode, result);
                }
                sendActionResponse(actionCode,data,params,false);

                boolean paid = false;

                // An empty response reports failure -150 and returns before dispatchPayResultData,
                // so the extension is not told.
                if (TextUtils.isEmpty(data))
                {
                    paid = false;
                    notifyPayResultCallback(-150, payTypeCode, payAmount);
                    return ;
                }

                BaseResultBean orderStateResult = Utils.fromJson(data,BaseResultBean.class);
                if (orderStateResult != null && orderStateResult.ret == 1)
                {
                    Log.d("pay state == " + orderStateResult.state);
                    // ret 1 with state 1 is a completed payment (-153); ret 1 with any other state
                    // is still in process (-152) and shows the server message.
                    if (orderStateResult.state == 1)
                    {
                        Log.d("pay completed");
                        paid = true;
                        // The extra upload happens only when the extension's payment type is 102,
                        // and it sends the original payType string.
                        if (getPaymentType() == 102) {
                            uploadPayResultData(orderId, payType, 102);
                        }
                        notifyPayResultCallback(-153, payTypeCode, payAmount);
                    }
                    else
                    {
                        paid = false;
                        notifyPayResultCallback(-152, payTypeCode, payAmount);
                        getOwnerUI().showToast(getContainerActivity(container), orderStateResult.msg);
                    }
                }
                else
                {
                    paid = false;
                    notifyPayResultCallback(-150, payTypeCode, payAmount);
                    if (orderStateResult != null)
                    {
                        getOwnerUI().showToast(getContainerActivity(container), orderStateResult.msg);
                    }
                }

                // The short-circuit on paid keeps orderStateResult from being dereferenced
                // when it is null, since paid is true only after a non-null bean with ret 1
                // and state 1.
                dispatchPayResultData(container,payTypeCode,paid && orderStateResult.ret == 1 &&
                                orderStateResult.state == 1,orderStateResult);
            }
        });
    }


    private void requestPlatformPay(final int actionCode, final IActionContainer container, Bundle params)
    {
        final String serverId = params.getString("ActionCode.Argument.serverId");
        final String payCount = params.getString("ActionCode.Argument.payCount");
        final String orderId = params.getString("ActionCode.Argument.order");
        final String extMethod = params.getString("ActionCode.Argument.ext");
        final String roleId = params.getString("ActionCode.Argument.roleId");
        final int payType = params.getInt("ActionCode.Argument.payType");
        lastPayType = payType;
        iConnector.expandPayment(payType, serverId, payCount, orderId, extMethod,roleId, new DefaultCallback<BaseResultBean<String>>()
        {
            @Override
            public void onResult(String actionCode, BaseResultBean<String> data)
            {
                boolean result = false;
                if (data != null)
                {
                    if (data.ret == 1)
                    {
                        // For payType 101, success also needs data.data to parse to 1; any other
                        // type succeeds on ret 1. A payType 101 response of "0" gives result false
                        // and reports neither -153 nor -150.
                        result = (payType != 101) || (data.data != null && Integer.parseInt(data.data) == 1);
                        if (result) {
                            notifyPayResultCallback(-153, payType, payCount);
                            if (container != null)
                            {
                                container.close();
                            }
                        }
                    }
                    else
                    {
                        notifyPayResultCallback(-150, payType, payCount);
                    }
                }
                else
                {
                    notifyPayResultCallback(-150, payType, payCount);
                }
                // Read as (not handled by the extension and data present) or result: the server
                // message is toasted on success, or when the extension did not handle a non-null
                // response.
                if (!dispatchPayResultData(container,payType,result,data) && data != null || result) {
                    getOwnerUI().showToast(getContainerActivity(container), data.msg);
                }
            }

            @Override
            public boolean isShowErrorTip()
            {
                return false;
            }
        });
    }

    private IActionListener baseActionListener = new IActionListener() {
        // Every code goes to all three handlers in order, base actions, then pay actions, then the
        // extension; none stops the others, so a code must be unique across them.
        @Override
        public void handleAction(int actionCode, IActionContainer container, Bundle params) {
            handBaseAction(actionCode,container,params);
            handlePayAction(actionCode, container, params);
            if (sdkExtension != null) {
                sdkExtension.handleExtensionAction(actionCode,container,params);
            }
        }
    };

    @Override
    public void onMenuOpen(IMenu menuView) {
        if(sdkExtension != null && sdkExtension.getFloatWinMenuView()!=null && sdkExtension.getFloatWinMenuView().getFloatViewMenuOpenListener() != null) {
            sdkExtension.getFloatWinMenuView().getFloatViewMenuOpenListener().onMenuOpen(menuView);
        }
    }

    protected Bundle getFloatViewExtra(){
        // Starts from the presenter's extra bundle, adds the float window info under
        // "floatWinInfo", and lets the extension's menu view return the bundle that is finally
        // used.
        Bundle extra = iPresenter.getExtra();
        extra.putSerializable("floatWinInfo", iPresenter.getFloatWinInfo());
        if (sdkExtension!=null && sdkExtension.getFloatWinMenuView()!=null)extra = sdkExtension.getFloatWinMenuView().putFloatViewExtra(extra);
        return extra;
    }
}
