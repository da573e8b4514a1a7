/*
 * Sets the typeface fonts/Roboto-Regular.ttf through TypefaceUtils when the view is built, except
 * in the layout editor's preview.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;

public class FontTextView extends androidx.appcompat.widget.AppCompatTextView {
    public FontTextView(Context context) {
        super(context);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each of the three constructors calls this after super, so views built from XML and from code
     * get the same font.
     */
    private void init() {
        // Check if is in Android Preview Mode
        if (isInEditMode()) return;

        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", this);
    }
}
