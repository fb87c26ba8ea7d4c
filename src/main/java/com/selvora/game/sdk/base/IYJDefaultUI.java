/*
 * Adds an exit dialog that reports through OnExitListener, and a pay dialog given order params,
 * payment type, description and icon.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.fragment.YJExitDialogFragment;

public interface IYJDefaultUI extends IUI {
    void showExitDialog(Activity activity, Bundle extras, YJExitDialogFragment.OnExitListener listener);

    void showPayDialog(Activity activity, SDKOrderParams params, int paymentType, String desc, String icon);
}
