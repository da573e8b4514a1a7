package com.miretor.wingdriver.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.miretor.wingdriver.data.ResourcePager;
import com.miretor.wingdriver.utility.ThrowableLoaderNoAuthenticated;

import java.util.List;

/**
 * List loaded page by page from a ResourcePager: scrolling to the loading row at the end fetches
 * the next page while the pager has more.
 */
public abstract class PagedItemFragment<E> extends ItemListFragment<E> implements AbsListView.OnScrollListener {

    protected ResourcePager<E> pager;

    private TextView loadingIndicator;

    protected abstract ResourcePager<E> createPager();

    /**
     * String resource of the row shown at the end of the list while more pages remain.
     */
    protected abstract int getLoadingMessage();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, not with the view, so loaded pages survive view recreation.
        pager = createPager();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Built before super.onViewCreated, because that starts the loader, and its result adds
        // this view as the footer.
        loadingIndicator = new TextView(requireActivity());
        loadingIndicator.setText(getLoadingMessage());
        // 32 raw pixels, not dp.
        loadingIndicator.setPadding(32, 32, 32, 32);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Loader<List<E>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoaderNoAuthenticated<List<E>>(getActivity(), items) {
            @Override
            public List<E> loadData() throws Exception {
                // Fetches one more page. The list then shows pager.getResources(), so the row
                // positions line up with pager.size() as onScroll expects.
                pager.next(args);
                return pager.getResources();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        if (listView != null) {
            // The footer is added at most once, because of the footer count check, and removed
            // once the pager has no more. It is not selectable (false).
            if (pager.hasMore() && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(loadingIndicator, null, false);
            } else if (!pager.hasMore()) {
                listView.removeFooterView(loadingIndicator);
            }
        }
        super.onLoadFinished(loader, items);
    }

    /**
     * Loads from the first page again.
     */
    @Override
    protected void forceRefresh() {
        // Clearing first makes the reload start at the first page instead of continuing after the
        // last one loaded.
        pager.clear();
        super.forceRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUsable() || listView == null || !pager.hasMore()) {
            return;
        }
        // Scroll events keep arriving while the loading row is visible; this prevents asking for
        // the same page twice.
        if (LoaderManager.getInstance(this).hasRunningLoaders()) {
            return;
        }
        // The loading row sits at position pager.size(); once it is in view the next page loads.
        if (listView.getLastVisiblePosition() >= pager.size()) {
            restartLoader();
        }
    }
}
