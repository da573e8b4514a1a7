/*
 * Static helpers that read what they need from the given context or view: display metrics for dp
 * conversion and the input method service for the keyboard.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Unit conversion, keyboard and tint helpers for views.
 */
public class ViewHelper {

    /**
     * Density-independent pixels to pixels, unrounded.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        // Truncates rather than rounds, e.g. 3 dp at density 2.75 is 8.25 px and gives 8.
        return (int) dpToPx(context, (float) dp);
    }

    public static int toPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies its window's token; flags 0 hide the keyboard whether or not it
        // was shown on request.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Tints the drawable in place and returns it.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate keeps the tint from reaching other drawables that share this one's state; use the
        // returned drawable, because wrap may return a wrapper.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
