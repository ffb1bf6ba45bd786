/*
 * A lazily created singleton that fetches the device OAID asynchronously through DeviceID and
 * stores the result for getOaid. It also holds the static retry counter and main-looper handler
 * that ActivationRetryTask uses to reschedule activation reports.
 */
package com.brivivia.supersdk.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivivia.supersdk.facade.Logger;
import com.brivivia.supersdk.storage.AccountCache;
import com.openoaid.api.DeviceID;
import com.openoaid.api.IGetter;

public class OaidHelper {

    private static volatile OaidHelper instance;

    private static int retryCount;

    private static Handler retryHandler;

    private String oaid;

    /**
     * Set before the asynchronous call, so a fetch that ends in onOAIDGetError is not restarted by
     * later init calls.
     */
    private boolean initCalled;

    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    public OaidHelper() {
        initCalled = false;
    }

    public void init(Context cxt) {
        if (cxt == null) {
            Logger.log("oaid init cxt = null");
            return;
        }
        AccountCache accountCache = AccountCache.getInstance();
        // When OAID is disabled in AccountCache, init does nothing and initCalled stays false, so
        // a later call after it is enabled can still fetch.
        if (accountCache.isOaidEnabled()) {
            if (initCalled) {
                Logger.log("--已调用过oaid init方法");
                return;
            }
            Logger.log("--init oaid");
            initCalled = true;
            DeviceID.getOAID(cxt, new IGetter() {
                @Override
                public void onOAIDGetComplete(String s) {
                    // oaid stays null until this callback fires; getOaid turns that into "".
                    oaid = s;
                    Logger.log("--mOaid=" + oaid);
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    Logger.log("--get mOaid error. msg=" + e.getMessage());
                }
            });
        }
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    /**
     * 消息 1001 表示重新上报激活
     */
    public static synchronized Handler getRetryHandler() {
        if (retryHandler == null) {
            // Bound to the main looper, so messages are handled on the main thread; the task's
            // network request is moved to a new thread. Created only once, under the class lock.
            retryHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 1001) {
                        new Thread(new ActivationRetryTask()).start();
                        return true;
                    }
                    // Returning false lets the Handler fall through to its own handleMessage,
                    // which does nothing for a plain Handler.
                    return false;
                }
            });
        }
        return retryHandler;
    }

    public String getOaid() {
        return !TextUtils.isEmpty(oaid) ? oaid : "";
    }

}
