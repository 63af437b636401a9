/*
 * Phone number checks and a null-to-empty helper for message text.
 */
package com.sk.weichat.util;

import java.util.regex.Pattern;

/** Phone number checks. */
public class PhoneUtil {

    /** A mainland China mobile number: 11 digits starting 13-19 (callers check it for area code 86). */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        // Surrounding spaces are trimmed before matching; null is false, and so is "12345678901",
        // because the second digit must be 3 to 9.
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /** A message's text as the conversation list reads it: never null. */
    public static String processContent(String content) {
        return content == null ? "" : content;
    }
}
