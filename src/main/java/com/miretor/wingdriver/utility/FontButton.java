/*
 * App-compat button that applies the Roboto Regular font from a fixed path as soon as any of its
 * three constructors finishes.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;

public class FontButton extends androidx.appcompat.widget.AppCompatButton {
    public FontButton(Context context) {
        super(context);
        init();
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Returns early when isInEditMode is true, so the layout editor preview renders with the
     * default typeface.
     */
    private void init()
    {
        // Check if is in Android Preview Mode
        if (isInEditMode()) return;

        // Load font
        final String font = "fonts/Roboto-Regular.ttf";

        TypefaceUtils.setTypeface(font, this);
    }
}
