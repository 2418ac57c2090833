/*
 * Small string checks and trimming.
 */
package io.bluemoon.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** "이름(영문)" 에서 괄호부터 뒤를 지운다. */
    public static String removeParenthesisAfter(String s) {
        if (s == null)
            return null;
        int i = s.indexOf('(');
        // Example: "Name (EN)" gives "Name", with the trailing space trimmed. A string without "("
        // comes back whole.
        return i < 0 ? s : s.substring(0, i).trim();
    }
}
