/* Stand-in for QuickSDK's Application base class (an outside SDK); see QuickSDK.java. */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
