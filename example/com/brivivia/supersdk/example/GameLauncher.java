package com.brivivia.supersdk.example;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivia.supersdk.core.ApiConfig;
import com.brivivia.supersdk.server.SdkServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the example game under Robolectric, the Android host here: the stand-in server on a free port
 * of this machine, then GameApplication and GameActivity. Prints the log and the dialog that shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameLauncher {

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/cd_super_sdk.json")), "UTF-8"));
        SdkServer server = new SdkServer(settings.getLong("cd_app_id"), settings.getString("cd_app_key"));
        server.addAccount("demouser", "123456", 100);
        ApiConfig.baseUrl = "http://localhost:" + server.start() + "/api";

        RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GameActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ViewGroup login = printDialog();

        // the player types the test account's password and presses 登录; the game then pays its order
        ((EditText) login.getChildAt(4)).setText("123456");
        ((ViewGroup) login.getChildAt(5)).getChildAt(1).performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("LoginDialog"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        printDialog();
        server.stop();
    }

    /** Prints the SDK dialog that shows and returns its content: title, divider, fields, buttons. */
    private static ViewGroup printDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("dialog shown: " + dialog.getClass().getSimpleName()
                + ", title: " + ((TextView) content.getChildAt(0)).getText());
        return content;
    }
}
