/*
 * Checks phone numbers against a fixed pattern.
 */
package com.torvelor.administrator.ibuild.utils;

public class RegexUtils {

    /** An 11-digit mainland mobile number. */
    public static boolean checkMobile(String mobile) {
        // matches tests the whole string, so "23800138000" fails on its first digit.
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
