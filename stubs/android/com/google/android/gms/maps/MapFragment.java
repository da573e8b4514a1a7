/*
 * Stand-in for Google Maps' MapFragment (see GoogleMap): a framework fragment whose view is a plain
 * layout holding one stand-in map, handed to getMapAsync callbacks from the main thread's queue.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@SuppressWarnings("deprecation")
public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        map().view = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map().release();
        map().view = null;
    }

    /**
     * This works from any thread; the library throws IllegalStateException unless called on the
     * main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap ready = map();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(getActivity(), null);
        }
        return map;
    }
}
