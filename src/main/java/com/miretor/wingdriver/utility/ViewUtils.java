package com.miretor.wingdriver.utility;

import android.view.View;

/**
 * Visibility switches for views.
 */
public class ViewUtils {

    /**
     * Gone when true, visible otherwise. A null view is ignored.
     */
    public static void setGone(final View view, final boolean gone) {
        if (view != null) {
            // GONE frees the view's layout space.
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Invisible when true, visible otherwise. A null view is ignored.
     */
    public static void setInvisible(final View view, final boolean invisible) {
        if (view != null) {
            // INVISIBLE keeps the view's layout space, so the views around it do not move.
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
