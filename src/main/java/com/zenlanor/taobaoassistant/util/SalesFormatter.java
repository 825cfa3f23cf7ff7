/*
 * Shortens a sales count with the 万 unit (ten thousand). Rounding is to one decimal, so 19999
 * gives "2.0万"; negative counts are returned unchanged.
 */
package com.zenlanor.taobaoassistant.util;

import java.util.Locale;

public class SalesFormatter {

    /**
     * Sales count for display: below 10000 as is, otherwise in units of 万 with one decimal
     * (12345 gives "1.2万"). Callers add the surrounding text, e.g. "月销" + format(n) + "笔".
     */
    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }
}
