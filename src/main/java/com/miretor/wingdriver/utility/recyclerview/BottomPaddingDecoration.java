/*
 * Item decoration that adds bottomPadding under the last items of a list and gives all other items
 * no offset. Instances come only from the with factories, and the padding is fixed at
 * construction.
 */
package com.miretor.wingdriver.utility.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.ViewHelper;

class BottomPaddingDecoration extends RecyclerView.ItemDecoration {

    private final int bottomPadding;

    private BottomPaddingDecoration(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    private BottomPaddingDecoration(Context context) {
        // The fab_spacing size is passed through ViewHelper.toPx before being stored.
        this(ViewHelper.toPx(context, context.getResources()
                .getDimensionPixelSize(R.dimen.fab_spacing)));
    }

    public static BottomPaddingDecoration with(int padding) {
        return new BottomPaddingDecoration(padding);
    }

    public static BottomPaddingDecoration with(Context context) {
        return new BottomPaddingDecoration(context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int total = state.getItemCount();
        int current = parent.getChildAdapterPosition(view);

        // GridLayoutManager is tested before LinearLayoutManager because it extends it; the other
        // order would treat grids as lists. The last spanCount positions get padding: total 10 and
        // span 3 pad positions 7, 8 and 9. A layout manager other than these three keeps the
        // offsets set by super.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            if (total - current <= ((GridLayoutManager) parent.getLayoutManager()).getSpanCount()) {
                outRect.set(0, 0, 0, bottomPadding);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // The pre-decrement makes total the last index, so with 5 items only position 4 is
            // padded; an empty adapter pads nothing.
            if (total > 0 && current == --total) {
                outRect.set(0, 0, 0, bottomPadding);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            if (total - current <= ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount()) {
                outRect.set(0, 0, 0, bottomPadding);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
