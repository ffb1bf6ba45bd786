/*
 * Asks the SDK server to create a payment order. build packs the order fields into one parameter
 * table for API 50021, sends it with ApiClient.send, and turns the reply into a PayResponse. A
 * failed server code still yields a PayResponse; only an exception yields null.
 */
package com.brivivia.supersdk.api;

import com.brivivia.supersdk.connection.AbsSdkPlugin.PayResponse;
import com.brivivia.supersdk.facade.Logger;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 向sdk服务端请求支付订单。
 */
public class PayRequestBuilder {

    /**
     * @return 服务端的订单，无法连接服务端时返回null。
     */
    public PayResponse build(String cpUserId, long gameId, String price, String priceUnitDesc, String orderId,
                             String productId, String cpServerId, String cpRoleId, String roleName, String cpExt,
                             String payType, int loginType, int isZfbInstall, int isWxInstall, int sandbox,
                             String pluginPlatformCode) {
        // Hashtable rejects null values, so cpUserId, price, orderId, payType and
        // pluginPlatformCode must be non-null. A null one throws NullPointerException here,
        // outside the try, straight to the caller. The optional fields go through text instead.
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("api", 50021);
        params.put("cpUserId", cpUserId);
        params.put("cpGameId", gameId);
        params.put("price", price);
        params.put("priceUnitDesc", text(priceUnitDesc));
        params.put("cpOrderId", orderId);
        params.put("productId", text(productId));
        params.put("cpServerId", text(cpServerId));
        params.put("cpRoleId", text(cpRoleId));
        params.put("roleName", text(roleName));
        params.put("cpExt", text(cpExt));
        params.put("payType", payType);
        params.put("loginType", loginType);
        params.put("isZfbInstall", isZfbInstall);
        params.put("isWxInstall", isWxInstall);
        params.put("sandbox", sandbox);
        params.put("pluginPlatformCode", pluginPlatformCode);
        try {
            ApiClient.Result result = ApiClient.send(params);
            // On a failed code the data is ignored, so the four order fields come out as empty
            // strings while the server message is kept.
            JSONObject data = result.isSuccess() ? result.getData() : new JSONObject();
            return new PayResponse(result.isSuccess(), result.getMessage(), data.optString("payData"),
                    data.optString("orderId"), data.optString("ext"), data.optString("flagMsg"));
        } catch (Exception e) {
            Logger.log("--请求订单失败. msg=" + e.getMessage());
            return null;
        }
    }

    /**
     * Maps null to an empty string so that optional fields can go into the Hashtable.
     */
    private static String text(String value) {
        return value != null ? value : "";
    }
}
