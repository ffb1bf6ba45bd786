/*
 * Shows a login form that prefills credentials from AccountCache or a demo account, checks both
 * fields, and signs in on a background thread. The confirm handler locks the button and calls
 * doLogin. doLogin posts an API 50011 request through DefaultSdkPlugin and parses the JSON array
 * reply into a UserInfo. It then hands that user to the plugin and its listeners, caches the typed
 * credentials, and fires LoginCallback on the UI thread. The cancel button swaps this dialog for
 * RegisterDialog, passing on the same plugin and callback. A matching reply or an exception ends
 * in showMessageAndDismiss.
 */
package com.brivivia.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.facade.PasswordEncoder;
import com.brivivia.supersdk.facade.ToastUtil;
import com.brivivia.supersdk.storage.AccountCache;
import com.brivivia.supersdk.ui.callback.LoginCallback;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginDialog extends BaseDialog {

    /**
     * Receives the login result on the UI thread. It is also passed to RegisterDialog, so a
     * registration started from here reports to the same callback.
     */
    private LoginCallback loginCallback;
    /**
     * Receives the signed-in UserInfo through setCurrentUser and is handed on to RegisterDialog.
     */
    private DefaultSdkPlugin sdkPlugin;

    public LoginDialog(@NonNull Context context, DefaultSdkPlugin sdkPlugin, LoginCallback loginCallback) {
        super(context);
        this.context = context;
        this.sdkPlugin = sdkPlugin;
        this.loginCallback = loginCallback;
    }

    //用户名
    private EditText usernameInput;

    //密码
    private EditText passwordInput;

    /**
     * Fallback account shown when the cache lacks a username or a password. buildLayout also
     * prefills this username before the cache is read.
     */
    private final String defaultUserName = "demouser";
    private final String defaultPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because the setup below dereferences the inputs and buttons, which must
        // already exist when initAccountFields is called.
        super.onCreate(savedInstanceState);
        setTitle("登录");
        setCancelText("注册");
        setConfirmText("登录");

        initAccountFields();
    }

    private void initAccountFields() {
        // The cached pair is used only when both parts are present. A username without a password,
        // or the reverse, falls back to the default pair, so the fields never show half of a
        // stored account.
        final String username = AccountCache.getInstance().getUsername();
        final String password = AccountCache.getInstance().getPassword();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            usernameInput.setText(defaultUserName);
            passwordInput.setText(defaultPassword);
        } else {
            usernameInput.setText(username);
            passwordInput.setText(password);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The username is checked before the password, so when both are empty only the
                // username toast appears.
                if (TextUtils.isEmpty(usernameInput.getText().toString())) {
                    ToastUtil.show("用户名不能为空");
                } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    ToastUtil.show("密码不能为空");
                } else {
                    // 更新登录按钮显示状态
                    confirmButton.setText("正在登录...");
                    // Making the button unclickable stops a second tap from starting a parallel
                    // login thread. The worker thread makes it clickable again when it finishes,
                    // but the label keeps the text set here.
                    confirmButton.setClickable(false);
                    doLogin();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The register dialog is shown before this one closes. The isShowing guard skips
                // dismiss when this dialog is already closed.
                new RegisterDialog(context, sdkPlugin, loginCallback).show();
                if (LoginDialog.this.isShowing()) {
                    LoginDialog.this.dismiss();
                }
            }
        });

        usernameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the username also wipes the password, so a cached password is not left
                // beside a username typed from scratch.
                if (TextUtils.isEmpty(usernameInput.getText().toString())) {
                    passwordInput.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Runs the network call off the UI thread after a fixed one-second pause. Only the first reply
     * entry whose api is 50011 is handled, and the loop stops there. If no entry matches, nothing
     * is notified and the dialog stays open.
     */
    private void doLogin() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    // Hashtable rejects null values, so a null from PasswordEncoder.encode would
                    // throw NullPointerException here and be reported through the catch block as a
                    // login failure.
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("api", 50011);
                    params.put("userName", usernameInput.getText().toString());
                    params.put("password", PasswordEncoder.encode(passwordInput.getText().toString()));

                    params.put("realName", "");
                    params.put("idCard", "");

                    String resultStr = DefaultSdkPlugin.httpRequest(params);

                    JSONArray arr = new JSONArray(resultStr);
                    int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // message is read with getString before the api check. Any entry lacking
                        // api, code or message therefore throws JSONException, and the whole
                        // attempt fails through the catch even if a later entry would have
                        // matched.
                        int api = obj.getInt("api");
                        int code = obj.getInt("code");
                        String message = obj.getString("message");
                        if (api == 50011) {
                            //登录
                            if (code == 1) {
                                // A code of 1 means success. The user fields come from the nested
                                // data object; getJSONObject throws if data is absent, while the
                                // opt getters below tolerate missing keys.
                                UserInfo userInfo = new UserInfo();
                                obj = obj.getJSONObject("data");
                                userInfo.setUserId(obj.optString("userId"));
                                userInfo.setUserName(obj.optString("userName"));
                                userInfo.setNickName(obj.optString("nickName"));
                                userInfo.setUnixTime(obj.optString("systemTime"));
                                // The server's token goes to tokenInner and its gameToken goes to
                                // token; keep the two apart when changing this mapping.
                                userInfo.setTokenInner(obj.optString("token"));
                                userInfo.setToken(obj.optString("gameToken"));

                                userInfo.setCoinNum(obj.optDouble("coin"));
                                // firstRegisterStatus marks a new user only when it is exactly 1,
                                // and an absent value counts as 0. identityVerify defaults to 1
                                // when absent, and an empty or missing birth is replaced by a
                                // fixed fallback date.
                                userInfo.setNewUser(obj.optInt("firstRegisterStatus", 0) == 1);
                                userInfo.setBirthDate(TextUtils.isEmpty(obj.optString("birth")) ? "19990909" : obj.optString("birth"));
                                userInfo.setIdentityVerify(obj.optInt("identityVerify", 1));
                                // The user is stored on the plugin and broadcast before the
                                // credentials are cached and before LoginCallback is posted.
                                sdkPlugin.setCurrentUser(userInfo);
                                DefaultSdkPlugin.notifyLoginSuccess(userInfo);

                                // The cache keeps the password as typed, not the encoded form.
                                // initAccountFields puts that plain value back into the field on
                                // the next login.
                                AccountCache.getInstance().setUsername(usernameInput.getText().toString());
                                AccountCache.getInstance().setPassword(passwordInput.getText().toString());

                                DefaultSdkPlugin.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // prepare is called only when the static isPrepared check
                                        // reports false, and always before onLoginResult.
                                        if (!LoginCallback.isPrepared()) {
                                            loginCallback.prepare();
                                        }
                                        loginCallback.onLoginResult(true);
                                    }
                                });
                                // A successful login ends in the same toast-and-close path as a
                                // failed one.
                                showMessageAndDismiss("登录成功.", LoginDialog.this);
                            } else {
                                // A code other than 1 sends the server message both to the
                                // listeners and to the screen.
                                DefaultSdkPlugin.notifyLoginFailed(message);
                                showMessageAndDismiss(message, LoginDialog.this);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network, JSON or encoding errors pass the exception message to the listeners
                    // but show a generic text to the user.
                    DefaultSdkPlugin.notifyLoginFailed(e.getMessage());
                    showMessageAndDismiss("登录异常.", LoginDialog.this);
                }
                // Reached after success, failure or exception alike, so taps are accepted again
                // for a retry.
                confirmButton.setClickable(true);
            }
        }).start();
    }

    /**
     * 展示message消息并关闭
     */
    void showMessageAndDismiss(String message, final LoginDialog ld) {
        // The dialog is passed in because callers run inside an anonymous Runnable. The null and
        // isShowing checks make a repeated or late call skip dismiss.
        ToastUtil.show(message);
        DefaultSdkPlugin.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 关闭对话框
                if (ld != null && ld.isShowing()) {
                    ld.dismiss();
                }
            }
        });
    }

    @Override
    public void buildLayout(LinearLayout contentLayout) {

        // All sizes and margins below are raw pixels, since LinearLayout.LayoutParams takes pixel
        // values.
        TextView tipsView = new TextView(context);
        tipsView.setText("\n提示：建议使用运营提供的测试账号，自己注册的账号需要联系运营添加平台币！");
        tipsView.setTextSize(10);
        tipsView.setTextColor(Color.parseColor("#FF0000"));
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsParams.gravity = Gravity.CENTER;
        tipsParams.leftMargin = 30;
        tipsParams.rightMargin = 20;
        tipsView.setLayoutParams(tipsParams);
        contentLayout.addView(tipsView);

        usernameInput = new EditText(context);
        usernameInput.setHint("账号");
        usernameInput.setTextSize(14);
        usernameInput.setTextColor(Color.parseColor("#2F0000"));
        // Prefilled here so the field has content before initAccountFields replaces it with the
        // cached or default name.
        usernameInput.setText(defaultUserName);
        usernameInput.setHintTextColor(Color.parseColor("#ADADAD"));
        // Making the container focusable in touch mode lets it take focus itself instead of
        // handing focus to the first EditText.
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        // Fixed height of 120 pixels, full width minus 30-pixel side margins.
        LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
        usernameParams.gravity = Gravity.CENTER;
        usernameParams.leftMargin = 30;
        usernameParams.rightMargin = 30;
        usernameParams.topMargin = 20;
        usernameInput.setLayoutParams(usernameParams);
        contentLayout.addView(usernameInput);


        passwordInput = new EditText(context);
        passwordInput.setHint("密码");
        passwordInput.setText("");
        passwordInput.setSingleLine();
        passwordInput.setTextSize(14);
        passwordInput.setTextColor(Color.parseColor("#2F0000"));
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The transformation masks the characters on screen only. The field text stays plain, and
        // that plain text is what doLogin encodes and what the cache stores.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setHintTextColor(Color.parseColor("#ADADAD"));
        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
        passwordParams.gravity = Gravity.CENTER;
        passwordParams.leftMargin = 30;
        passwordParams.rightMargin = 30;
        passwordParams.topMargin = 20;
        passwordInput.setLayoutParams(passwordParams);
        contentLayout.addView(passwordInput);

    }

}
