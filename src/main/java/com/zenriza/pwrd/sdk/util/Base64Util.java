package com.zenriza.pwrd.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Opens the request-signing key the server sends in its config (and with code 30002).
 * <p>
 * The server sends Base64 (standard alphabet) of: a random 16-byte IV, followed by the key's UTF-8
 * text encrypted with AES/CBC/PKCS5Padding under the built-in key below (its UTF-8 bytes as they
 * are, 16 bytes: AES-128). That is the same scheme as {@link ZenrizaPwrdAESUtil}.
 */
public class Base64Util {

    /** The built-in key shared with the server; a placeholder here, the real one is not in the sources. */
    private static final String KEY = "YOUR_CFG_KEY_16B";

    public static byte[] getKey() {
        return KEY.getBytes(Charset.forName("UTF-8"));
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        return ZenrizaPwrdAESUtil.decrypt(key, data);
    }
}
