package com.miretor.wingdriver.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class AppHelper {

    /**
     * The fragment added under tag, or null.
     */
    public static Fragment getFragmentByTag(FragmentManager fragmentManager, String tag) {
        // Searches added fragments first, then those on the back stack.
        return fragmentManager.findFragmentByTag(tag);
    }
}
