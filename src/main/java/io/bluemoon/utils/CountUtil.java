/*
 * Shortens counts for display, using K and M suffixes.
 */
package io.bluemoon.utils;

public class CountUtil {

    /** 999 -> "999", 1200 -> "1.2K", 3400000 -> "3.4M" (one decimal, cut not rounded, ".0" dropped). */
    public static String toShort(int count) {
        // Negative counts are below 1000 and come back unchanged.
        if (count < 1000)
            return String.valueOf(count);
        if (count < 1000000)
            return oneDecimal(count / 100) + "K";
        return oneDecimal(count / 100000) + "M";
    }

    /**
     * tenths is the count divided by 100 or by 100000. For example, 1250 gives 12 tenths and
     * "1.2", while 2000 gives 20 and "2".
     */
    private static String oneDecimal(int tenths) {
        return tenths % 10 == 0 ? String.valueOf(tenths / 10) : tenths / 10 + "." + tenths % 10;
    }
}
