/*
 * URL-encodes a value as UTF-8 form data; for example, "a b&c" becomes "a+b%26c".
 */
package com.brivivia.supersdk.facade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求参数的URL编码（UTF-8）。
 */
public class ParamCodec {

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
