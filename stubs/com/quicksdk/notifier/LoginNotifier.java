/* Stand-in for QuickSDK's LoginNotifier (an outside sign-in and billing SDK); see stubs/com/quicksdk/QuickSDK.java. */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String trace);

    void onCancel();
}
