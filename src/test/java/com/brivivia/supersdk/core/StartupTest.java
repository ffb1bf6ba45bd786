/*
 * Covers SDK start-up against a local SdkServer started fresh for each test. It checks that the
 * game's settings are read, that init is refused in the wrong order or without settings, and that
 * a resource switch hides the state-change callback. It also checks that activation is retried and
 * that the account cache reloads after a simulated restart. The notice, config and activation
 * results arrive from other threads or later looper tasks, so they are polled with waitFor rather
 * than asserted at once.
 */
package com.brivivia.supersdk.core;

import static com.brivivia.supersdk.dialog.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.brivivia.supersdk.common.callback.ISdkStateChangeCallback;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.dialog.SdkTestSupport;
import com.brivivia.supersdk.facade.ChudianSdk;
import com.brivivia.supersdk.server.SdkServer;
import com.brivivia.supersdk.storage.AccountCache;
import com.brivivia.supersdk.storage.LocalDataStore;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private SdkServer server;
    /**
     * The Robolectric application, used as the SDK context and for reading the SDK's own version
     * code.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void applicationProxyStartsTheSdkFromTheGameSettings() throws Exception {
        // Both are set before boot because start-up asks the server for the notice and the oaid
        // switch.
        server.setNotice("今晚22点停服维护");
        server.setOaidEnabled(false);
        SdkTestSupport.boot();

        // These must match the game's settings. The plugin in use is the SDK's own
        // DefaultSdkPlugin.
        assertEquals(10001, SdkCore.getAppId());
        assertEquals("2f90a3e302204032", SdkCore.getAppKey());
        assertEquals(1, SdkCore.getOrientation());
        assertEquals("1001", SdkCore.getChannelId());
        assertTrue(SdkCore.getPlugin() instanceof DefaultSdkPlugin);
        // readVersionCode gives the SDK's own code, 112. ChudianSdk reports the game's version,
        // 1.0 and 1.
        assertEquals(112, SdkCore.readVersionCode(application));
        assertEquals("1.0", ChudianSdk.getGameVersionName());
        assertEquals(1, ChudianSdk.getGameVersionCode());
        boolean logged = false;
        // Passes if any log line under the tag chudiansdk has exactly this text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("chudiansdk")) {
            logged |= item.msg.equals("--sdk初始化成功. curSdkVer=1.1.2, cpUsdkVer=1.1.2");
        }
        assertTrue(logged);

        waitFor(() -> "今晚22点停服维护".equals(ShadowToast.getTextOfLatestToast()));
        // Activation has to finish as well, and the server's oaid switch, set to false above, must
        // reach the account cache.
        waitFor(() -> AccountCache.getInstance().isActivated() && !AccountCache.getInstance().isOaidEnabled());
    }

    @Test
    public void initIsRefusedBeforeSetInitedAndWithoutSettings() {
        SdkCore.setContext(application);
        try {
            // init before setInited(true) is refused, even with a context already set.
            SdkCore.init();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("ChudianApplication init error", e.getMessage());
        }
        SdkCore.setInited(true);
        // A fresh AssetManager replaces the app's assets, so the settings file is not found and
        // init reports a configuration error.
        SdkCore.setContext(new ContextWrapper(application) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        });
        try {
            SdkCore.init();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("初始化失败，请检查参数配置！", e.getMessage());
        }
    }

    @Test
    public void stateChangeCallbackIsWithheldWhenTheSwitchResourceExists() {
        ISdkStateChangeCallback callback = new ISdkStateChangeCallback() {
        };
        SdkCore.setStateChangeCallback(callback);
        SdkCore.setContext(application);
        // With no cd_super_switch resource, the stored callback comes back as set.
        assertSame(callback, SdkCore.getStateChangeCallback());

        final Resources resources = application.getResources();
        // The context is consulted on each call. Once its resources answer any non-zero id for
        // cd_super_switch, the getter returns null.
        SdkCore.setContext(new ContextWrapper(application) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        return "cd_super_switch".equals(name) ? 0x7f020099 : 0;
                    }
                };
            }
        });
        assertNull(SdkCore.getStateChangeCallback());
    }

    @Test
    public void activationIsRetriedUntilTheServerAccepts() throws Exception {
        String serverUrl = ApiConfig.baseUrl;
        // Points the SDK at a local port where the activation request fails.
        ApiConfig.baseUrl = "http://localhost:1/api";
        SdkTestSupport.boot();
        // Waits until the main looper has a task queued, namely the retry left by the failed
        // activation, before checking that nothing was activated.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().compareTo(Duration.ZERO) > 0);
        assertFalse(AccountCache.getInstance().isActivated());

        ApiConfig.baseUrl = serverUrl;
        // Restoring the URL and advancing the main looper by 5 seconds lets the queued retry run
        // against the real server.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> AccountCache.getInstance().isActivated());
    }

    @Test
    public void accountCacheSurvivesARestart() throws Exception {
        SdkCore.setContext(application);
        // With the store folder unset, getUtdid must still work. PathConfig.init sets the folder
        // only afterwards.
        SdkTestSupport.clear(PathConfig.class, "storePath");
        ChudianSdk.getUtdid(application); // asked for before the SDK has set its folder
        PathConfig.init();
        AccountCache.getInstance().setUsername("demouser");
        AccountCache.getInstance().setActivated(true);

        // Dropping the cached LocalDataStore and AccountCache makes getInstance read the saved
        // values again, as after a process restart.
        SdkTestSupport.clear(LocalDataStore.class, "fileStore", "instance");
        SdkTestSupport.clear(AccountCache.class, "instance");
        assertEquals("demouser", AccountCache.getInstance().getUsername());
        assertTrue(AccountCache.getInstance().isActivated());
    }
}
