/*
 * Starts a payment for the game: it validates the request, fetches server pay data on a background
 * thread and then hands off to ChudianSdk.payDirect on the main thread. startPay stores the
 * Activity and PayInfoBean in fields that both threads read and then posts message 32 to
 * WorkerHandler. The worker calls fetchPayResponse between show (16) and dismiss (19) messages to
 * uiHandler, then posts 17, 20 or 18 depending on the response. Each of those three UI cases
 * clears activity and resets payInProgress, so the next startPay can go ahead.
 */
package com.brivivia.supersdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivivia.supersdk.storage.AccountCache;
import com.brivivia.supersdk.api.PayRequestBuilder;
import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.connection.AbsSdkPlugin.PayResponse;
import com.brivivia.supersdk.facade.ChudianSdk;
import com.brivivia.supersdk.facade.Logger;
import com.brivivia.supersdk.facade.ToastUtil;

import java.math.BigDecimal;

/**
 * 支付参数获取工具。
 *
 */
public class PayHelper {
	/**
	 * Created lazily by the synchronized getInstance, so all callers share one pair of handlers
	 * and one worker thread.
	 */
	private static PayHelper instance;
	private ProgressDialog progressDialog;
	/**
	 * Set in startPay before the fetch is queued and reset only in UI cases 17, 20 and 18, so a
	 * second tap while a fetch is pending only shows a toast.
	 */
	private boolean payInProgress;
	/**
	 * Written in startPay and read on both the worker thread and the main thread; it is set back
	 * to null once a result is handled.
	 */
	private Activity activity;
	private PayInfoBean payInfo;
	private Handler uiHandler;
	private HandlerThread handlerThread;
	private WorkerHandler workerHandler;

	private PayHelper() {
		// Runs on the main looper because the dialog, the toasts and payDirect all touch UI.
		this.uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 16: {
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				}
				// The dialog is dropped only when it is showing; startPay builds a new one for
				// each payment anyway.
				case 19: {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					break;
				}
				case 17: {
					// Both branches end the payment, so the fields are reset after the if-else.
					if (activity != null && payInfo != null && msg.obj != null) {
						if (!(msg.obj instanceof PayResponse) && !(msg.obj instanceof String)) {
							ToastUtil.show("提交订单失败，请重试.(internal error)");
						} else if (msg.obj instanceof PayResponse) {
							PayResponse response = (PayResponse) msg.obj;
							payInfo.setServerPayData(response.getPayData());
							payInfo.setServerOrderId(response.getOrderId());
							payInfo.setServerExt(response.getExt());
							payInfo.setFlagMsg(response.getFlagMsg());

							Logger.log("--serverPayData=" + payInfo.getServerPayData());
							ChudianSdk.payDirect(activity, payInfo);
						} else {
							String payData = (String) msg.obj;
							payInfo.setServerPayData(payData);

							Logger.log("--chudian_serverPayData=" + payInfo.getServerPayData());
							ChudianSdk.payDirect(activity, payInfo);
						}
					} else {
						ToastUtil.show("提交订单失败，请重试.mActivity = " + String.valueOf(activity));
					}
					activity = null;
					payInProgress = false;
					break;
				}
				// Case 20 means a non-null response whose isSuccess is false; its message is shown
				// to the user.
				case 20: {
					if (activity != null && msg.obj != null) {
						if (msg.obj instanceof PayResponse) {
							PayResponse response = (PayResponse) msg.obj;
							ToastUtil.show("提交订单失败." + response.getRespMsg());
						} else {
							ToastUtil.show("提交订单失败.20");
						}
					} else {
						ToastUtil.show("提交订单失败.");
					}
					activity = null;
					payInProgress = false;
					break;
				}
				// Case 18 means neither the plugin nor the request builder returned a response.
				case 18:
					ToastUtil.show("提交订单失败，请重试.18");
					activity = null;
					payInProgress = false;
					break;
				}
			}
		};
		// One looper thread for the life of the singleton, so its messages run one at a time.
		this.handlerThread = new HandlerThread("PayHelper:" + this.getClass().getSimpleName());
		this.handlerThread.start();
		this.workerHandler = new WorkerHandler(this.handlerThread.getLooper());
	}

	/**
	 * Blocking call made on the worker thread; a successful plugin response wins, and otherwise
	 * the SDK's own request is built from the same payInfo.
	 */
	private PayResponse fetchPayResponse() {
		AbsSdkPlugin plugin = SdkCore.getPlugin();
		PayResponse response = null;
		if (plugin != null) {
			response = plugin.requestPayData(payInfo);
			if (response != null && response.isSuccess()) {
				return response;
			}
		}

		Context context = SdkCore.getContext();
		String cpUserId = SdkCore.getUserId();
		long gameId = SdkCore.getAppId();
		// The price is sent in the base unit: Yuan 6 becomes "600", and Li 25 becomes "2.5", since
		// dividing by 10 always terminates.
		String price = "" + payInfo.getPrice();
		if (payInfo.getMoneyUnit() != null) {
			BigDecimal bigDecimal = new BigDecimal(price);
			switch (payInfo.getMoneyUnit()) {
			case Yuan:
				price = bigDecimal.multiply(new BigDecimal(100)).toString();
				break;
			case Li:
				price = bigDecimal.divide(new BigDecimal(10)).toString();
				break;
			default:
				break;
			}
		}
		String priceUnitDesc = payInfo.getPriceUnitDesc();
		String orderId = payInfo.getOrderId();
		String productId = payInfo.getProductId();
		String cpServerId = payInfo.getServerId();
		String cpRoleId = payInfo.getRoleId();
		String roleName = payInfo.getRoleName();
		String cpExt = payInfo.getExt1();
		int loginType = AccountCache.getInstance().getLoginType();
		// Installed apps are sent as 1 or 0 flags.
		int isZfbInstall = ChudianSdk.isPackageExists(context, "com.eg.android.AlipayGphone") ? 1 : 0;
		int isWxInstall = ChudianSdk.isPackageExists(context, "com.tencent.mm") ? 1 : 0;
		String pluginPlatformCode = ChudianSdk.getPluginPlatformCode(plugin);
		PayRequestBuilder payRequestBuilder = new PayRequestBuilder();
		// May return null or a failed response; WorkerHandler maps these to UI cases 18 and 20.
		response = payRequestBuilder.build(cpUserId, gameId, price, priceUnitDesc, orderId, productId, cpServerId,
				cpRoleId, roleName, cpExt, "", loginType, isZfbInstall, isWxInstall,
				0,
				pluginPlatformCode);
		return response;
	}

	public static synchronized PayHelper getInstance() {
		if (PayHelper.instance == null) {
			PayHelper.instance = new PayHelper();
		}
		return PayHelper.instance;
	}

	/**
	 * 开始支付。
	 *
	 * @param activity
	 *            支付界面关联的Activity对象。
	 * @param payInfo
	 *            支付信息对象。
	 */
	public synchronized void startPay(Activity activity, PayInfoBean payInfo) {
		if (activity == null) {
			ToastUtil.show("activity is null.");
			return;
		}
		if (payInfo == null) {
			ToastUtil.show("payInfo 不能为null.");
			return;
		}
		if (TextUtils.isEmpty(payInfo.getOrderId())) {
			ToastUtil.show("订单号不能为空！");
			return;
		}
		Logger.log("--payInfo=" + payInfo.toString());
		this.activity = activity;
		this.payInfo = payInfo;
		SdkCore.setTopActivity(this.activity);
		this.progressDialog = new ProgressDialog(activity);
		this.progressDialog.setMessage("正在提交订单，请稍候...");
		// For host version codes below 107, the price is scaled by 100 first, so a price of 6 is
		// stored as 600.
		if (SdkCore.readVersionCode(SdkCore.getContext()) < 107) {
			int price = payInfo.getPrice();
			this.payInfo.setPrice(price * 100);
		}
		// A trusted plugin skips both the fetch and the payInProgress guard and goes straight to
		// UI case 17 with the order id.
		if (ChudianSdk.isSdkPluginTrusted(SdkCore.getPlugin())) {
			this.uiHandler.obtainMessage(17, this.payInfo.getOrderId()).sendToTarget();
		} else if (this.payInProgress) {
			ToastUtil.show("正在提交订单，请稍候...");
		} else {
			this.payInProgress = true;
			this.workerHandler.sendEmptyMessage(32);
		}
	}

	private class WorkerHandler extends Handler {
		WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Fetches only when payInfo is set; the dismiss message is posted before the result
			// message, so the dialog closes before payDirect or any toast.
			case 32: {
				if (payInfo != null) {
					uiHandler.sendEmptyMessage(16);
					PayResponse response = fetchPayResponse();
					uiHandler.sendEmptyMessage(19);
					if (response != null && response.isSuccess()) {
						uiHandler.obtainMessage(17, response).sendToTarget();
					} else {
						if (response != null && !response.isSuccess()) {
							uiHandler.obtainMessage(20, response)
									.sendToTarget();
						} else {
							uiHandler.sendEmptyMessage(18);
						}
					}
				}
			}
			}
		}
	}
}
