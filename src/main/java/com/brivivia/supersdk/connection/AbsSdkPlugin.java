/*
 * Base class for the login/payment plugins. PluginFactory.loadPlugin instantiates a subclass named
 * in manifest meta-data and falls back to DefaultSdkPlugin. PayResponse carries an order created
 * either by the plugin or by the server. One static privacy-consent flag is shared by all plugins.
 */
package com.brivivia.supersdk.connection;

import android.app.Activity;
import android.app.Application;

import com.brivivia.supersdk.common.bean.PayInfoBean;

/**
 * 登录/支付插件的基类。
 */
public abstract class AbsSdkPlugin {

    /**
     * Static, so consent is process-wide rather than per plugin; it starts false and only
     * setHasConfirmPrivacyPolicy changes it.
     */
    private static boolean hasConfirmPrivacyPolicy;

    public static void setHasConfirmPrivacyPolicy(boolean confirmed) {
        hasConfirmPrivacyPolicy = confirmed;
    }

    public static boolean hasConfirmPrivacyPolicy() {
        return hasConfirmPrivacyPolicy;
    }

    public abstract int getSdkId();

    public abstract String getSDKParams();

    public abstract void onUSDKInit();

    public abstract void onApplicationCreate(Application application);

    /**
     * 插件自行下单时返回订单，否则返回null由服务端下单。
     */
    public abstract PayResponse requestPayData(PayInfoBean payInfo);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayInfoBean payInfo);

    /**
     * Fields are set only in the constructor. PayRequestBuilder fills it from the server reply,
     * with empty order fields when the server reports failure.
     */
    public static class PayResponse {

        private boolean success;

        private String respMsg;

        private String payData;

        private String orderId;

        private String ext;

        private String flagMsg;

        public PayResponse(boolean success, String respMsg, String payData, String orderId, String ext, String flagMsg) {
            this.success = success;
            this.respMsg = respMsg;
            this.payData = payData;
            this.orderId = orderId;
            this.ext = ext;
            this.flagMsg = flagMsg;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }

        public String getPayData() {
            return payData;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getExt() {
            return ext;
        }

        public String getFlagMsg() {
            return flagMsg;
        }
    }
}
