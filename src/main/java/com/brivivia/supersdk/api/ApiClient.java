/*
 * Sends one API call to the SDK server and wraps the reply as a Result. request builds the
 * parameter table, and send posts it through DefaultSdkPlugin.httpRequest and reads the first
 * object of the returned JSON array. Any failure becomes a Result with code 0.
 */
package com.brivivia.supersdk.api;

import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.facade.Logger;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向sdk服务端发送一条接口请求。
 */
public class ApiClient {

    public Result request(int api, String type, String content) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("api", api);
        params.put("type", type);
        params.put("content", content);
        try {
            return send(params);
        } catch (Exception e) {
            Logger.log("--接口" + api + "请求失败. msg=" + e.getMessage());
            // Network or parsing failures never escape from here; the exception message becomes
            // the Result message, and data is null.
            return new Result(0, e.getMessage(), null);
        }
    }

    static Result send(Hashtable<String, Object> params) throws Exception {
        // Only one table is sent, so element 0 is its reply. A missing code throws, while a
        // missing message or data gives "" or null.
        JSONObject obj = new JSONArray(DefaultSdkPlugin.httpRequest(params)).getJSONObject(0);
        return new Result(obj.getInt("code"), obj.optString("message"), obj.optJSONObject("data"));
    }

    public static class Result {

        private final int code;

        private final String message;

        private final JSONObject data;

        Result(int code, String message, JSONObject data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public boolean isSuccess() {
            // Only code 1 counts as success, so the 0 used for failures, or any other code, is a
            // failure.
            return code == 1;
        }

        public String getMessage() {
            return message;
        }

        public JSONObject getData() {
            return data;
        }
    }
}
