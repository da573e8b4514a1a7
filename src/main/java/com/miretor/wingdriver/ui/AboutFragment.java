/*
 * Shows the about screen by inflating the about_view layout; attachToRoot is false because the
 * fragment manager adds the returned view to the container itself.
 */
package com.miretor.wingdriver.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.miretor.wingdriver.R;

public class AboutFragment extends Fragment {
    public AboutFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_view, container, false);
        return view;
    }
}
