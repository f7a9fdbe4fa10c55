package com.zenriza.pwrd.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for short texts the SDK keeps (the install id file).
 * <p>
 * Scheme: AES in CBC mode with PKCS#5 padding ("AES/CBC/PKCS5Padding"). The key is the UTF-8 bytes
 * of the key text as they are (16, 24 or 32 bytes: AES-128/192/256; no hashing or stretching).
 * Each encryption draws a fresh random 16-byte IV; the result is Base64 (standard alphabet, with
 * padding, no line breaks) of IV followed by the cipher text. The plain text is UTF-8.
 */
public class ZenrizaPwrdAESUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String Encrypt(String plain, String key) throws Exception {
        byte[] sealed = encrypt(key.getBytes(UTF_8), plain.getBytes(UTF_8));
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    public static String Decrypt(String sealed, String key) throws Exception {
        byte[] plain = decrypt(key.getBytes(UTF_8), Base64.decode(sealed, Base64.DEFAULT));
        return new String(plain, UTF_8);
    }

    /** IV (16 random bytes) followed by the AES/CBC/PKCS5Padding cipher text of plain. */
    static byte[] encrypt(byte[] key, byte[] plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        byte[] sealed = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, sealed, 0, IV_LENGTH);
        System.arraycopy(body, 0, sealed, IV_LENGTH, body.length);
        return sealed;
    }

    /** Reverses encrypt: the first 16 bytes are the IV, the rest the cipher text. */
    static byte[] decrypt(byte[] key, byte[] sealed) throws Exception {
        if (sealed == null || sealed.length <= IV_LENGTH) {
            throw new IllegalArgumentException("too short for IV and cipher text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(sealed, 0, IV_LENGTH)));
        return cipher.doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
    }
}
