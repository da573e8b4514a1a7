package com.miretor.wingdriver.utility;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * A MapFragment with a transparent layer over the map, so the map does not leave black areas when
 * it moves inside a scrolling or animated dialog.
 */
public class TransparentMapFragment extends MapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // Both layers fill the frame, so the overlay covers exactly the map's area.
        layout.addView(map, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the map, so it is drawn on top of it. It is not clickable, so touches still
        // pass through to the map below.
        View overlay = new FrameLayout(inflater.getContext());
        overlay.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
