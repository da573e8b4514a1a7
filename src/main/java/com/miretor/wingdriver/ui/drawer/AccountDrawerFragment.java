package com.miretor.wingdriver.ui.drawer;

import androidx.fragment.app.Fragment;

/**
 * Drawer panel type that ActivityHelper.getVisibleFragment never counts as the visible screen.
 */
public class AccountDrawerFragment extends Fragment {
}
