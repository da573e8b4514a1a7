package com.miretor.wingdriver.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * A photo thumbnail loaded from a URL.
 */
public class MyPhotoView extends AppCompatImageView {

    private Drawable placeholder;

    public MyPhotoView(Context context) {
        // No attributes: no placeholder, and the photo is cropped.
        this(context, null);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, false);
    }

    /**
     * attrs may give the placeholder shown until the photo arrives (android:src); centerInside
     * shows the whole photo instead of cropping it to the view.
     */
    public void init(@Nullable AttributeSet attrs, boolean centerInside) {
        if (attrs != null) {
            // The superclass already shows android:src. It is kept here too, so it reappears while
            // each later URL loads.
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
            placeholder = a.getDrawable(0);
            a.recycle();
        }
        // Called again by users with centerInside; null attrs then keeps the current placeholder.
        setScaleType(centerInside ? ScaleType.CENTER_INSIDE : ScaleType.CENTER_CROP);
    }

    public void setImageUrl(String url) {
        RequestCreator request = Picasso.get().load(url);
        if (placeholder != null) {
            request.placeholder(placeholder);
        }
        // into replaces any earlier request for this view, so a reused view does not get a stale
        // photo.
        request.into(this);
    }
}
