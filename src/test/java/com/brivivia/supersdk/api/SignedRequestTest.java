/*
 * Checks that the SDK server accepts a request signed with the game's configured key and refuses
 * the same request once the key changes. boot loads the settings, so request 23 succeeds first.
 * Setting another key on the live SdkConfig then makes the server answer 签名校验失败.
 */
package com.brivivia.supersdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivivia.supersdk.core.SdkCore;
import com.brivivia.supersdk.dialog.SdkTestSupport;
import com.brivivia.supersdk.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    @Test
    public void requestSignedWithTheGameKeyIsAcceptedAndAnotherKeyRefused() throws Exception {
        SdkServer server = SdkTestSupport.startServer();
        try {
            SdkTestSupport.boot();
            assertTrue(new ApiClient().request(23, "0", "").isSuccess());

            // Editing the object that SdkCore returns is enough: ApiClient uses the new key on its
            // next request.
            SdkCore.getSdkConfig().setAppKey("another-key");
            ApiClient.Result refused = new ApiClient().request(23, "0", "");
            assertFalse(refused.isSuccess());
            assertEquals("签名校验失败", refused.getMessage());
        } finally {
            // The server is stopped even when an assertion fails, so its port is not left open for
            // later tests.
            server.stop();
        }
    }
}
