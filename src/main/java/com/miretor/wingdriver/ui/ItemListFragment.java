package com.miretor.wingdriver.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.SingleTypeAdapter;
import com.miretor.wingdriver.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wingdriver.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List of items loaded by the subclass's loader: a progress view until the first result, then the
 * list (with pull to refresh when the subclass enables it) or the empty text.
 */
public abstract class ItemListFragment<E> extends BaseFragment {

    /**
     * Starts empty so createAdapter has a list before the first load. Each successful load
     * replaces it with the loader's list, so an old reference goes stale.
     */
    protected List<E> items = new ArrayList<>();

    protected ListView listView;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected TextView emptyView;

    protected ProgressBar progressBar;

    private SingleTypeAdapter<E> adapter;

    /**
     * Hands the loader events to this fragment's own methods, which Kotlin subclasses override
     * without the library's nullability annotations.
     */
    private final LoaderManager.LoaderCallbacks<List<E>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<E>>() {
        @NonNull
        @Override
        public Loader<List<E>> onCreateLoader(int id, @Nullable Bundle args) {
            return ItemListFragment.this.onCreateLoader(id, args);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<E>> loader, List<E> data) {
            ItemListFragment.this.onLoadFinished(loader, data);
        }

        // Nothing to release; the adapter keeps showing its list until the next result.
        @Override
        public void onLoaderReset(@NonNull Loader<List<E>> loader) {
        }
    };

    public abstract Loader<List<E>> onCreateLoader(int id, Bundle args);

    protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

    /**
     * String resource shown when loading failed with the exception.
     */
    protected abstract int getErrorMessage(Exception exception);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(android.R.id.list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        emptyView = view.findViewById(android.R.id.empty);
        progressBar = view.findViewById(R.id.pb_loading);

        listView.setOnItemClickListener((parent, row, position, id) -> onListItemClick((ListView) parent, row, position, id));
        // Read once per view creation. A different result later takes effect only when the view is
        // created again.
        mSwipeRefreshLayout.setEnabled(pullToRefreshEnabled());
        mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        adapter = createAdapter(items);
        listView.setAdapter(adapter);

        // Loader id 0 is the fragment's single loader. After view recreation, initLoader reuses
        // the existing loader and redelivers its last result instead of loading again.
        LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
    }

    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        // The refresh indicator stops on both success and error.
        mSwipeRefreshLayout.setRefreshing(false);
        Exception exception = getException(loader);
        // On error the previous items stay on screen; only the toast reports the failure.
        if (exception != null) {
            ToastUtils.show(getActivity(), getErrorMessage(exception));
            showList();
            return;
        }
        this.items = items;
        // The field and the adapter get the same list, so showList's empty check matches what the
        // adapter shows.
        adapter.setItems(items);
        showList();
    }

    @Nullable
    private Exception getException(Loader<List<E>> loader) {
        // Only a ThrowableLoaderNoAuthenticated can report an exception. Any other loader's result
        // is treated as a success.
        return loader instanceof ThrowableLoaderNoAuthenticated
                ? ((ThrowableLoaderNoAuthenticated<List<E>>) loader).clearException() : null;
    }

    /**
     * Loads the items again, from the start.
     */
    protected void forceRefresh() {
        // A refresh after the fragment is detached is dropped.
        if (!isUsable()) {
            return;
        }
        restartLoader();
    }

    /**
     * Runs the loader again; the next result replaces the list.
     */
    protected void restartLoader() {
        // Id 0 must match initLoader. A load still running is abandoned and its result is not
        // delivered.
        LoaderManager.getInstance(this).restartLoader(0, null, loaderCallbacks);
    }

    /**
     * As {@link #forceRefresh()}; with true the progress view replaces the list until the result.
     */
    protected void forceRefresh(boolean withProgress) {
        // listView is null between onDestroyView and the next onViewCreated. The progress view
        // stays until onLoadFinished calls showList.
        if (withProgress && isUsable() && listView != null) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        forceRefresh();
    }

    /**
     * Pull to refresh reloads the list.
     */
    protected void onRefresh() {
        forceRefresh();
    }

    protected boolean pullToRefreshEnabled() {
        return false;
    }

    /**
     * Hides the progress view and shows the list, with the empty text over it when it has no rows.
     */
    protected void showList() {
        // A load can finish while the view is gone, because views are null after onDestroyView;
        // there is nothing to update then.
        if (listView == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void setEmptyText(int resId) {
        // Valid only while the view exists; emptyView is null at any other time.
        emptyView.setText(resId);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    public SingleTypeAdapter<E> getListAdapter() {
        return adapter;
    }

    /**
     * False once the fragment is no longer attached to an activity.
     */
    protected boolean isUsable() {
        return getActivity() != null;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the old hierarchy be collected while the fragment
        // lives on. The null checks in this class rely on these fields being cleared.
        listView = null;
        mSwipeRefreshLayout = null;
        emptyView = null;
        progressBar = null;
        super.onDestroyView();
    }
}
