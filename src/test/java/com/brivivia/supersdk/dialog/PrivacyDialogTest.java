/*
 * Checks under Robolectric that the privacy dialog's decline button closes it without confirming
 * the policy, and that a second dialog's agree button closes it and confirms it, with the listener
 * hearing both answers in order.
 */
package com.brivivia.supersdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.brivivia.supersdk.common.callback.OnPrivacyListener;
import com.brivivia.supersdk.connection.AbsSdkPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Test
    public void disagreeRecordsNothingAndAgreeIsRecorded() throws Exception {
        // AbsSdkPlugin's confirmation flag is static and survives between tests, so an earlier
        // agreement would make the first check fail without this reset.
        SdkTestSupport.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        OnPrivacyListener listener = new OnPrivacyListener() {
            @Override
            public void onAgree() {
                answers.add("agree");
            }

            @Override
            public void onDisagree() {
                answers.add("disagree");
            }
        };

        PrivacyDialog dialog = new PrivacyDialog(activity, listener);
        dialog.show();
        // The policy text is the first child of the content layout, and it is passed as the
        // assertion message so a failure shows the actual text.
        String policy = ((TextView) dialog.contentLayout.getChildAt(0)).getText().toString();
        assertTrue(policy, policy.startsWith("用户协议与隐私政策"));
        assertEquals("不同意", dialog.cancelButton.getText().toString());
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AbsSdkPlugin.hasConfirmPrivacyPolicy());

        // A new dialog is needed because the first one was dismissed by the decline.
        PrivacyDialog again = new PrivacyDialog(activity, listener);
        again.show();
        assertEquals("同意", again.confirmButton.getText().toString());
        again.confirmButton.performClick();
        assertFalse(again.isShowing());
        assertTrue(AbsSdkPlugin.hasConfirmPrivacyPolicy());
        // One entry per click, in click order, so a missed or doubled callback changes this
        // string.
        assertEquals("[disagree, agree]", answers.toString());
    }
}
