package com.solrara.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Null becomes "".
     */
    public static String nvl(String str) {
        return str == null ? "" : str;
    }

    /**
     * Removes the special characters of a search key, keeping letters, digits, CJK and spaces.
     */
    public static String regexStr(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[^\\p{L}\\p{N}\\s]", "").trim();
    }
}
