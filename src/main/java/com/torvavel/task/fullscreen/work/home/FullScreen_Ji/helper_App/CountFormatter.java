package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

/**
 * Short counts for the like, download and share labels: 999 gives "999", 1500 gives "1.5k" and
 * 12345 gives "12k". The suffixes run k, M, G, T, P, E.
 */
public class CountFormatter {

    private static final String SUFFIXES = "kMGTPE";

    public static String format(long value) {
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value);

        int index = 0;
        long divideBy = 1000;
        while (index < SUFFIXES.length() - 1 && value / divideBy >= 1000) {
            divideBy *= 1000;
            index++;
        }
        // Ten times the shown number; one decimal is kept below 10 units when it is not zero.
        long truncated = value / (divideBy / 10);
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return (hasDecimal ? String.valueOf(truncated / 10d) : String.valueOf(truncated / 10)) + SUFFIXES.charAt(index);
    }
}
