/*
 * Drives the SDK from tests the way a game would. The reset method nulls or zeroes static SDK
 * fields by reflection. The startServer method resets first, then starts a local SdkServer with
 * the game id and key from the bundled cd_super_sdk.json and points ApiConfig.baseUrl at it. The
 * boot method replays an Application's attach and create through ApplicationProxy. The openLogin,
 * submit and login methods work the login dialog, while a Recorder collects callback outcomes as
 * strings that waitFor polls for.
 */
package com.brivivia.supersdk.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.EditText;

import com.brivivia.supersdk.common.callback.ISdkLoginCallback;
import com.brivivia.supersdk.common.callback.ISdkPayCallback;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.core.ApiConfig;
import com.brivivia.supersdk.core.ApplicationProxy;
import com.brivivia.supersdk.core.PayHelper;
import com.brivivia.supersdk.core.SdkCore;
import com.brivivia.supersdk.device.ActivationScheduler;
import com.brivivia.supersdk.device.AppVersion;
import com.brivivia.supersdk.device.OaidHelper;
import com.brivivia.supersdk.facade.ChudianSdk;
import com.brivivia.supersdk.facade.FileUtils;
import com.brivivia.supersdk.server.SdkServer;
import com.brivivia.supersdk.storage.AccountCache;
import com.brivivia.supersdk.storage.LocalDataStore;
import com.brivivia.supersdk.ui.callback.LoginCallback;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Boots the SDK as a game does, against the stand-in server, for the tests. */
public final class SdkTestSupport {

    /** Records what the game's callbacks hear, in order. */
    public static class Recorder implements ISdkLoginCallback, ISdkPayCallback {
        /**
         * A thread-safe list, so waitFor can read its size on the test thread whatever thread a
         * callback runs on.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Holds the bundle of the latest login success, overwritten each time, and null until the
         * first one.
         */
        public Bundle ext;

        @Override
        public void onLoginSuccess(String userId, String token, Bundle ext) {
            this.ext = ext;
            events.add("loginSuccess");
        }

        @Override
        public void onLoginFailed(String message) {
            // The message follows the colon so tests can compare the whole string, such as
            // "loginFailed:" plus the server's text.
            events.add("loginFailed:" + message);
        }

        @Override
        public void onPaySuccess() {
            events.add("paySuccess");
        }

        @Override
        public void onPayFailed(String message) {
            events.add("payFailed:" + message);
        }

        @Override
        public void onPayCancel() {
            events.add("payCancel");
        }
    }

    /** Clears the SDK's process-wide state, which Robolectric keeps from one test to the next. */
    public static void reset() throws Exception {
        // Each name must match a declared static field exactly, or getDeclaredField throws
        // NoSuchFieldException and every test that resets fails.
        clear(SdkCore.class, "inited", "plugin", "userInfo", "sdkConfig", "loginCallback", "payCallback",
                "stateChangeCallback", "appVersion");
        clear(LocalDataStore.class, "fileStore", "instance");
        clear(AccountCache.class, "instance");
        clear(AppVersion.class, "instance", "versionInfo");
        clear(OaidHelper.class, "instance");
        clear(ActivationScheduler.class, "retryCount");
        clear(PayHelper.class, "instance");
        clear(LoginCallback.class, "prepared");
        clear(AbsSdkPlugin.class, "hasConfirmPrivacyPolicy");
    }

    /**
     * Works only on static fields, since set is given a null instance. An int gets 0, a boolean
     * false, and anything else null, so a long or other primitive field would make set throw
     * IllegalArgumentException.
     */
    public static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Class<?> kind = field.getType();
            // The Object casts keep the conditional's result boxed, so the null branch can be
            // passed to set.
            field.set(null, kind == int.class ? (Object) 0 : kind == boolean.class ? (Object) false : null);
        }
    }

    /** Starts the stand-in server with the game's id and key, a test account, and points the SDK at it. */
    public static SdkServer startServer() throws Exception {
        reset();
        // Reading the same asset the SDK reads means the server checks signatures with the key the
        // SDK signs with.
        JSONObject settings = new JSONObject(FileUtils.readAssetFile(RuntimeEnvironment.getApplication(), "cd_super_sdk.json"));
        SdkServer server = new SdkServer(settings.getLong("cd_app_id"), settings.getString("cd_app_key"));
        // As the first account added, demouser gets user id 10000 and 100 coins.
        server.addAccount("demouser", "123456", 100);
        ApiConfig.baseUrl = "http://localhost:" + server.start() + "/api";
        return server;
    }

    /** What a game's Application does: hands its lifecycle to ApplicationProxy. */
    public static void boot() {
        Application application = RuntimeEnvironment.getApplication();
        ApplicationProxy proxy = new ApplicationProxy(application);
        // Attach runs before create, matching the order Android calls them on an Application.
        proxy.onAttachBaseContext();
        proxy.onCreate();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever was posted to the main looper before checking, so callbacks delivered
            // there can update the condition.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // Fails with "timed out" once ten seconds have passed. The short sleep between rounds
            // lets background work such as HTTP calls move on.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    public static LoginDialog openLogin(Activity activity, ISdkLoginCallback callback) {
        ChudianSdk.login(activity, callback);
        // Assumes login shows a LoginDialog before returning, and otherwise this cast throws
        // ClassCastException.
        return (LoginDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills in the two fields of a login or register dialog and presses its confirm button. */
    public static void submit(BaseDialog dialog, String userName, String password) {
        // The two input fields are taken to sit just before the last three children, so a layout
        // of five children puts them at 2 and 3.
        int fields = dialog.contentLayout.getChildCount() - 3;
        ((EditText) dialog.contentLayout.getChildAt(fields)).setText(userName);
        ((EditText) dialog.contentLayout.getChildAt(fields + 1)).setText(password);
        dialog.confirmButton.performClick();
    }

    /** Logs in through the SDK's login dialog and waits for the game's callback. */
    public static void login(Activity activity, Recorder recorder, String userName, String password) throws Exception {
        // The count is taken before submitting, so either a success or a failure event ends the
        // wait, and the caller reads the last event to tell which.
        final int before = recorder.events.size();
        submit(openLogin(activity, recorder), userName, password);
        waitFor(() -> recorder.events.size() > before);
    }
}
