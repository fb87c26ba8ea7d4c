/*
 * Callback that is handed the current Application instance.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Application;

public interface IProxyApplicationContextListener {
    void setCurrentApplication(Application application);
}
