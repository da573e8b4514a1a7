package com.miretor.wingdriver.utility;

import java.util.Collection;

/**
 * Small string helpers.
 */
public class Strings {

    /**
     * Upper-cases the first character: "samsung" gives "Samsung"; null and "" are returned as
     * they are.
     */
    public static String capitalize(String text) {
        // items must not be null.
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Changes only the first char. A leading surrogate pair stays unchanged.
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * The items' texts with the separator between them: join(";", [a, b]) gives "a;b".
     */
    public static String join(String separator, Collection<?> items) {
        // An empty collection gives "". A null item is written as "null".
        StringBuilder out = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                out.append(separator);
            }
            out.append(item);
            first = false;
        }
        return out.toString();
    }
}
