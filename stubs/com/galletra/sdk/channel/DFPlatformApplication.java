/* Stand-in for the Xutengfx SDK's Application base class (an outside SDK); see DFPlatformAPI.java here. */
package com.galletra.sdk.channel;

import android.app.Application;

public class DFPlatformApplication extends Application {
}
