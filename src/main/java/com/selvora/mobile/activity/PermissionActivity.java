/*
 * Base activity that forwards resume, pause, stop and destroy to the YJAPI singleton, but only
 * when the running class has one specific MainActivity name. Permission requests take two paths.
 * For that class, no system request is made: the grant callback fires at once if the privacy
 * agreement was already accepted, or after the first-agreement dialog is dismissed. Other
 * subclasses delegate to PermissionHelper, which also receives the system's permission results.
 * Grants reach the overridable onPermissionGranted hook through one shared callback.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJFirstAgreementDialog;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.YJSharePreferences;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The shared callback drops the code argument and passes only the permission list to the hook.
     */
    private PermissionHelper.PermissionGrantedCallback permissionGrant = new PermissionHelper.PermissionGrantedCallback() {
        @Override
        public void onPermissionGranted(String code, String... permissions) {
            PermissionActivity.this.onPermissionGranted(permissions);
        }
    };

    /**
     * 权限获取成功回调
     *
     * @param permissions 权限列表
     */
    public void onPermissionGranted(String... permissions) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super runs first and YJAPI is told afterwards, and the same order holds in the three
        // callbacks below.
        if (isMainActivity()) {
            YJAPI.getInstance().onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isMainActivity()) {
            YJAPI.getInstance().onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isMainActivity()) {
            YJAPI.getInstance().onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isMainActivity()) {
            YJAPI.getInstance().onDestroy(this);
        }
    }

    /**
     * 检测权限
     */
    public final boolean checkPermission(String permission) {
        return PermissionHelper.getInstance(this).hasPermission(this, permission);
    }

    /**
     * 请求权限
     */
    public final void requestPermission(final String... permissions) {
        if (isMainActivity()) {
            if (YJSharePreferences.isPrivacyAgreement(this)) {
                // With the agreement already accepted, the requested permissions go straight to
                // the callback with an empty code, without any system request.
                permissionGrant.onPermissionGranted("", permissions);
            }else {
                YJFirstAgreementDialog dialog = new YJFirstAgreementDialog(
                        this,YJAPI.getInstance().getAgreementUrl());
                // A dismiss listener fires however the dialog is closed, so the callback runs
                // after any dismissal.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        permissionGrant.onPermissionGranted("", permissions);
                    }
                });
                dialog.show();

            }
        } else {
            // Every class other than the named MainActivity uses the helper's request flow with
            // the shared callback.
            PermissionHelper.getInstance(this).requestPermission(this, permissionGrant, permissions);
        }
    }

    private boolean isMainActivity() {
        // Only the exact runtime class name matches, so a subclass of that MainActivity, or a
        // class with the same simple name in another package, takes the non-main paths.
        return getClass() != null && "com.selnovex.mobile.wzcq.toutiao.MainActivity".equals(getClass().getName());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // System results are handed to the helper instance for this context, which is the same one
        // used by requestPermission.
        PermissionHelper.getInstance(this)
                .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
