/*
 * Encrypts strings with DES and returns lowercase hex, and also converts between dp, sp and pixels
 * using display metrics. The cipher is set up once in the constructor and reused by every encrypt
 * call.
 */
package com.up360.student.android.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（网页参数中的用户标识），以及尺寸换算
 */
public class DesUtils {

    private Cipher encryptCipher;

    /**
     * @param key 密钥，取前8个字节
     */
    public DesUtils(String key) throws Exception {
        // A key shorter than 8 bytes in UTF-8 makes DESKeySpec throw InvalidKeyException.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // ECB with PKCS5 padding pads every input to a multiple of 8 bytes, so a 5-byte string
        // gives 8 bytes and 16 hex characters.
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    /**
     * 加密，结果为十六进制字符串
     */
    public String encrypt(String str) throws Exception {
        byte[] bytes = encryptCipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two hex digits, high nibble first, with leading zeros kept.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        return ScreenUtils.getNavigationBarHeight(context);
    }
}
