/*
 * Makes a RecyclerView that keeps an optional empty-state layout in step with its adapter. An
 * AdapterDataObserver is moved from adapter to adapter whenever one is set or swapped. On each
 * change that can alter the item count, showEmptyView switches between the empty state and the
 * content. Without a layout manager from the layout it uses a vertical linear one.
 */
package com.miretor.wingdriver.utility.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wingdriver.utility.StateLayout;

/**
 * A RecyclerView (vertical list unless the layout names another manager) that swaps itself for
 * an empty state whenever its adapter has no items.
 */
public class DynamicRecyclerView extends RecyclerView {

    /**
     * Null until setEmptyView; showEmptyView does nothing before then.
     */
    private StateLayout emptyView;
    private View parentView;

    /**
     * Only notifications that can change the item count trigger a recheck.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            showEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            showEmptyView();
        }
    };

    public DynamicRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DynamicRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The super constructor applies any layout manager named in the layout attributes, so this
        // only fills the gap.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old adapter must drop the observer first, or its changes would keep toggling this
        // view's empty state.
        unregisterObserver();
        super.setAdapter(adapter);
        // registerObserver also rechecks at once, since the new adapter may already be empty or
        // filled.
        registerObserver();
    }

    @Override
    public void swapAdapter(@Nullable Adapter adapter, boolean removeAndRecycleExistingViews) {
        unregisterObserver();
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        registerObserver();
    }

    /**
     * While the adapter is empty, emptyView shows its empty state and parentView (the list or the
     * layout holding it) is hidden; otherwise the other way round.
     */
    public void setEmptyView(@NonNull StateLayout emptyView, @Nullable View parentView) {
        this.emptyView = emptyView;
        this.parentView = parentView;
        showEmptyView();
    }

    public void addDivider() {
        // Dividers follow a linear manager's orientation; any other manager gets vertical ones.
        int orientation = getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) getLayoutManager()).getOrientation() : VERTICAL;
        addItemDecoration(new DividerItemDecoration(getContext(), orientation));
    }

    private void registerObserver() {
        if (getAdapter() != null) {
            getAdapter().registerAdapterDataObserver(observer);
        }
        showEmptyView();
    }

    private void unregisterObserver() {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
    }

    private void showEmptyView() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        if (empty) {
            emptyView.showEmptyState();
        } else {
            emptyView.showContent();
        }
        if (parentView != null) {
            // GONE takes parentView out of the layout, leaving the space to emptyView.
            parentView.setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
