package com.pelvolor.browsercommon.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns for form input and typed addresses, used with matcher(s).matches().
 */
public final class Validator {
    public static final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    /**
     * Eleven-digit mobile number starting with 1.
     */
    public static final Pattern mobilePattern = Pattern.compile("1[3-9]\\d{9}");
    /**
     * Text that starts with a scheme the browser loads itself, e.g. "http://", "about:".
     */
    public static final Pattern SCHEME_PATTERN = Pattern.compile(
            "(?i)((?:http|https|file|ftp|rtsp|content)://|(?:data|about|javascript):)(.*)", Pattern.DOTALL);
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;
}
