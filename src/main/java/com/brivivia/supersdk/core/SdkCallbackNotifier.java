/*
 * Delivers login and pay results to the callbacks registered with SdkCore, always on the main
 * thread. Each notify method reads the current callback under the class lock, then posts a
 * Runnable that calls it inside a try/catch, so an exception thrown by the callback is printed
 * instead of reaching the main looper. Login success and pay success clear the registered callback
 * after it is called, which makes them one-shot. Failure and cancel leave the callback registered,
 * so a later retry can still report a result.
 */
package com.brivivia.supersdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivivia.supersdk.storage.AccountCache;
import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.common.callback.ISdkLoginCallback;
import com.brivivia.supersdk.common.callback.ISdkPayCallback;
import com.brivivia.supersdk.facade.ChudianSdk;
import com.brivivia.supersdk.facade.Logger;

/**
 * sdk回调通知器。
 *
 */
public final class SdkCallbackNotifier {

	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whatever thread called
	 * notify.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 回调sdk登录成功。
	 *
	 * @param userInfo
	 *            登录成功返回的用户信息。
	 */
	public static synchronized void notifyLoginSuccess(final UserInfo userInfo) {
		Logger.log("--notifyLoginSuccess.");
		if (userInfo != null) {
			Logger.log("--" + userInfo.toString());
		}
		// The callback is captured now, so replacing it before the Runnable runs does not change
		// who gets this result.
		final ISdkLoginCallback callback = SdkCore.getLoginCallback();
		if (callback != null) {
			final Bundle ext = new Bundle();
			ext.putString("cd_key_birthdate", userInfo.getBirthDate());
			ext.putInt("cd_key_identity_Verify", userInfo.isIdentityVerify());
			post(new Runnable() {
				@Override
				public void run() {
					try {
						// The logged-in flag is set before the callback is called, so it stays
						// true even if onLoginSuccess throws; in that case the callback is not
						// cleared.
						AccountCache.getInstance().setLoggedIn(true);
						callback.onLoginSuccess(userInfo.getUserId(),
								userInfo.getToken(), ext);
						SdkCore.setLoginCallback(null);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The login page is closed outside the try, so it runs even when the callback
					// throws.
					Activity topActivity = SdkCore.getTopActivity();
					if (topActivity != null) {
						ChudianSdk.closeLoginPage(topActivity);
					}
				}
			});
		}
	}

	/**
	 * 回调sdk登录失败。
	 *
	 * @param message
	 *            登录失败信息。
	 */
	public static synchronized void notifyLoginFailed(final String message) {
		Logger.log("--notifyLoginFailed.(" + message + ")");
		final ISdkLoginCallback callback = SdkCore.getLoginCallback();
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					try {
						callback.onLoginFailed(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 回调sdk支付成功。
	 */
	public static synchronized void notifyPaySuccess() {
		Logger.log("--notifyPaySuccess.");
		final ISdkPayCallback callback = SdkCore.getPayCallback();
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					try {
						callback.onPaySuccess();
						// Cleared only when onPaySuccess returns normally.
						SdkCore.setPayCallback(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 回调sdk支付失败。
	 *
	 * @param message
	 *            支付失败信息。
	 */
	public static synchronized void notifyPayFailed(final String message) {
		Logger.log("--notifyPayFailed.(" + message + ")");
		final ISdkPayCallback callback = SdkCore.getPayCallback();
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					try {
						callback.onPayFailed(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 回调sdk支付取消。
	 */
	public static synchronized void notifyPayCancel() {
		Logger.log("--notifyPayCancel.");
		final ISdkPayCallback callback = SdkCore.getPayCallback();
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					try {
						callback.onPayCancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * A shared entry point for main-thread work.
	 */
	public static void post(Runnable action) {
		mainHandler.post(action);
	}

	public static void postDelayed(Runnable action, long delayMillis) {
		mainHandler.postDelayed(action, delayMillis);
	}
}
