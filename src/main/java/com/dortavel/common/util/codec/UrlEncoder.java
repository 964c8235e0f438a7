/*
 * Form-style URL encoding through URLEncoder, so a space becomes "+"; the one-argument encode uses
 * UTF-8.
 */
package com.dortavel.common.util.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding for header and query values; null gives "".
 */
public class UrlEncoder {

    public static String encode(String value) {
        return encode(value, "UTF-8");
    }

    public static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
