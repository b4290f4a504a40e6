package com.baijiahulian.common.utils;

/**
 * Stand-in for the maker's string helpers, as called.
 */
public class StringUtils {

    /**
     * True when the text is not empty and every character is a digit.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
