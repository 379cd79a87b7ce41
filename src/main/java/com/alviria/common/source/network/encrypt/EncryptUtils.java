/*
 * Encrypts and decrypts text with AES in CBC mode and returns Base64 without line breaks. The
 * static block loads a default key and IV from an asset properties file once, when the class is
 * first used. encrypt and decrypt take the key and IV as arguments, so callers can pass these
 * fields or their own.
 */
package com.alviria.common.source.network.encrypt;

import android.util.Base64;

import com.alviria.helper.ApplicationUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Share-code cipher: AES/CBC/PKCS5Padding, Base64 text. Key and IV are the settings share_key and
 * share_iv in assets/server.properties (16 bytes each).
 */
public class EncryptUtils {
    public static String key;
    public static String IV_PARAM;

    static {
        Properties settings = new Properties();
        try (InputStream in = ApplicationUtil.getContext().getAssets().open("server.properties")) {
            settings.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        key = settings.getProperty("share_key");
        IV_PARAM = settings.getProperty("share_iv");
    }

    public static String encrypt(String data, String key, String iv) throws Exception {
        // Key and IV bytes come from UTF-8, so each must encode to a length AES accepts, or init
        // throws. Three input bytes pad to one 16-byte block, which gives 24 Base64 characters.
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key, String iv) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
