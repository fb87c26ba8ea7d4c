/*
 * Hosts the platform panel. It builds a YJPlatformPanelHelper, uses its frame view as content,
 * wraps it in a YJInnerViewManager and registers that manager with the YJInnerViewOperator
 * singleton, which then opens the view chosen by the intent's category and view extras. The
 * operator is pointed at this manager again on every resume and set to null on destroy. Key
 * presses go first to the current inner content view. An unhandled back key calls the operator's
 * addTransferInfo with null instead of taking the default path. When finishing, onPause tears down
 * the helper and tells the operator to exit, and a returned payment result is shown in a dialog
 * whose button finishes the activity.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.widget.YJFrameInnerView;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJPlatformPanelHelper;

public class ControlCenterActivity extends Activity {

    private static final String TAG = "ControlCenterActivity";

    protected YJPlatformPanelHelper mHelper;
    protected YJInnerViewManager mViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is requested before super.onCreate, ahead of any content being set.
        setScreenOrientation();
        super.onCreate(savedInstanceState);

        this.mHelper = new YJPlatformPanelHelper();
        // The helper must be initialised before its frame view is used as content and before the
        // manager is built around it.
        this.mHelper.init(this);
        setContentView(mHelper.getFrameView());
        this.mViewManager = new YJInnerViewManager(this, this.mHelper);

        // The operator must hold this manager before the account name is read from it and
        // initCenterView runs.
        YJInnerViewOperator.getInstance().init(this.mViewManager);
        this.mHelper.updateAccountName(YJInnerViewOperator.getInstance().getLoginCredentials().getUname());

        // Missing extras default to -1 for both category and view id, and are passed to
        // initCenterView as they are.
        int category = getIntent().getIntExtra("intent_category", -1);
        int viewId = getIntent().getIntExtra("intent_view", -1);
        YJInnerViewOperator.getInstance().initCenterView(category, viewId, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        YJInnerViewManager manager = this.mViewManager;
        if (manager != null) {
            YJFrameInnerView contentView = manager.getCurrentContentView();
            // The current content view gets the first chance, and a true result means it consumed
            // the key.
            if (contentView != null && ((contentView.onKeyDown(keyCode, event)))) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                YJInnerViewOperator.getInstance().addTransferInfo(null);
                return true;
            }
        }
        // Without a manager, every key falls through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // mHelper may already be null if onPause destroyed it while finishing, so the check
        // prevents a second destroy.
        if (this.mHelper != null) {
            this.mHelper.destroy();
            this.mHelper = null;
        }
        // Setting null here means the operator no longer refers to this destroyed activity's
        // manager.
        YJInnerViewOperator.getInstance().init(null);

        this.callbackListener();
    }

    private void callbackListener() {
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Registering again on every resume points the operator back at this manager after any
        // other call to init.
        YJInnerViewOperator.getInstance().init(this.mViewManager);
    }

    @Override
    protected void onPause() {
        // Teardown happens only when the activity is actually finishing, not on a temporary pause.
        if (isFinishing()) {
            if (this.mHelper != null) {
                this.mHelper.destroy();
                this.mHelper = null;
            }
            YJInnerViewOperator.getInstance().exitPlatform();
            YJInnerViewOperator.getInstance().addTransferInfo(null);
            this.callbackListener();
        }
        super.onPause();
    }

    private void setScreenOrientation() {
        // Only the exact portrait constant from YJState is honoured. Any other stored value, such
        // as reverse portrait, falls to sensor landscape.
        if (YJState.get().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(YJState.get().getScreenOrientation());
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }


    /**
     * onActivityResult 显示支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Without result data, no dialog appears and the activity stays open.
        if (data == null) {
            return;
        }
        String payResult = data.getStringExtra("resultCode");
        String msg = "";
        // 根据返回码，组装支付结果信息
        if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success")) {
            msg = "支付成功";
        } else {
            msg = "支付取消";
        }
        // 创建结果对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果");
        // 设置对话框消息
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        // 添加选择按钮并注册监听
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // 创建对话框
        AlertDialog alertDialog = builder.create();
        // The dialog cannot be cancelled, so its close button is the only way out, and that button
        // also finishes the activity.
        alertDialog.setCancelable(false);
        // 显示对话框
        alertDialog.show();
    }

}
