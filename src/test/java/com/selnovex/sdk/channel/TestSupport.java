package com.selnovex.sdk.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJProgress;
import com.selvora.mobile.utils.YJSharePreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: waiting for HTTP answers, choosing the channel, and starting the YJ SDK afresh.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Selects the channel adapter by manifest meta-data, as an app build would.
     */
    public static void useChannel(Class<?> channel) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString(ChannelConfigBuilder.KEY_CHANNEL_SDK, channel.getName());
    }

    /**
     * Records each answer that reaches the game's listener ("onPayResult false"), then hands it on.
     */
    public static List<String> recordGameResults() throws Exception {
        Field field = DFPlatformAPI.class.getDeclaredField("resultListener");
        field.setAccessible(true);
        Object game = field.get(DFPlatformAPI.getInstance());
        List<String> results = new ArrayList<>();
        field.set(DFPlatformAPI.getInstance(), Proxy.newProxyInstance(game.getClass().getClassLoader(),
                new Class<?>[]{DFPlatformAPI.ISDKResultListener.class}, (proxy, method, args) -> {
                    results.add(method.getName() + " " + args[0]);
                    return method.invoke(game, args);
                }));
        return results;
    }

    /**
     * The YJ SDK lives as long as the process; each test gets the state of a new process.
     */
    public static void freshYJProcess() throws Exception {
        Field presenter = YJAPI.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        presenter.set(YJAPI.getInstance(), null);
        YJSharePreferences.isInitFinish = false;
        Field extensions = Class.forName("com.selvora.game.sdk.base.ExtensionComponentQueue").getDeclaredField("extensionSet");
        extensions.setAccessible(true);
        extensions.set(null, null);
        Field progress = YJProgress.class.getDeclaredField("dialog");
        progress.setAccessible(true);
        progress.set(null, null);
    }

    /**
     * Registers an account on the YJ server stand-in, as another device would.
     */
    public static void registerYJAccount(String name, String password) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:18081/api/registerByAccount").openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(("account=" + name + "&pwd=" + password).getBytes());
        assertTrue(new String(conn.getInputStream().readAllBytes()).contains("\"ret\":1"));
    }

    /**
     * Runs the paused main looper until a condition holds; HTTP answers arrive from pool threads.
     */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
