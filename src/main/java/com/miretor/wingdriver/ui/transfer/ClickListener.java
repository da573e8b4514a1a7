package com.miretor.wingdriver.ui.transfer;

import android.view.View;

/**
 * Tap and long press on a RecyclerView row, with the row's adapter position.
 */
public interface ClickListener {
    /**
     * Position comes from getChildAdapterPosition and can be RecyclerView.NO_POSITION.
     */
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
