/*
 * Sends a HttpRequest as a UTF-8 form POST over HttpURLConnection and returns the response body as
 * a string. The request supplies the URL, its timeouts and the encoded parameters. The connection
 * is released whether or not the exchange succeeds, and network or HTTP failures reach the caller
 * as IOException.
 */
package com.brivivia.supersdk.http;

import com.brivivia.supersdk.facade.FileUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
 * 以表单POST发送HttpRequest，返回响应内容。
 */
public class HttpSender {

    public static String post(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        Hashtable<String, Object> timeouts = request.getTimeouts();
        // The timeouts table must hold Integer values under conn-timeout and socket-timeout. If a
        // key is absent, unboxing throws a NullPointerException before any data is sent.
        connection.setConnectTimeout((Integer) timeouts.get("conn-timeout"));
        connection.setReadTimeout((Integer) timeouts.get("socket-timeout"));
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try {
            // Closing the body stream sends the complete form before the response is read.
            // buildParams must already be URL-encoded, as the Content-Type header declares.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.buildParams().getBytes("UTF-8"));
            }
            // For an error status, getInputStream throws, so only a successful response body is
            // ever returned.
            return FileUtils.readStream(connection.getInputStream());
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
