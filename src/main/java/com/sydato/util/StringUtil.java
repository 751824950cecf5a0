package com.sydato.util;

public class StringUtil {

    private static final String ELLIPSIS = "\u2026";

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Cuts text longer than maxLength to maxLength characters, the last of them an ellipsis.
     * Null and text that fits are returned unchanged.
     */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength - ELLIPSIS.length()) + ELLIPSIS;
    }
}
