/*
 * Checks under Robolectric that the manifest's Application is a DFPlatformApplication that has
 * already wired up two listeners: a proxy YJSDKPlatformApplication holding a base context, and a
 * PluginFactory whose supported-plugin list is empty.
 */
package com.selnovex.sdk.channel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAttachesTheProxyNamedInMetaDataAndLoadsPlugins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DFPlatformApplication);
        Object proxy = field(app, "proxyApplicationListener");
        assertTrue(proxy instanceof YJSDKPlatformApplication);
        assertNotNull("proxy got the base context", ((Application) proxy).getBaseContext());
        Object plugins = field(app, "pluginApplicationListener");
        assertTrue(plugins instanceof PluginFactory);
        assertTrue("the plugin file lists none", ((PluginFactory) plugins).getSupportedPlugins().isEmpty());
    }

    private static Object field(Object owner, String name) throws Exception {
        // The field is looked up on DFPlatformApplication itself, not on the owner's runtime
        // class, so these private fields resolve even if the application is a subclass.
        Field field = DFPlatformApplication.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
