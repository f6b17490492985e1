package com.bravovio.horseman.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password encryption for login and password change: AES/CBC/PKCS5Padding with the app's fixed
 * 16-byte key. The IV is the request's millisecond timestamp written as 16 digits
 * (zero-padded), so the server decrypts with the timestamp sent beside the password. The result
 * is Base64 without line breaks.
 */
public class AesCBCUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "HorseManPwdKey16".getBytes(StandardCharsets.UTF_8);

    /**
     * Encrypted password; "" when it cannot be encrypted.
     */
    public static String getPasswordEncryptKey(long timestamp, String password) {
        if (password == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv(timestamp)));
            byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    private static byte[] iv(long timestamp) {
        return String.format(Locale.ROOT, "%016d", timestamp).getBytes(StandardCharsets.UTF_8);
    }
}
