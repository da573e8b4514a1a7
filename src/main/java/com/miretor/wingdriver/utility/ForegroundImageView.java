/*
 * Image view that can tint its current drawable and, when built through the one- or two-argument
 * constructor, shows its content description as a tooltip.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.TooltipCompat;

public class ForegroundImageView extends androidx.appcompat.widget.AppCompatImageView {

    public ForegroundImageView(Context context) {
        this(context, null);
    }

    /**
     * XML inflation calls this constructor. The content description is checked after delegating
     * because the superclass constructor applies the attributes, and a direct call to the
     * three-argument constructor skips this step.
     */
    public ForegroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if(getContentDescription() != null) {
            TooltipCompat.setTooltipText(this, getContentDescription());
        }
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Acts on the drawable that is set at the moment of the call.
     */
    public void tintDrawableColor(int color) {
        ViewHelper.tintDrawable(getDrawable(), color);
    }
}
