/*
 * Divides by 1000 until the value is under 1000 or the last unit is reached, then truncates to one
 * decimal and drops a trailing ".0".
 */
package com.quadetec.madaniyoutube.components;

import java.util.Locale;

/**
 * Compact counts: 999, 1.2K, 3.4M, 5B.
 */
public class CountFormatter {

    public static String format(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B", "T"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Floor instead of rounding keeps 1999 at "1.9K" rather than "2K". Locale.US fixes the
        // decimal point so the ".0" check works: 1000000 gives "1.0", then "1M".
        String number = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (number.endsWith(".0")) {
            number = number.substring(0, number.length() - 2);
        }
        return number + units[unit];
    }
}
