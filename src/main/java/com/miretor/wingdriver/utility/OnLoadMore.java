package com.miretor.wingdriver.utility;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wingdriver.ui.base.mvp.BaseMvp;

/**
 * Infinite scroll for a RecyclerView: once the list has grown since the last request and the user
 * scrolls down to within a few items of its end, the presenter is asked for the next page. The
 * page number and the item count at the last request are kept by the presenter.
 */
public class OnLoadMore<P> extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 3;

    private final BaseMvp.PaginationListener<P> presenter;
    /**
     * Starts true, so the first scroll only records the current item count and requests nothing.
     */
    private boolean loading = true;

    public OnLoadMore(BaseMvp.PaginationListener<P> presenter) {
        this.presenter = presenter;
    }

    /**
     * Starts over from the first page, as for a fresh list.
     */
    public void reset() {
        presenter.setCurrentPage(0);
        presenter.setPreviousTotal(0);
        loading = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Upward scrolls and empty lists never trigger a request.
        if (dy <= 0 || layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int total = layoutManager.getItemCount();
        View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        int lastVisible = recyclerView.getChildAdapterPosition(lastChild);
        // Unlocks only once the list has grown past the count at the last request. A page that
        // adds nothing never unlocks another request.
        if (loading && total > presenter.getPreviousTotal()) {
            loading = false;
            presenter.setPreviousTotal(total);
        }
        // For example, with 20 items and the last visible position at 17, 17 + 3 >= 20 asks for
        // the next page.
        if (!loading && lastVisible + VISIBLE_THRESHOLD >= total) {
            // The presenter's return value becomes the lock. false lets the next scroll try again.
            loading = presenter.onCallApi(presenter.getCurrentPage() + 1, null);
        }
    }
}
