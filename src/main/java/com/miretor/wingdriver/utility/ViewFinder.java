package com.miretor.wingdriver.utility;

import android.app.Activity;
import android.view.View;

/**
 * Finds views by id in an activity or under a view, cast to the type the caller expects.
 */
public class ViewFinder {

    private final Activity activity;
    private final View view;

    /**
     * Looks up in the activity's current content, so it may be made before setContentView.
     */
    public ViewFinder(final Activity activity) {
        // The activity is asked at each find, not now.
        this.activity = activity;
        this.view = null;
    }

    public ViewFinder(final View view) {
        this.activity = null;
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V find(final int id) {
        // The cast is unchecked, so a wrong type fails with ClassCastException where the result is
        // assigned. An unknown id gives null.
        return (V) (view != null ? view.findViewById(id) : activity.findViewById(id));
    }
}
