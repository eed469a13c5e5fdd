package com.cybezo.utils;

import android.util.Base64;

/**
 * Bytes to a one-line text and back, for values kept in text files.
 */
public class CalUtils {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
