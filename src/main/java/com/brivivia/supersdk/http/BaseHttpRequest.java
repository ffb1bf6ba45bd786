/*
 * Builds the form-style body for SDK HTTP requests: common device, game, channel and user fields,
 * optional batch entries sent as one JSON array, and an MD5 signature. buildParams gathers the
 * common fields through buildCommonParams, merges in the batch, adds the signature, then joins
 * everything with encodeParams. The other HttpRequest methods return defaults: no headers or
 * entity, request type 1, two timeouts of 15000, and a URL that falls back to ApiConfig.baseUrl
 * when a subclass leaves url empty.
 */
package com.brivivia.supersdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.brivivia.supersdk.core.ApiConfig;
import com.brivivia.supersdk.core.SdkCore;
import com.brivivia.supersdk.facade.ChudianSdk;
import com.brivivia.supersdk.facade.Md5Util;
import com.brivivia.supersdk.facade.ParamCodec;
import com.brivivia.supersdk.facade.PasswordEncoder;
import com.brivivia.supersdk.device.OaidHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共的http请求实现
 */
public abstract class BaseHttpRequest implements HttpRequest {
    protected String      url;
    /**
     * Null means no batch, so jsonParams is left out. An empty list still sends an encoded "[]".
     */
    private ArrayList<Hashtable<String, Object>> batchParams;

    @Override
    public String buildParams() {
        LinkedHashMap<String, Object> params = buildCommonParams();
        String jsonParams = "";
        if (batchParams != null) {
            int count = batchParams.size();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < count; i++) {
                    Hashtable<String, Object> table = batchParams.get(i);
                    JSONObject entryJson = new JSONObject();
                    for (String key : table.keySet()) {
                        // A common key that also appears in any batch entry is dropped from the
                        // top level, so that field is sent only inside jsonParams; e.g. an entry
                        // holding userId removes the top-level userId.
                        params.remove(key);
                        entryJson.put(key, table.get(key));
                    }
                    jsonArray.put(entryJson);
                }
                jsonParams = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException(e);
            }
            params.put("jsonParams", ParamCodec.encode(jsonParams));
        }

        String gameKey = SdkCore.getAppKey();
        // The fields are joined with no separators. jsonParams here is the raw JSON before
        // ParamCodec encoding, or "" when there is no batch. gameKey goes into the digest but is
        // never added to params.
        String digest = "gameId=" + SdkCore.getAppId() + "channelId=" + SdkCore.getChannelId() + "jsonParams=" + jsonParams + "gameKey=" + gameKey;
        digest = Md5Util.md5(digest);
        params.put("signature", digest);
        return encodeParams(params);
    }

    @Override
    public HttpEntity getHttpEntity() {
        return null;
    }

    /**
     * 构建公共参数
     */
    private LinkedHashMap<String, Object> buildCommonParams() {
        Context ctx = SdkCore.getContext();
        // LinkedHashMap keeps insertion order, so the encoded fields keep this order and the
        // signature, added last, comes at the end.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("deviceNo", ParamCodec.encode(ChudianSdk.getDeviceFingerprint(ctx)));
        params.put("phoneModel", ParamCodec.encode(ChudianSdk.getDeviceModel()));
        params.put("networkType", ChudianSdk.getNetworkType(ctx));
        params.put("gameId", SdkCore.getAppId());
        params.put("platform", 1);
        params.put("sdkType", 2);
        params.put("fusionSdkVersion", SdkCore.getVersionCode());
        params.put("fusionSdkVersionText", SdkCore.getVersionName());
        params.put("gameVersion", ChudianSdk.getGameVersionCode());
        params.put("gameVersionText", ParamCodec.encode(ChudianSdk.getGameVersionName()));
        params.put("channelId", SdkCore.getChannelId());
        params.put("area", ChudianSdk.readRegion(ctx));
        params.put("sdkId", SdkCore.getPlugin().getSdkId());
        params.put("deviceNoOne", ParamCodec.encode(ChudianSdk.getAndroidId(ctx)));
        params.put("deviceNoTwo", ParamCodec.encode(ChudianSdk.getImei(ctx)));
        params.put("utdId", ChudianSdk.getUtdid(ctx));
        // userId, userName and token are sent only when non-empty; the token is passed through
        // PasswordEncoder first.
        if (!TextUtils.isEmpty(SdkCore.getUserId())) {
            params.put("userId", SdkCore.getUserId());
        }
        if (!TextUtils.isEmpty(SdkCore.getUserName())) {
            params.put("userName", SdkCore.getUserName());
        }
        if (!TextUtils.isEmpty(SdkCore.getInnerToken())) {
            params.put("token", PasswordEncoder.encode(SdkCore.getInnerToken()));
        }
        params.put("oaid", OaidHelper.getInstance().getOaid());
        return params;
    }

    private String encodeParams(LinkedHashMap<String, Object> params) {
        // The empty check keeps deleteCharAt from running on an empty builder.
        if (params == null || params.size() <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            // Values are appended by string conversion with no escaping, so a null value is
            // written as "null"; e.g. {a=1, b=2} gives a=1&b=2& before the trim.
            sb.append(key + "=" + params.get(key) + "&");
        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public void setBatchParams(ArrayList<Hashtable<String, Object>> batchParams) {
        this.batchParams = batchParams;
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public Hashtable<String, String> getHeaders() {
        return null;
    }

    @Override
    public Hashtable<String, Object> getTimeouts() {
        // A new table is built on each call, so a caller that changes it does not affect other
        // requests.
        Hashtable<String, Object> timeouts = new Hashtable<String, Object>();
        timeouts.put("conn-timeout", 15000);
        timeouts.put("socket-timeout", 15000);
        return timeouts;
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            // The fallback is stored in url, so later calls keep this value even if
            // ApiConfig.baseUrl changes.
            url = ApiConfig.baseUrl;
        }
        return url;
    }

}
