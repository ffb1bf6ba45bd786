/*
 * Shows a registration form for a new account, sends it to the server on a worker thread, and on
 * success sets the plugin's current user and reports the login. The dialog builds its tip text and
 * two input fields in buildLayout, then wires its cancel and confirm buttons in onCreate. Confirm
 * checks that neither field is empty, disables the button and starts startRegister, which posts
 * the request and parses a JSON array reply. Results reach the game through DefaultSdkPlugin
 * notifications, AccountCache and the LoginCallback. Cancel swaps back to a LoginDialog that
 * shares the same plugin and callback.
 */
package com.brivivia.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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

@SuppressLint("NewApi") public class RegisterDialog extends BaseDialog
{

	private DefaultSdkPlugin plugin;

	private EditText accountInput;

	private EditText passwordInput;

	private LoginCallback loginListener;

	/**
	 * The plugin and callback are kept so that a LoginDialog opened from here, and a successful
	 * registration, can report through the same objects.
	 */
	public RegisterDialog(@NonNull Context context, DefaultSdkPlugin plugin, LoginCallback loginListener) {
		super(context);
		this.context = context;
		this.plugin = plugin;
		this.loginListener = loginListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("注册新账号");
		setCancelText("登录");
		setConfirmText("注册");
		bindListeners();
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The login dialog is shown before this one is dismissed, so there is no moment
				// with neither dialog on screen.
				new LoginDialog(context, RegisterDialog.this.plugin, RegisterDialog.this.loginListener).show();
				if(RegisterDialog.this.isShowing()) {
					RegisterDialog.this.dismiss();
				}

			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(accountInput.getText().toString())) {
					ToastUtil.show("用户名不能为空");
					return;
				}

				if (TextUtils.isEmpty(passwordInput.getText().toString())) {
					 ToastUtil.show("密码不能为空");
					return;
				}
				// Disabling the button stops a second request while one is running. startRegister
				// makes it clickable again after success, failure or exception.
				confirmButton.setText("正在注册..");
				confirmButton.setClickable(false);

				startRegister();
			}
		});
	}

	/**
	 * The toast is raised on the calling thread, and only the dismissal is posted to the UI
	 * thread. A null or already hidden dialog is left alone.
	 */
	void showMessageAndDismiss(final String message,final RegisterDialog dialog){

		ToastUtil.show(message);
		DefaultSdkPlugin.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

	}

	private void startRegister() {
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				try {
					// Waits one second before building the request, so the "registering" label
					// stays visible at least that long.
					Thread.sleep(1000L);
					final Hashtable<String, Object> params = new Hashtable<>();
					params.put("api", 50013);
					params.put("userName", accountInput.getText().toString());
					// Only the encoded password is sent. The raw text is what later goes into
					// AccountCache.
					params.put("password", PasswordEncoder.encode(passwordInput.getText().toString()));
					params.put("realName", "");
					params.put("idCard", "");

					String result = DefaultSdkPlugin.httpRequest(params);


					// Any parse error, or a missing api, code or message key, throws into the
					// catch below and is reported as a registration exception.
					JSONArray arrayResult = new JSONArray(result);
					int size = arrayResult.length();

					// The reply may hold several entries. Only the first entry whose api is 50013
					// is handled, and the loop breaks after it. If no entry matches, the only
					// effect is that the button becomes clickable again.
					for (int i = 0; i < size; i++) {
						JSONObject jobj = arrayResult.getJSONObject(i);
						int api = jobj.getInt("api");
						int code = jobj.getInt("code");
						String message = jobj.getString("message");

						if (api == 50013) {
							if (code == 1) {
								UserInfo user = new UserInfo();
								JSONObject data = jobj.getJSONObject("data");

								user.setUserId(data.optString("userId"));
								user.setUserName(data.optString("userName"));
								user.setNickName(data.optString("nickName"));
								user.setUnixTime(data.optString("unixTime"));
								user.setTokenInner(data.optString("token"));
								user.setToken(data.optString("gameToken"));
								// The user counts as new only when firstRegisterStatus is 1. A
								// missing key gives 0, so the flag is false.
								user.setNewUser(data.optInt("firstRegisterStatus", 0) == 1);
								// If birth is missing or empty, the fixed value "19990909" is
								// stored instead.
								user.setBirthDate(TextUtils.isEmpty(data.optString("birth")) ? "19990909"
												: data.optString("birth"));
								// If identityVerify is missing, it defaults to 1.
								user.setIdentityVerify(data.optInt("identityVerify", 1));

								plugin.setCurrentUser(user);
								DefaultSdkPlugin.notifyLoginSuccess(user);
								AccountCache.getInstance().setUsername(accountInput.getText().toString());
								AccountCache.getInstance().setPassword(passwordInput.getText().toString());

								DefaultSdkPlugin.runOnUiThread(new Runnable()
								{
									@Override
									public void run() {
										// prepare runs only when LoginCallback reports it is not
										// prepared yet, and it always runs before onLoginResult.
										if (!LoginCallback.isPrepared()) {
											loginListener.prepare();
										}
										loginListener.onLoginResult(true);
									}
								});
								showMessageAndDismiss("注册成功.", RegisterDialog.this);
							} else {
								DefaultSdkPlugin.notifyLoginFailed(message);
								showMessageAndDismiss(message, RegisterDialog.this);
							}


							break;
						}

					}

				}
				catch (Exception e) {
					DefaultSdkPlugin.notifyLoginFailed("注册异常.");
					showMessageAndDismiss("注册异常.", RegisterDialog.this);
				}
				confirmButton.setClickable(true);
			}
		})
				.start();
	}

	/**
	 * The account and password fields are created here. The confirm handler reads them, so this
	 * layout must exist before confirm can be used.
	 */
	@Override
	public void buildLayout(LinearLayout container)
	{
		TextView tipsView = new TextView(context);
		tipsView.setText("\n提示：建议使用运营提供的测试账号，自己注册的账号需要联系运营添加平台币！");
		tipsView.setTextSize(10);
		tipsView.setTextColor(Color.parseColor("#FF0000"));
		LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tipsParams.gravity = Gravity.CENTER;
		tipsParams.leftMargin = 30;
		tipsParams.rightMargin = 20;
		tipsView.setLayoutParams(tipsParams);
		container.addView(tipsView);

		accountInput = new EditText(context);
		accountInput.setHint("账号");
		accountInput.setTextSize(14);
		accountInput.setTextColor(Color.parseColor("#2F0000"));
		accountInput.setHintTextColor(Color.parseColor("#ADADAD"));
		container.setFocusable(true);
		container.setFocusableInTouchMode(true);
		// Each input has a fixed height of 120 pixels, fills the width and has 30-pixel side
		// margins.
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
		inputParams.gravity = Gravity.CENTER;
		inputParams.leftMargin = 30;
		inputParams.rightMargin = 30;
		inputParams.topMargin = 20;
		accountInput.setLayoutParams(inputParams);
		container.addView(accountInput);

		passwordInput = new EditText(context);
		passwordInput.setHint("密码");
		passwordInput.setSingleLine();
		passwordInput.setTextSize(14);
		passwordInput.setTextColor(Color.parseColor("#2F0000"));
		passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The transformation masks the typed characters on screen. The field's text is still the
		// plain password.
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		passwordInput.setHintTextColor(Color.parseColor("#ADADAD"));
		LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
		passwordParams.gravity = Gravity.CENTER;
		passwordParams.leftMargin = 30;
		passwordParams.rightMargin = 30;
		passwordParams.topMargin = 20;
		passwordInput.setLayoutParams(passwordParams);
		container.addView(passwordInput);
	}
}
