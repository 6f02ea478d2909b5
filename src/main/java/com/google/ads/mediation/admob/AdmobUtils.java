package com.google.ads.mediation.admob;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class AdmobUtils {

    private static final String KEY = "cocos2dx";

    /**
     * Encrypts the text with DES (ECB, PKCS5 padding) under this class's key and gives the bytes
     * as upper-case hex: 8-byte blocks, so a 36-character package name gives 80 digits.
     */
    public static String IE(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        final byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
        final StringBuilder string = new StringBuilder(data.length << 1);
        for (final byte item : data) {
            string.append(Character.toUpperCase(Character.forDigit(item >> 4 & 0x0F, 16)));
            string.append(Character.toUpperCase(Character.forDigit(item & 0x0F, 16)));
        }
        return string.toString();
    }
}
