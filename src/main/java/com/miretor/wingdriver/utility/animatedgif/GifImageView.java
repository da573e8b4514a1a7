package com.miretor.wingdriver.utility.animatedgif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;

/**
 * Plays an animated GIF resource in a loop (Android 9 and later); older versions show its first
 * frame.
 */
public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifImageResource(@DrawableRes int resId) {
        // ImageDecoder exists only from Android 9.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
                setImageDrawable(drawable);
                // An animated GIF decodes to an Animatable drawable that does not start by itself.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                return;
            } catch (IOException e) {
                // not decodable as an image file (e.g. an XML drawable): shown as a resource below
            }
        }
        // Used on older versions, or when decoding failed. It shows the first frame only.
        setImageResource(resId);
    }
}
