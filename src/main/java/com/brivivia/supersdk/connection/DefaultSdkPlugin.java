/*
 * Fallback plugin used by PluginFactory when no valid plugin is configured. login and pay open the
 * SDK's own LoginDialog and PayDialog, and requestPayData returns null so that the server places
 * the order. Its static httpRequest, used by ApiClient, sends a single request as a batch of one.
 * The notify and runOnUiThread helpers forward to SdkCallbackNotifier.
 */
package com.brivivia.supersdk.connection;

import android.app.Activity;
import android.app.Application;

import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.core.SdkCallbackNotifier;
import com.brivivia.supersdk.core.SdkCore;
import com.brivivia.supersdk.dialog.LoginDialog;
import com.brivivia.supersdk.dialog.PayDialog;
import com.brivivia.supersdk.facade.Logger;
import com.brivivia.supersdk.http.BaseHttpRequest;
import com.brivivia.supersdk.http.HttpSender;
import com.brivivia.supersdk.ui.callback.LoginCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * sdk自有的账号插件，登录、注册和平台币支付都走sdk服务端。
 */
public class DefaultSdkPlugin extends AbsSdkPlugin {

    @Override
    public int getSdkId() {
        return 0;
    }

    @Override
    public String getSDKParams() {
        return "";
    }

    @Override
    public void onUSDKInit() {
        Logger.log("--DefaultSdkPlugin init");
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public PayResponse requestPayData(PayInfoBean payInfo) {
        // null tells the caller to let the server create the order, as the base class contract
        // describes.
        return null;
    }

    @Override
    public void login(Activity activity) {
        // This callback only logs the dialog's result; nothing is passed back from here.
        new LoginDialog(activity, this, new LoginCallback() {
            @Override
            public void onLoginResult(boolean success) {
                Logger.log("--onLoginResult=" + success);
            }
        }).show();
    }

    @Override
    public void pay(Activity activity, PayInfoBean payInfo) {
        new PayDialog(activity, payInfo).show();
    }

    public void setCurrentUser(UserInfo userInfo) {
        SdkCore.setUserInfo(userInfo);
    }

    /**
     * 把一条请求参数发送到sdk服务端，返回服务端的响应内容。
     */
    public static String httpRequest(Hashtable<String, Object> params) throws IOException {
        // One parameter table is wrapped in a list, making a batch of one, which is why ApiClient
        // reads only element 0 of the reply array.
        ArrayList<Hashtable<String, Object>> batchParams = new ArrayList<Hashtable<String, Object>>();
        batchParams.add(params);
        // An anonymous subclass with no overrides, so every setting other than the batch comes
        // from BaseHttpRequest.
        BaseHttpRequest request = new BaseHttpRequest() {
        };
        request.setBatchParams(batchParams);
        return HttpSender.post(request);
    }

    public static void notifyLoginSuccess(UserInfo userInfo) {
        SdkCallbackNotifier.notifyLoginSuccess(userInfo);
    }

    public static void notifyLoginFailed(String message) {
        SdkCallbackNotifier.notifyLoginFailed(message);
    }

    public static void notifyPayCancel() {
        SdkCallbackNotifier.notifyPayCancel();
    }

    public static void runOnUiThread(Runnable action) {
        SdkCallbackNotifier.post(action);
    }
}
