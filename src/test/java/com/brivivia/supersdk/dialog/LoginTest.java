/*
 * Drives the SDK's login and register dialogs the way a player would, against a local SdkServer. A
 * Recorder collects the callbacks the game receives. Each test boots the SDK on a fresh Activity,
 * and server answers come back asynchronously, so outcomes are awaited with waitFor.
 */
package com.brivivia.supersdk.dialog;

import static com.brivivia.supersdk.dialog.SdkTestSupport.login;
import static com.brivivia.supersdk.dialog.SdkTestSupport.openLogin;
import static com.brivivia.supersdk.dialog.SdkTestSupport.submit;
import static com.brivivia.supersdk.dialog.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivia.supersdk.core.SdkCore;
import com.brivivia.supersdk.server.SdkServer;
import com.brivivia.supersdk.storage.AccountCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SdkServer server;
    private Activity activity;
    /**
     * Records each callback as a text event, such as loginSuccess or loginFailed followed by the
     * message, and keeps the login extras.
     */
    private final SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        SdkTestSupport.boot();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginThroughTheSdkDialogReachesTheGameAndIsRemembered() throws Exception {
        LoginDialog dialog = openLogin(activity, recorder);
        // Child 0 of the dialog content is the title; children 3 and 4 are the name and password
        // fields.
        assertEquals("登录", ((TextView) dialog.contentLayout.getChildAt(0)).getText().toString());
        submit(dialog, "demouser", "123456");
        // Both the callback and the dismissal must have happened before the checks below.
        waitFor(() -> !recorder.events.isEmpty() && !dialog.isShowing());

        assertEquals("[loginSuccess]", recorder.events.toString());
        // The login extras carry the account's birth date and identity state. Using -1 as the
        // default makes a missing key fail the check.
        assertEquals("19990909", recorder.ext.getString("cd_key_birthdate"));
        assertEquals(0, recorder.ext.getInt("cd_key_identity_Verify", -1));
        assertEquals("demouser", SdkCore.getUserName());
        // The test account holds 100 platform coins.
        assertEquals(100.0, SdkCore.getUserInfo().getCoinNum(), 0);

        // A second login page comes prefilled with the last successful name and password.
        LoginDialog next = openLogin(activity, recorder);
        assertEquals("demouser", ((EditText) next.contentLayout.getChildAt(3)).getText().toString());
        assertEquals("123456", ((EditText) next.contentLayout.getChildAt(4)).getText().toString());
    }

    @Test
    public void wrongPasswordFailsWithServerMessageAndEmptyNameOnlyWarns() throws Exception {
        login(activity, recorder, "demouser", "wrong");
        // The server's refusal text is passed to the game unchanged, and no login is recorded.
        assertEquals("[loginFailed:用户名或密码错误]", recorder.events.toString());
        assertFalse(SdkCore.isLoggedIn());

        submit(openLogin(activity, recorder), "", "123456");
        ShadowLooper.idleMainLooper();
        // An empty name is caught in the dialog itself and only shows a toast.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // Sleeping and idling again gives any late answer time to arrive. The event count staying
        // at 1 shows that no further callback came.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, recorder.events.size());
    }

    @Test
    public void registerFromTheLoginDialogLogsInAndTakenNameFails() throws Exception {
        // The login dialog's cancel button opens the registration dialog.
        openLogin(activity, recorder).cancelButton.performClick();
        RegisterDialog dialog = (RegisterDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        submit(dialog, "newplayer", "pw1");
        waitFor(() -> !recorder.events.isEmpty());
        assertEquals("[loginSuccess]", recorder.events.toString());
        assertEquals("newplayer", SdkCore.getUserName());
        // A new account starts with 0 coins, and its name is saved in the account cache.
        assertEquals(0.0, SdkCore.getUserInfo().getCoinNum(), 0);
        assertEquals("newplayer", AccountCache.getInstance().getUsername());

        openLogin(activity, recorder).cancelButton.performClick();
        submit((RegisterDialog) ShadowDialog.getLatestDialog(), "demouser", "other");
        waitFor(() -> recorder.events.size() == 2);
        // The second event is the refusal for a name that already exists.
        assertEquals("loginFailed:用户名已存在", recorder.events.get(1));
    }
}
