/*
 * Checks platform-coin payments from ChudianSdk.pay, through the PayDialog, to the game's pay
 * callback, with demouser logged in before each test. Each yuan costs one coin: 600 fen or 6 yuan
 * take 6 of the 100 coins. 20000 fen, which is 200 yuan, is more than the balance.
 */
package com.brivivia.supersdk.dialog;

import static com.brivivia.supersdk.dialog.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.core.SdkCore;
import com.brivivia.supersdk.facade.ChudianSdk;
import com.brivivia.supersdk.server.SdkServer;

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
public class PayTest {

    private SdkServer server;
    private Activity activity;
    private final SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        SdkTestSupport.boot();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.login(activity, recorder, "demouser", "123456");
        // Drops the login event so that each test sees only pay callbacks.
        recorder.events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PayInfoBean order(int price, PayInfoBean.MoneyUnit unit) {
        PayInfoBean payInfo = new PayInfoBean();
        payInfo.setPrice(price);
        payInfo.setMoneyUnit(unit);
        // The order id is built from the price, so orders of different amounts get different ids.
        payInfo.setOrderId("cp-order-" + price);
        payInfo.setProductId("gem");
        return payInfo;
    }

    /** The game's ChudianSdk.pay, up to the PayDialog that the server's order opens. */
    private PayDialog pay(PayInfoBean payInfo) throws Exception {
        // Remembering the dialog already shown keeps an earlier PayDialog from satisfying the
        // wait.
        Dialog before = ShadowDialog.getLatestDialog();
        ChudianSdk.pay(activity, payInfo, recorder);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof PayDialog);
        return (PayDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void payingAServerOrderWithPlatformCoins() throws Exception {
        PayDialog dialog = pay(order(600, null));
        // Child 3 of the pay dialog content holds the order text.
        String orderInfo = ((TextView) dialog.contentLayout.getChildAt(3)).getText().toString();
        // 600 with a null unit is read as fen, and 600 fen is 6元.
        assertTrue(orderInfo, orderInfo.contains("充值金额：6元"));
        assertTrue(orderInfo, orderInfo.contains("账号余额：100.0平台币"));

        dialog.confirmButton.performClick();
        waitFor(() -> !recorder.events.isEmpty() && !dialog.isShowing());
        assertEquals("[paySuccess]", recorder.events.toString());
        // 100 coins minus 6 leaves 94.0.
        assertEquals(94.0, SdkCore.getUserInfo().getCoinNum(), 0);
    }

    @Test
    public void cancelRefusalEmptyOrderAndYuanPrice() throws Exception {
        PayInfoBean noOrderId = order(600, null);
        noOrderId.setOrderId("");
        Dialog before = ShadowDialog.getLatestDialog();
        ChudianSdk.pay(activity, noOrderId, recorder);
        ShadowLooper.idleMainLooper();
        // An empty order id is refused before any request: a toast appears and no new dialog
        // opens.
        assertEquals("订单号不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        pay(order(600, null)).cancelButton.performClick();
        waitFor(() -> recorder.events.size() == 1);
        // Pressing cancel on the pay dialog reports payCancel.
        assertEquals("payCancel", recorder.events.get(0));

        pay(order(20000, PayInfoBean.MoneyUnit.Fen)).confirmButton.performClick();
        waitFor(() -> recorder.events.size() == 2);
        // 20000 fen is 200 yuan, above the 100-coin balance. The payment fails with the server's
        // message and the balance stays unchanged.
        assertEquals("payFailed:平台币余额不足，请联系运营添加平台币", recorder.events.get(1));
        assertEquals(100.0, SdkCore.getUserInfo().getCoinNum(), 0);

        // 6 with Yuan costs the same 6 coins as 600 fen.
        PayDialog yuan = pay(order(6, PayInfoBean.MoneyUnit.Yuan));
        yuan.confirmButton.performClick();
        waitFor(() -> recorder.events.size() == 3);
        assertEquals("paySuccess", recorder.events.get(2));
        assertEquals(94.0, SdkCore.getUserInfo().getCoinNum(), 0);
    }
}
