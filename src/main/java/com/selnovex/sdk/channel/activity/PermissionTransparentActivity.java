/*
 * Invisible activity that asks for the permissions passed in its intent and hands the outcome to
 * PermissionHelper. onCreate reads the permission list and request code and issues the request;
 * onRequestPermissionsResult then closes the page and forwards only results whose code matches.
 */
package com.selnovex.sdk.channel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.selnovex.sdk.channel.utils.PermissionHelper;

/**
 * 描述:透明页面，申请权限并把结果交给 PermissionHelper
 */
public class PermissionTransparentActivity extends Activity {
    public static final String KEY_PERMISSION_LIST = "permission_list";
    public static final String KEY_REQUEST_CODE = "request_code";

    private int currentRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String[] permissions = null;
        if (intent != null) {
            permissions = intent.getStringArrayExtra(KEY_PERMISSION_LIST);
        }
        if (permissions != null && permissions.length > 0) {
            // The request code defaults to 0 when absent, and it is remembered so the result can
            // be matched later.
            currentRequestCode = intent.getIntExtra(KEY_REQUEST_CODE, 0);
            ActivityCompat.requestPermissions(this, permissions, currentRequestCode);
        } else {
            // With no intent or an empty list there is nothing to ask, so the page closes and
            // PermissionHelper gets no result.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes before forwarding, so the page goes away whether or not the code matches.
        finish();
        if (requestCode == currentRequestCode) {
            PermissionHelper.getInstance().onPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
