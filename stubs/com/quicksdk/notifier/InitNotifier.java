/* Stand-in for QuickSDK's InitNotifier (an outside sign-in and billing SDK); see stubs/com/quicksdk/QuickSDK.java. */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
