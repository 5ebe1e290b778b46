/*
 * Creates one Typeface per family index on first request and caches it. The method is
 * synchronized, so concurrent first calls create each entry once.
 */
package gallalix;

import android.graphics.Typeface;

/**
 * Typefaces from the system font families: 0 regular, 1 light, 2 thin, 3 medium, 4 condensed.
 */
public class FontHelper {

    private static final String[] FAMILIES = {"sans-serif", "sans-serif-light", "sans-serif-thin",
            "sans-serif-medium", "sans-serif-condensed"};
    private static final Typeface[] CACHE = new Typeface[FAMILIES.length];

    public static synchronized Typeface getTypeface(int type) {
        // An out-of-range index, e.g. -1 or 5, gets Typeface.DEFAULT, which is not cached.
        if (type < 0 || type >= FAMILIES.length) {
            return Typeface.DEFAULT;
        }
        if (CACHE[type] == null) {
            CACHE[type] = Typeface.create(FAMILIES[type], Typeface.NORMAL);
        }
        return CACHE[type];
    }
}
