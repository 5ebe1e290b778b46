/*
 * Turns a byte count into a number and a unit by dividing by 1024 until the value is below 1024 or
 * the unit reaches TB.
 */
package gallalix;

import java.util.Locale;

/**
 * Byte sizes for display: "1.5 MB", or whole numbers ("2 MB") when rounded.
 */
public class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(long size) {
        return format(size, false);
    }

    public static String format(long size, boolean rounded) {
        String[] parts = split(size, rounded);
        return parts[0] + " " + parts[1];
    }

    /** Number at [0], unit at [1]. */
    public static String[] formatSplit(long size) {
        return split(size, false);
    }

    private static String[] split(long size, boolean rounded) {
        double value = size;
        int unit = 0;
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Bytes are always whole; larger units get one decimal unless rounded. For example, 1536
        // gives 1.5 KB, or 2 KB when rounded (Math.round(1.5)). Locale.US keeps the decimal point
        // a dot.
        String number = unit == 0 || rounded ? String.valueOf(Math.round(value))
                : String.format(Locale.US, "%.1f", value);
        return new String[]{number, UNITS[unit]};
    }
}
