package com.miretor.wingdriver.utility;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies fonts from the assets folder, each font loaded once.
 */
public class TypefaceUtils {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /**
     * Sets the font at assetPath (e.g. "fonts/Roboto-Regular.ttf") on every view and returns it.
     */
    public static Typeface setTypeface(final String assetPath, final TextView... views) {
        // The lookup and load happen under the lock, so two threads cannot each create the same
        // font.
        Typeface typeface;
        synchronized (TYPEFACES) {
            typeface = TYPEFACES.get(assetPath);
            if (typeface == null) {
                // The first call for a path needs at least one view, because its context supplies
                // the assets.
                typeface = Typeface.createFromAsset(views[0].getContext().getAssets(), assetPath);
                TYPEFACES.put(assetPath, typeface);
            }
        }
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
        return typeface;
    }
}
