/*
 * Base64-encodes UTF-8 text with - and _ in place of + and /, keeping = padding and adding no line
 * breaks; "ab" gives "YWI=".
 */
package com.brivivia.supersdk.facade;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 密码和token的URL安全Base64编码，不换行。
 */
public class PasswordEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
