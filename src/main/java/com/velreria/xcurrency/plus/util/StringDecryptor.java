/*
 * Decrypts a Base64 Triple DES string with the fixed IV and key constants below, and returns the
 * empty string when decryption throws for any reason.
 */
package com.velreria.xcurrency.plus.util;

public class StringDecryptor {
    private static final String MY_IV = "YOUR_IV_";
    private static final String MY_KEY = "YOUR_DESEDE_KEY_24_BYTES";

    public static String decrypt(String string) {
        try {
            return DesCipher.decryptDesede(MY_IV, MY_KEY, string);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
