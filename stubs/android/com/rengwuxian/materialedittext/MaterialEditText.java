/*
 * Stand-in for com.rengwuxian.materialedittext.MaterialEditText (library 2.1.4 is built on the old support
 * library and does not fit AndroidX). The app only uses it as a plain EditText.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    /**
     * Library attributes such as the floating label are not read here.
     */
    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
