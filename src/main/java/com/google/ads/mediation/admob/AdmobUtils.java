package com.google.ads.mediation.admob;

import java.math.BigInteger;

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
        return String.format("%0" + (data.length << 1) + "X", new BigInteger(1, data));
    }
}
