package com.miretor.wingdriver.ui.delivery;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.BaseFragment;
import com.miretor.wingdriver.utility.OnLoadMore;
import com.miretor.wingdriver.utility.StateLayout;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.miretor.wingdriver.utility.recyclerview.scroll.RecyclerViewFastScroller;

import java.util.List;

/**
 * The driver's completed orders, loaded from the server a page at a time as the list is scrolled.
 */
public class CompletedOrdersFragment extends BaseFragment<CompletedOrdersMvp.View, CompletedOrdersPresenter> implements CompletedOrdersMvp.View {
    public static final String TAG = "CompletedOrdersFragment";

    @BindView(R.id.recycler)
    DynamicRecyclerView recycler;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.fastScroller)
    RecyclerViewFastScroller fastScroller;
    private CompletedOrderItemAdapter adapter;
    private OnLoadMore<String> onLoadMore;

    public static CompletedOrdersFragment newInstance() {
        return new CompletedOrdersFragment();
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.completed_orders_view;
    }

    @Override
    protected void onFragmentCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        stateLayout.setEmptyText(R.string.no_data);
        stateLayout.setOnReloadListener(this);
        refresh.setOnRefreshListener(this);
        recycler.setEmptyView(stateLayout, refresh);
        // The adapter shares the presenter's list, which the presenter checks before loading.
        adapter = new CompletedOrderItemAdapter(getPresenter().getOrders(), getPresenter());
        recycler.setAdapter(adapter);
        recycler.addDivider();
        recycler.addOnScrollListener(getLoadMore());
        fastScroller.attachRecyclerView(recycler);
        getPresenter().onFragmentCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public CompletedOrdersPresenter providePresenter() {
        return new CompletedOrdersPresenter();
    }

    /**
     * Page 0 replaces the rows; a later page is appended.
     */
    @Override
    public void onNotifyAdapter(List<OrderItem> items, int page) {
        hideProgress();
        if (page == 0) {
            adapter.clear();
        }
        if (items != null) {
            adapter.insertItems(items);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public OnLoadMore<String> getLoadMore() {
        if (onLoadMore == null) {
            onLoadMore = new OnLoadMore<>(getPresenter());
        }
        return onLoadMore;
    }

    @Override
    public void onRefresh() {
        getPresenter().onCallApi(0);
    }

    /**
     * The state layout's reload action.
     */
    @Override
    public void onClick(View v) {
        onRefresh();
    }

    @Override
    public void onItemSelected(Parcelable item) {
    }

    @Override
    public void showProgress(int resId) {
        refresh.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
    }

    @Override
    public void onScrollTop(int index) {
        super.onScrollTop(index);
        if (recycler != null) {
            recycler.scrollToPosition(0);
        }
    }
}
