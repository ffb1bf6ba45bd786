/*
 * Describes one request to the SDK server: URL, request type, headers, timeouts, and the body as a
 * string or as an HttpEntity.
 */
package com.brivivia.supersdk.http;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * 一个发往sdk服务端的http请求。
 */
public interface HttpRequest {

    String buildParams();

    HttpEntity getHttpEntity();

    int getRequestType();

    Hashtable<String, String> getHeaders();

    Hashtable<String, Object> getTimeouts();

    String getUrl();
}
