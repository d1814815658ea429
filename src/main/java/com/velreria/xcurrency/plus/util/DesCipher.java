/*
 * Decrypts a Base64 string with Triple DES in CBC mode and PKCS5 padding, taking the IV and key
 * from strings and returning the plaintext decoded as UTF-8.
 */
package com.velreria.xcurrency.plus.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    public static String decryptDesede(String keyOfIV, String keyOfKey, String encryptedString) throws Exception {
        // Both strings become bytes in the platform default charset. DESedeKeySpec needs at least
        // 24 key bytes and CBC needs an 8-byte IV, and any violation, bad Base64 or bad padding
        // reaches the caller as an exception.
        byte[] rawkeyOfKey = keyOfKey.getBytes();
        byte[] rawKeyOfIV = keyOfIV.getBytes();
        IvParameterSpec iv = new IvParameterSpec(rawKeyOfIV);
        DESedeKeySpec dks = new DESedeKeySpec(rawkeyOfKey);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
        SecretKey secKey = skf.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secKey, iv);
        byte[] encryptByte = Base64.decode(encryptedString, Base64.NO_WRAP);
        return new String(cipher.doFinal(encryptByte), "utf-8");
    }
}
