/*
 * Reports app activation to the server on a pooled worker thread, and when the reply is not a
 * success, posts a Handler message that calls the same method again after five seconds. A static
 * counter shared by all calls limits how many retries are made.
 */
package com.brivivia.supersdk.device;

import android.os.Handler;
import android.os.Message;

import com.brivivia.supersdk.api.ApiClient;
import com.brivivia.supersdk.facade.Logger;
import com.brivivia.supersdk.storage.AccountCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivationScheduler {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    // 消息 1001 表示重新上报激活
    private static final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = false;
            if (msg.what == 1001) {
                ret = true;
                scheduleActivation();
            }
            return ret;
        }
    });

    private static int retryCount = 0;

    public static void scheduleActivation() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (new ApiClient().request(23, "0", "").isSuccess()) {
                        Logger.log("应用激活上报成功");
                        AccountCache.getInstance().setActivated(true);
                    } else {
                        // The post-increment compares the old value, so failures at counts 0, 1
                        // and 2 reschedule and the fourth stops; nothing resets the counter, so
                        // this limit holds for the life of the class.
                        if (retryCount++ < 3) {
                            handler.sendEmptyMessageDelayed(1001, 5000);
                        }
                    }
                } catch (Exception e) {
                    // A thrown exception schedules no retry.
                    e.printStackTrace();
                }
            }
        });
    }

}
