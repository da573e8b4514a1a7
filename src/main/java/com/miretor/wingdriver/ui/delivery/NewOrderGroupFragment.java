/*
 * Order group screen created through newInstance, which puts the given status into the fragment
 * arguments under the key id.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.utility.Bundler;

public class NewOrderGroupFragment extends OrderGroupFragment {

    public static final String TAG = NewOrderGroupFragment.class.getSimpleName();

    public static NewOrderGroupFragment newInstance(int status) {

        NewOrderGroupFragment fragment = new NewOrderGroupFragment();
        fragment.setArguments(Bundler.start()
                .put("id", status)
                .end());
        return fragment;
    }
}
