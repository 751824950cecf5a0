package com.sydato.util;

public class ComparisonUtil {

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, otherwise
     * first.equals(second).
     */
    public static boolean equals(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }
}
