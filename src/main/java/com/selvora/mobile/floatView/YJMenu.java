/*
 * Builds and drives the floating-window menu popup: it inflates either a themed side layout or, in
 * show mode 101, a dialog layout, binds the menu item views under integer ids in menuList, and
 * keeps their visibility and tip state in sync with the owning float view. setupView must run
 * before any item updates, because initItem, setTipNumber and the click status logic all look
 * views up in menuList, which stays null until initMenus fills it. setExtra and refreshView push
 * server data (account, gzh titles, extension menu, recall state) into the views. onClick routes
 * taps either to actions inside this popup or to pages of the inner view, depending on the float
 * view type. startRecallTimer runs a per-second countdown into the recall hint, and dismiss
 * cancels it.
 */
package com.selvora.mobile.floatView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.recall.YJRecallState;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.FlowRadioGroup;
import com.selvora.mobile.widget.SwitchTextView;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.theme.YJThemeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Menu
 *
 */
public class YJMenu extends BaseMenu implements SwitchTextView.OnTextItemClickListener {

    /**
     * Holds the radio group of whichever side layout was built last; resizeView and
     * getMenuGroupParams only act on it when it is a FlowRadioGroup.
     */
    protected RadioGroup mRGroup;
    protected View mRbtnHomepage;
    protected View mRbtnMSG;
    protected View mRbtnGift;
    protected View mRbtnCustomerService;
    protected View mRbtnGzh, mBtnClose, mRbtnRecall;
    /**
     * gzhTitle may be a plain TextView or a SwitchTextView, and setupView, refreshView and
     * showAtLocation branch on which one it is.
     */
    protected TextView gzhTitle,recallTitle;
    protected TextView tvAccount,tvAccountId;
    protected View layoutAccountId;
    protected LinearLayout gzhInfoTipLL,recallInfoTipLL;
    protected View mRbtnExt;
    /**
     * Read from extra under the key "floatWinInfo" and null when extra is null; drives the gzh tip
     * strip, the extension menu and onItemClick.
     */
    protected FloatWinInfoData floatWinInfo;
    protected Bundle extra;

    /**
     * Maps menu ids (16 to 112 in steps of 16, plus any the extension menu adds) to their views;
     * null until initMenus runs, so lookups before setupView find nothing.
     */
    private Map<Integer, View> menuList;
    /**
     * Ids whose tip status a click leaves unchanged; onClick consults it before clearing an item's
     * status.
     */
    private List<Integer> notAutoChangeStatusItems;
    /**
     * Created by startRecallTimer and cancelled by dismiss, stopRecallTimer and the close button.
     */
    private CountDownTimer countDownTimer;
    public YJMenu(Context context, IMenu.OnMenuDismissListener listener, IFloatView floatView, int locationType) {
        super(context, listener, floatView, locationType);
    }

    public YJMenu(Context context, IMenu.OnMenuDismissListener listener, IFloatView floatView, int locationType, int autoHide) {
        super(context, listener, floatView, locationType, autoHide);
    }

    @Override
    public void setExtra(Bundle extra) {
        this.extra = extra;
        // refreshView runs right away so the new data shows even when the popup is already built.
        this.floatWinInfo = extra == null ? null : (FloatWinInfoData) extra.getSerializable("floatWinInfo");
        refreshView();
    }

    @Override
    protected View getLeftMenuView() {
        // Both side builders share getMenuLayout and differ only in the "_left"/"_right" id
        // suffixes; the extension and recall items use the same id on either side.
        View view = getMenuLayout();

        mRGroup = (RadioGroup) view
                .findViewById(ResLoader.get(context).id("gr_rg_float_radiogroup_left"));
        mRbtnHomepage = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_homepage_left"));
        mRbtnMSG = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_msg_left"));
        mRbtnGift = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_gift_left"));
        mRbtnCustomerService = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_suggest_left"));
        mRbtnGzh = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_gzh_left"));
        mRbtnExt = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_ext_menu"));
        // Any exception while resolving the recall item is swallowed and leaves mRbtnRecall
        // unchanged; every later use checks it for null.
        try {
            mRbtnRecall = view
                    .findViewById(ResLoader.get(context).id("gr_rbtn_float_recall_menu"));
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    protected View getRightMenuView() {
        View view = getMenuLayout();

        mRGroup = (RadioGroup) view
                .findViewById(ResLoader.get(context).id("gr_rg_float_radiogroup_right"));
        mRbtnHomepage = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_homepage_right"));
        mRbtnMSG = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_msg_right"));
        mRbtnGift = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_gift_right"));
        mRbtnCustomerService = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_suggest_right"));
        mRbtnGzh = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_gzh_right"));
        mRbtnExt = view
                .findViewById(ResLoader.get(context).id("gr_rbtn_float_ext_menu"));
        try {
            mRbtnRecall = view
                    .findViewById(ResLoader.get(context).id("gr_rbtn_float_recall_menu"));
        } catch (Exception e) {
        }
        return view;
    }

    protected View getMenuLayout() {
        View view;
        // Mode 101 uses the dialog layout, which also carries the close, account and tip views;
        // other modes inflate the theme's layout for the current locationType. In both cases the
        // extension menu may adjust the view.
        if (getShowMode() == 101) {
            view = getDialogView();
        } else {
            String layout = YJThemeFactory.get().floatViewMenu(locationType);
            view = LayoutInflater.from(context).inflate(ResLoader.get(context).layout(layout), null, false);
        }
        if (extMenuView != null) {
            extMenuView.setupMenuView(view, this);
        }
        return view;
    }

    protected View getDialogView() {
        // Only this path assigns the dialog-only fields; in other modes they stay null, which is
        // why setupView and refreshView guard each of them.
        View view = LayoutInflater.from(context).inflate(ResLoader.get(context).layout(getDialogLayoutName()), null, false);
        mBtnClose = view.findViewById(ResLoader.get(context).id("yj_new_float_dialog_btn_close"));
        tvAccount = view.findViewById(ResLoader.get(context).id("yj_new_float_dialog_text_account_name"));
        tvAccountId = view.findViewById(ResLoader.get(context).id("hx_tv_user_id"));
        layoutAccountId = view.findViewById(ResLoader.get(context).id("hx_ll_user_id"));
        gzhInfoTipLL = view.findViewById(ResLoader.get(context).id("ll_gzh_gg_layout"));
        gzhTitle = view.findViewById(ResLoader.get(context).id("ll_gzh_tv_foucsed_red"));
        // The recall tip views are optional; a failed lookup leaves them unset and the recall hint
        // is then never shown.
        try {
            recallInfoTipLL = view.findViewById(ResLoader.get(context).id("ll_recall_layout"));
            recallTitle = view.findViewById(ResLoader.get(context).id("ll_recall_tv"));
        }catch (Exception e){

        }
        return view;
    }

    protected String getDialogLayoutName() {
        // The dialog always uses the theme's layout for location 0, whatever side the float view
        // is on.
        return YJThemeFactory.get().floatViewMenu(0);
    }

    @Override
    protected final void afterInit() {
        // Set the window style
        if (getShowMode() == 101) {
            setOutsideTouchable(false); // Outside events are not consumed
            setFocusable(false); // Unfocusable
        }
        // resizeView runs before onDrawnLayout so a subclass hook sees the grid already
        // configured; afterInit is final so subclasses extend through that hook.
        resizeView();
        onDrawnLayout();
    }

    private void resizeView() {
        // Applies getColumnCount (3 by default) and getColumnOffset (0) to the flow grid, then
        // reports the resulting column and row counts to the extension menu.
        if (mRGroup != null && mRGroup instanceof FlowRadioGroup) {
            ((FlowRadioGroup) mRGroup).setMaxColumn(getColumnCount());
            ((FlowRadioGroup) mRGroup).setxOffset(getColumnOffset());
            mRGroup.postInvalidate();

            if (extMenuView != null) {
                FlowRadioGroup flowRadioGroup = (FlowRadioGroup) mRGroup;
                extMenuView.onDrawnMenuLayout(flowRadioGroup.getMaxColumn(), flowRadioGroup.getMaxRow());
            }
        }
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        if (mRGroup != null && mRGroup instanceof FlowRadioGroup) {
            ((FlowRadioGroup) mRGroup).refreshGroupParams();
            return ((FlowRadioGroup) mRGroup).getParams();
        }
        return super.getMenuGroupParams();
    }

    /**
     * Floating window shows red dots
     */
    @Override
    public void refreshFloatViewRedTip() {
        // The float view's red point is set only if some TipRadioButton in menuList shows a tip or
        // has a positive number, and the scan stops at the first hit. For example, with only the
        // gift item at number 3 the point is shown. A null or empty map leaves the red point
        // untouched.
        if (null != menuList && menuList.size() > 0) {
            boolean show = false;
            for (View view : menuList.values()) {
                if (view != null && view instanceof TipRadioButton) {
                    if (((TipRadioButton) view).isShowTip() || ((TipRadioButton) view).getTipNumber() > 0) {
                        show = true;
                        break;
                    }
                }
            }
            floatView.setRedPoint(show);
        }
    }

    @Override
    protected void setupView() {
        // The five core item views are used without null checks, so every menu layout must provide
        // them.
        mRbtnHomepage.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnGzh.setOnClickListener(this);
        mRbtnCustomerService.setOnClickListener(this);
        if (mRbtnExt != null) {
            mRbtnExt.setOnClickListener(this);
        }
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }
        if(gzhInfoTipLL != null){
            gzhInfoTipLL.setOnClickListener(this);
        }
        if(mRbtnRecall!=null){
            mRbtnRecall.setOnClickListener(this);
        }
        // A switching title handles clicks on its own items
        if (gzhTitle != null && gzhTitle instanceof SwitchTextView) {
            // With a switching title, the strip's own listener is removed so taps reach
            // onItemClick for the visible title rather than acting on the whole strip.
            gzhInfoTipLL.setOnClickListener(null);
            ((SwitchTextView) gzhTitle).setTextItemClickListener(this);
        }
        // Order matters: initMenus fills menuList before disposeItems looks items up in it.
        initMenus();
        initNotAutoChangeStatusItems();
        disposeItems();
    }

    protected Map<Integer, View> initMenus() {
        // Entries are put into the existing map, so calling again overwrites the same keys; the
        // recall item is only registered in the recall version and when its view exists, and the
        // extension menu may add or replace entries last.
        if (null == menuList) {
            menuList = new HashMap<>();
        }
        menuList.put(16, mRbtnHomepage);
        menuList.put(32, mRbtnMSG);
        menuList.put(48, mRbtnGift);
        menuList.put(64, mRbtnCustomerService);
        menuList.put(80, mRbtnGzh);
        menuList.put(96, mRbtnExt);
        if (YJRecallState.get().isRecallVersion() && mRbtnRecall!=null) {
            menuList.put(112, mRbtnRecall);
        }
        if (extMenuView != null) {
            extMenuView.putMenuItem(this, menuList);
        }
        return menuList;
    }

    /**
     * Initialize the options
     */
    protected void disposeItems() {
        // Applies the float view's visibility and status to the six built-in ids; 112 is not
        // included, so the recall item's visibility comes only from handleRecall.
        initItem(80);
        initItem(16);
        initItem(32);
        initItem(48);
        initItem(64);
        initItem(96);
        if (extMenuView != null) {
            extMenuView.disposeMenuItems(floatView, this);
        }
    }

    // Collection of items that are not automatically updated
    protected List<Integer> initNotAutoChangeStatusItems() {
        // Entries are appended without clearing, so repeated calls add duplicates; contains in
        // onClick gives the same answer either way.
        if (null == notAutoChangeStatusItems) {
            notAutoChangeStatusItems = new ArrayList<>();
        }
        notAutoChangeStatusItems.add(32);
        if (YJRecallState.get().isRecallVersion() && mRbtnRecall!=null) {
            notAutoChangeStatusItems.add(112);
        }
        if(extMenuView != null){
            extMenuView.addNotAutoChangeStatusItems(notAutoChangeStatusItems);
        }
        return notAutoChangeStatusItems;
    }

    @Override
    public void refreshView() {
        // The current user can be null, in which case the account name and id views keep their
        // previous content.
        ILoginCredentials userInfo = floatView.getCurrentUser();
        // Update username
        if (tvAccount != null && userInfo != null) {
            tvAccount.setText(userInfo.getUname());
        }
        // Update the message
        FloatWinInfoData.WxConfig wxConfig = this.floatWinInfo == null ? null : this.floatWinInfo.wxConfig;
        // The gzh strip is shown only when the title list is non-empty: a SwitchTextView gets the
        // whole list, and a plain TextView gets only the first title.
        if (gzhTitle != null && wxConfig != null && wxConfig.title != null && !wxConfig.title.isEmpty()) {
            gzhInfoTipLL.setVisibility(View.VISIBLE);
            if (gzhTitle instanceof SwitchTextView) {
                ((SwitchTextView) gzhTitle).setTextContent(wxConfig.title, false);
            } else {
                gzhTitle.setText(wxConfig.title.get(0));
            }
        } else {
            if(gzhInfoTipLL != null){
                gzhInfoTipLL.setVisibility(View.GONE);
            }
        }
        // The id row is hidden unless extra carries is_show_userid = true.
        if (layoutAccountId != null && tvAccountId != null && userInfo != null) {
            if (isShowAccountId()) {
                layoutAccountId.setVisibility(View.VISIBLE);
                tvAccountId.setText(userInfo.getUid());
            } else {
                layoutAccountId.setVisibility(View.GONE);
            }
        }

        // Recall and extension state are applied first, then disposeItems re-reads every item's
        // visibility and status from the float view on each refresh.
        handleRecall();
        updateExtMenu();
        disposeItems();
    }

    /**
     * Several different states of recall activities are handled
     */
    private void handleRecall(){
        // handleRecall only ever makes views visible; nothing here hides the recall item or its
        // tip once shown.
        if(YJRecallState.get().isRecallVersion() && mRbtnRecall != null) {
            mRbtnRecall.setVisibility(View.VISIBLE);
        }
        if(!YJRecallState.get().isRecallQualifications()){
            return;
        }
        if (recallInfoTipLL != null && recallTitle != null) {
            recallInfoTipLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Modify the extension menu according to the background data
     */
    private void updateExtMenu() {
        // The extension item is changed only when a link exists and the view is a RadioButton. Its
        // label is set at once, with a fixed default when the name is empty, while the icon
        // arrives later as the top compound drawable once the image loads.
        if (floatWinInfo != null && floatWinInfo.extMenu != null
                && !TextUtils.isEmpty(floatWinInfo.extMenu.link) && mRbtnExt != null
                && mRbtnExt instanceof RadioButton) {
            if (!TextUtils.isEmpty(floatWinInfo.extMenu.icon)) {
                Utils.loadImage(getActivity(), floatWinInfo.extMenu.icon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                        ((RadioButton) mRbtnExt).setCompoundDrawablesWithIntrinsicBounds(
                                null, drawable, null, null);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                }, 0);
            }
            ((RadioButton) mRbtnExt).setText(TextUtils.isEmpty(floatWinInfo.extMenu.name) ? "活动" : floatWinInfo.extMenu.name);
        }
    }

    protected boolean isShowAccountId() {
        if (extra != null) {
            // Defaults to false both when extra is null and when the key is missing.
            return extra.getBoolean("is_show_userid", false);
        }
        return false;
    }

    /**
     * Update the status of an interface
     *
     * @param menuItemId Specify a menu item
     */
    @Override
    public final void notifyItem(int menuItemId) {
        initItem(menuItemId);
    }

    /**
     * Initialize an option
     *
     * @param menuItemId Specify a menu item
     */
    protected void initItem(int menuItemId) {
        // Visibility and status both come from the float view; ids not in menuList are ignored by
        // both calls.
        setItemVisible(menuItemId, floatView.getMenuVisible(menuItemId)); // Set the visibility
        updateItemStatus(menuItemId, floatView.getMenuStatus(menuItemId)); // Update the status
    }

    @Override
    public void onClick(View v) {
        // For float view type 1, clicks act inside this popup; any other type opens an inner view
        // page and always dismisses.
        super.onClick(v);
        if (floatView.getViewType() == 1) {
            if (isAutoClose) {
                dismiss();
            }

            // Resolved before dispatch; views not in menuList, such as the close button and the
            // gzh strip, give 0 and are skipped by the status step below.
            final int menuId = getMenuItemByView(v);
            if (v == mRbtnHomepage) {
                sendAction(116, null);

            } else if (v == mRbtnMSG) {
                sendAction(117, null);

            } else if (v == mRbtnGift) {
                sendAction(118, null);

            } else if (v == mRbtnCustomerService) {
                sendAction(119, null);

            } else if (mBtnClose != null && v == mBtnClose) {
                close();
                if(countDownTimer!= null){
                    countDownTimer.cancel();
                }
            } else if (v == mRbtnGzh) {
                sendAction(304, null);

            } else if (v == gzhInfoTipLL) {
                // Forwards to the gzh button's click, so onClick runs again with mRbtnGzh as the
                // view.
                mRbtnGzh.performClick();

            } else if (v == mRbtnExt) {
                if (floatWinInfo != null
                        && floatWinInfo.extMenu != null
                        && !TextUtils.isEmpty(floatWinInfo.extMenu.link)) {
                    openSdkWeb(floatWinInfo.extMenu.link);
                }
            } else if(v == mRbtnRecall){
                try {
                    if(actionListener != null){
                        // Any exception raised while handling action 30000 is caught and reported
                        // to the user with a toast instead of propagating.
                        actionListener.handleAction(30000,null,null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastShow(context,"未能成功打开活动页面");
                }
            }
            if (extMenuView != null) {
                extMenuView.onMenuViewClick(v, this);
            }
            // Modify the state
            if (null != v && menuId != 0 && !notAutoChangeStatusItems.contains(menuId)) {
                floatView.changeMenuStatus(menuId, false);
            }
        } else {
            // The inner view is shown first and the page index is set after; the gzh button and
            // strip send 304 instead of choosing a page.
            YJInnerViewOperator.getInstance().toShowView(context, -1, 600, null);
            if (v == mRbtnHomepage) {
                YJInnerViewOperator.getInstance().setPageIndex(10009);

            } else if (v == mRbtnMSG) {
                YJInnerViewOperator.getInstance().setPageIndex(10010);

            } else if (v == mRbtnGift) {
                YJInnerViewOperator.getInstance().setPageIndex(10011);

            } else if (v == mRbtnCustomerService) {
                YJInnerViewOperator.getInstance().setPageIndex(10012);

            } else if (v == mRbtnGzh || v == gzhInfoTipLL) {
                sendAction(304, null);

            }
            dismiss();
            floatView.getFloatViewTouchListener().isFloatHint(false, 10024);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The title rotation starts only when it has content, and the background is dimmed in mode
        // 101 after the popup is on screen.
        if (gzhTitle != null && gzhTitle instanceof SwitchTextView && ((SwitchTextView) gzhTitle).getContentSize() > 0) {
            ((SwitchTextView) gzhTitle).start();
        }
        super.showAtLocation(parent, gravity, x, y);
        if (getShowMode() == 101) { // When the dialog is displayed in the center, the background is dimmed
            setWindowBackgroundAlpha(0.9f);
        }
    }

    /*****************
     * Menu item
     *****************/

    /**
     * Updates the status of a menu item
     *
     * @param menuId Specify a menu item
     * @param status ENABLE means true; DISABLE means false
     */
    @Override
    public void updateItemStatus(int menuId, boolean status) {
        // changeTipStatus acts only on TipRadioButton items and recomputes the float view's red
        // point afterwards.
        View view = getMenuItem(menuId);
        changeTipStatus(view, status);
    }

    protected View getMenuItem(int menuId) {
        if (menuList != null) {
            return menuList.get(menuId);
        }
        return null;
    }

    /**
     * A linear scan by reference equality; returns 0 when the map is null or the view is absent,
     * and no built-in id is 0.
     */
    protected int getMenuItemByView(View view) {
        if (menuList != null) {
            for (Map.Entry<Integer, View> entry : menuList.entrySet()) {
                if (view != null && view == entry.getValue()) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    protected final void changeTipStatus(View view, boolean display) {
        if (null != view && view instanceof TipRadioButton) {
            ((TipRadioButton) view).changeTipStatus(display);
            this.refreshFloatViewRedTip();
        }
    }

    /**
     * @param menuId  Specify a menu item
     * @param visible true: VISIBLE; false: GONE
     */
    @Override
    public void setItemVisible(int menuId, boolean visible) {
        View view = getMenuItem(menuId);
        // GONE rather than INVISIBLE, so hidden items take no space in the flow grid.
        if (null != view) {
            if (visible)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTipNumber(int menuItemId, int number) {
        // The tip shows only for a positive number: with 0 it is hidden and the number text is
        // still set to 0. The red point is recomputed after either change.
        View view = getMenuItem(menuItemId);
        if (null != view && view instanceof TipRadioButton) {
            ((TipRadioButton) view).changeTipStatus(number > 0);
            ((TipRadioButton) view).setTipNumberText(number, 0, 0, 0, 0);
            this.refreshFloatViewRedTip();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Needs extra and a non-empty title list; with links, position picks the link, and a blank
        // link or an empty link list falls back to a gzh button click.
        if (extra == null) return;
        FloatWinInfoData.WxConfig wxConfig = this.floatWinInfo == null ? null : this.floatWinInfo.wxConfig;
        if (wxConfig == null || wxConfig.title.isEmpty()) {
            return;
        }
        isClick = true;
        if (wxConfig.link != null && !wxConfig.link.isEmpty()) {
            List<String> url = wxConfig.link;
            // For example, with two links, position 2 fails this check and the tap is ignored.
            if (position < 0 || position > url.size() - 1) {
                return;
            }
            String action = url.get(position);
            if (TextUtils.isEmpty(action)) {
                if (mRbtnGzh != null)
                    mRbtnGzh.performClick();
                return;
            }
            openSdkWeb(action);

        } else {
            if (mRbtnGzh != null)
                mRbtnGzh.performClick();
        }
    }

    private void openSdkWeb(String url) {
        // The user name and session are passed only when a user is logged in; otherwise the page
        // opens with a null bundle.
        ILoginCredentials credentials = floatView.getCurrentUser();
        Bundle loginInfo = null;

        if (credentials != null) {
            loginInfo = new Bundle();
            loginInfo.putString("user_name", credentials.getUname());
            loginInfo.putString("sdk_session", credentials.getSessionId());
        }

        Utils.openWebActivity(getActivity(), url, "", loginInfo);
    }

    protected void onDrawnLayout() {

    }

    /**
     * Read by resizeView as the flow grid's maximum column count; subclasses override it to change
     * the grid.
     */
    protected int getColumnCount() {
        return 3;
    }

    protected int getColumnOffset() {
        return 0;
    }

    @Override
    public void showNext(int position) {

    }

    @Override
    public void dismiss() {
        // Stopping the timer here keeps its ticks from writing into a dismissed popup's hint.
        super.dismiss();
        stopRecallTimer();
    }

    /**
     * Each gate fails in order with its own hint and returns: not the recall version (no hint),
     * not qualified, no role entered, no recall URL, then bad times.
     */
    public void startRecallTimer(){
        if(!YJRecallState.get().isRecallVersion()){
            return;
        }
        if(!YJRecallState.get().isRecallQualifications()){
            // Not qualified for the recall: show the reason
            updateRecallHint(YJRecallState.get().getQualificationsMsg());
            return;
        }
        // When you haven't selected a character to enter the game
        if(!YJRecallState.get().isEnterGame()){
            updateRecallHint("请先选择角色进入游戏后再打开活动页面");
            return;
        }
        if(TextUtils.isEmpty(YJRecallState.get().getRecallUrl())){
            updateRecallHint(YJRecallState.get().getGetRecallUrlMsg());
            return;
        }

        // Parse failures leave 0, so a bad return time stops at the check below, while a bad end
        // time only makes the remaining time negative.
        long times = 0;
        long endTime = 0;
        try {
            times = Long.parseLong( YJRecallState.get().getReturnTime());
        } catch (Exception e) {
        }
        try {
            endTime = Long.parseLong(YJRecallState.get().getActEndTime());
        } catch (Exception e) {
        }
        if (times == 0) {
            updateRecallHint("回归时间有误，请联系客服");
            return;
        }
        // Times are compared in epoch seconds; for example, an end time 90061 seconds ahead gives
        // a 90061000 ms timer that ticks every second.
        long currentTime = System.currentTimeMillis() / 1000;
        long remainingTime = (endTime) - currentTime;
        // A negative remaining time shows a fixed all-zero hint; exactly 0 still creates a
        // zero-length timer.
        if (remainingTime < 0) {
            updateRecallHint("活动时间仅剩：0天0时0分0秒");
            return;
        }

        // The field is replaced without cancelling an earlier timer, so stopRecallTimer cancels
        // only the most recent one.
        countDownTimer = new CountDownTimer(remainingTime*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished/1000;
                updateRecallHint("活动时间仅剩："+Utils.timeConversion(time));
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }
    public void stopRecallTimer(){
        if (countDownTimer !=null){
            countDownTimer.cancel();
        }
    }

    private void updateRecallHint(String url) {
        // Despite the parameter name, this receives hint text; empty text is ignored, and the
        // container is made visible before the text is set.
        if (!TextUtils.isEmpty(url) && recallInfoTipLL != null && recallTitle != null) {
            recallInfoTipLL.setVisibility(View.VISIBLE);
            recallTitle.setText(url);
        }

    }
}
