/* Stand-in for QuickSDK's ExitNotifier (an outside sign-in and billing SDK); see stubs/com/quicksdk/QuickSDK.java. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
