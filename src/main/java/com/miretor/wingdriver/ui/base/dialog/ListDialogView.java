package com.miretor.wingdriver.ui.base.dialog;

import android.os.Parcelable;

/**
 * Holder of the selection callback of list dialogs.
 */
public class ListDialogView {

    public interface onSimpleItemSelection<O extends Parcelable> {
        void onItemSelected(O item);
    }
}
