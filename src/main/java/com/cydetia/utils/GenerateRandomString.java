package com.cydetia.utils;

import java.security.SecureRandom;

/**
 * Random request ids made of digits and letters.
 */
public class GenerateRandomString {

    private static final String ALPHA_NUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    /**
     * A string of len characters, each drawn from 0-9, A-Z and a-z.
     */
    public static String getAlphaNumeric(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(ALPHA_NUMERIC.charAt(random.nextInt(ALPHA_NUMERIC.length())));
        }
        return sb.toString();
    }
}
