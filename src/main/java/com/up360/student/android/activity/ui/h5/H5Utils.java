/*
 * Holds page-type string constants and a helper that escapes text so it can sit inside a
 * JavaScript string literal.
 */
package com.up360.student.android.activity.ui.h5;

public class H5Utils {
    public static final String PAGE_TYPE_HOME_EDUCATION_ARTICLE = "home_education_article";
    public static final String PAGE_TYPE_TRAINING_CAMP = "training_camp";
    public static final String PAGE_TYPE_PRIVACY = "privacy";
    public static final String PAGE_TYPE_PROTOCOL =  "protocol";

    /** Escapes text for a single-quoted JavaScript string: all but ASCII letters and digits become unicode escapes. */
    public static String jsEscape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII letters and digits pass through unchanged. A null s throws
            // NullPointerException at s.length().
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            }
        }
        return sb.toString();
    }
}
