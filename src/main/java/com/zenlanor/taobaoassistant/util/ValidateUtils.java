/*
 * Each check uses String.matches, which must match the whole string, so the patterns need no
 * anchors.
 */
package com.zenlanor.taobaoassistant.util;

/**
 * Input checks for the account screens. null is never valid.
 */
public class ValidateUtils {

    /**
     * Mainland China mobile number: 11 digits starting with 13-19.
     */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /**
     * Letters and digits only, not empty. Callers check the 6-18 length themselves.
     */
    public static boolean isValidPassword(String s) {
        // For example, "abc123" passes, while "abc 123" and "" fail.
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    /**
     * 1 to 8 Chinese characters, letters or digits.
     */
    public static boolean isValidNickname(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5A-Za-z0-9]{1,8}");
    }
}
