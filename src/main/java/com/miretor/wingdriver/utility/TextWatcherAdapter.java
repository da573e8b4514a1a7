/*
 * All three TextWatcher callbacks have empty bodies, so a subclass overrides only the ones it
 * needs and the others do nothing.
 */
package com.miretor.wingdriver.utility;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that does nothing; override the callbacks needed.
 */
public class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
