/*
 * Sends one activation report (request 23); success marks the account as activated in
 * AccountCache. A failure schedules message 1001 on OaidHelper's handler, which runs this task
 * again on a new thread.
 */
package com.brivivia.supersdk.device;

import com.brivivia.supersdk.api.ApiClient;
import com.brivivia.supersdk.facade.Logger;
import com.brivivia.supersdk.storage.AccountCache;

class ActivationRetryTask implements Runnable {
    @Override
    public void run() {
        try {
            if (!new ApiClient().request(23, "0", "").isSuccess()) {
                // retries is read before the increment. Starting from 0, failures at counts 0, 1
                // and 2 each schedule another try 5 seconds later, so at most three retries
                // follow.
                int retries = OaidHelper.getRetryCount();
                OaidHelper.setRetryCount(retries + 1);
                if (retries < 3) {
                    OaidHelper.getRetryHandler().sendEmptyMessageDelayed(1001, 5000L);
                }
            } else {
                Logger.log("应用激活上报成功");
                AccountCache.getInstance().setActivated(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
