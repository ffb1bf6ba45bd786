/*
 * Shows an order summary for a PayInfoBean and, on confirm, settles the order with the SDK server
 * in platform coins. initOrderView converts the stored price to yuan for display, builds an HTML
 * summary from the app name, cached username and current coin balance, and wires both buttons. The
 * paying flag is set on confirm and cleared by showPayFailure; while it is set, a second payment
 * and cancelling are both blocked. startPayment sends API 50023 with the server order id on a
 * worker thread. On success it updates the cached coin balance and then notifies listeners.
 */
package com.brivivia.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.NonNull;

import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.core.SdkCallbackNotifier;
import com.brivivia.supersdk.core.SdkCore;
import com.brivivia.supersdk.facade.AppUtils;
import com.brivivia.supersdk.facade.ToastUtil;
import com.brivivia.supersdk.storage.AccountCache;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定义支付逻辑的对话框 .
 */
@SuppressLint("NewApi")
public class PayDialog extends BaseDialog {


    /**
     * Created in buildLayout and filled by initOrderView, so it must exist before onCreate's setup
     * runs.
     */
    private TextView orderInfoView;
    PayInfoBean payInfo;

    /**
     * Read and written only in click handlers and in showPayFailure's UI-thread runnable, never
     * directly by the worker thread.
     */
    private boolean paying;

    public PayDialog(@NonNull Context context, PayInfoBean payInfo) {
        super(context);
        this.context = context;
        this.payInfo = payInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("支付");
        setCancelText("取消");
        setConfirmText("支付");

        initOrderView();
    }

    private void initOrderView() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling during a payment only shows a toast, so listeners are never told of a
                // cancel while a request is in flight.
                if (paying) {
                    Toast.makeText(context, "正在支付，请稍候..", Toast.LENGTH_SHORT).show();
                } else {
                    paying = false;
                    DefaultSdkPlugin.notifyPayCancel();
                    dismiss();
                }
            }
        });

        // 按货币单位换算成元
        String priceInCent = String.valueOf(payInfo.getPrice());
        // getPrice is read as a decimal string and scaled to yuan by its unit. Yuan is shown
        // unchanged and Li is divided by 1000, so 1234 becomes 1.234. Any other unit, or a null
        // unit, is divided by 100, so 650 becomes 6.5 and 600 becomes 6. Dividing by 100 or 1000
        // always terminates, so divide without a scale cannot throw here.
        String price = "";
        if (payInfo.getMoneyUnit() != null) {
            switch (payInfo.getMoneyUnit()) {
                case Yuan:
                    price = priceInCent;
                    break;
                case Li:
                    price = new BigDecimal(priceInCent).divide(new BigDecimal(1000)).toString();
                    break;
                default:
                    price = new BigDecimal(priceInCent).divide(new BigDecimal(100)).toString();
                    break;
            }
        } else {
            price = new BigDecimal(priceInCent).divide(new BigDecimal(100)).toString();
        }

        // 组装显示多行文本
        String gameName = "游戏名称：" + AppUtils.getAppName(context) + "<br />";
        String accountInfo = "充值账号：" + AccountCache.getInstance().getUsername() + "<br />";
        // The balance is the coin count held by SdkCore when the dialog is created; it is not
        // refreshed while the dialog is open.
        String balanceInfo = "账号余额：" + SdkCore.getUserInfo().getCoinNum() + "平台币<br/>";
        String payPrice = "充值金额：" + price + "元</font><br />";

        // Html.fromHtml turns the br tags into line breaks.
        orderInfoView.setText(Html.fromHtml("订单信息：<br /><br/>" + gameName + accountInfo + balanceInfo + payPrice));

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag check, together with disabling the button, keeps a double tap from
                // starting two payment threads.
                if (!paying) {
                    paying = true;

                    // 更新支付按钮显示状态
                    confirmButton.setText("支付中..");
                    confirmButton.setEnabled(false);

                    //购买逻辑
                    startPayment();
                }
            }
        });
    }

    // 进行支付
    void startPayment() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("api", 50023);
                    params.put("orderId", payInfo.getServerOrderId());
                    // Only the first entry of the reply array is examined. A missing entry, code
                    // or message throws and is handled by the catch.
                    JSONObject obj = new JSONArray(DefaultSdkPlugin.httpRequest(params)).getJSONObject(0);
                    String message = obj.getString("message");
                    if (obj.getInt("code") == 1) {
                        // The new balance from data.coin is stored before notifyPaySuccess runs,
                        // so it is already updated by then.
                        SdkCore.getUserInfo().setCoinNum(obj.getJSONObject("data").getDouble("coin"));
                        SdkCallbackNotifier.notifyPaySuccess();
                        DefaultSdkPlugin.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    } else {
                        // On failure, closing is posted to the UI thread first, and then listeners
                        // get the server message.
                        showPayFailure(message, PayDialog.this);
                        SdkCallbackNotifier.notifyPayFailed(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions show a generic text but pass the exception message to listeners.
                    showPayFailure("支付异常.", PayDialog.this);
                    SdkCallbackNotifier.notifyPayFailed(e.getMessage());
                }
            }
        }).start();
    }

    void showPayFailure(String message, final PayDialog pd) {
        ToastUtil.show(message);

        // Clearing paying and re-enabling the button happen on the UI thread before dismiss, so
        // both are reset if the same instance is shown again.
        DefaultSdkPlugin.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                paying = false;
                confirmButton.setEnabled(true);
                pd.dismiss();
            }
        });
    }

    @Override
    public void buildLayout(LinearLayout contentLayout) {
        TextView tipsView = new TextView(context);
        // All layout values below are pixels.
        tipsView.setText("\n提示：1元=1平台币，若账号余额不足，请联系运营添加平台币！");
        tipsView.setTextSize(10);
        tipsView.setTextColor(Color.parseColor("#FF0000"));
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsParams.gravity = Gravity.CENTER;
        tipsParams.leftMargin = 30;
        tipsParams.rightMargin = 20;
        tipsView.setLayoutParams(tipsParams);
        contentLayout.addView(tipsView);

        //订单信息
        orderInfoView = new TextView(context);
        // Left without text here; initOrderView fills in the order summary.
        orderInfoView.setTextSize(14);
        orderInfoView.setTextColor(Color.parseColor("#ADADAD"));
        LinearLayout.LayoutParams orderInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderInfoParams.gravity = Gravity.CENTER;
        orderInfoParams.leftMargin = 30;
        orderInfoParams.rightMargin = 30;
        orderInfoParams.topMargin = 20;
        orderInfoView.setLayoutParams(orderInfoParams);
        contentLayout.addView(orderInfoView);
    }
}
