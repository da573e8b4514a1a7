/*
 * Shows a pull-to-refresh, paged list of orders in a fragment built on PagedItemFragment. Pages
 * come from userService.getOrders, and rows come from a CompletedOrderListAdapter. The fragment
 * registers with the default EventBus when its view is created and unregisters when the view is
 * destroyed. While registered, a RefreshEvent or an OrderUpdateNotification reloads the list on
 * the main thread. Tapping a row opens the order-details screen for that order.
 */
package com.miretor.wingdriver.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.data.OrdersPager;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.ResourcePager;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.PagedItemFragment;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.SingleTypeAdapter;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewCompletedOrderListFragment extends PagedItemFragment<OrderItem> {
    public static NewCompletedOrderListFragment newInstance() {
        return new NewCompletedOrderListFragment();
    }

    @Override
    public void onViewCreated(View parent, Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);
        // Posted on the default bus with false every time the view is created, including
        // re-creation after the back stack.
        EventBus.getDefault().post(new BottomDashboardEvent(false));
        listView.setDividerHeight(0);
        listView.setOnScrollListener(this);
        // The bottom padding equals the avatar_size dimension in pixels, which leaves that much
        // empty space below the last row.
        listView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.avatar_size));
        // EventBus throws if this fragment is already registered. The catch only logs it, so view
        // setup still finishes; onDestroyView undoes this registration.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRefresh() {
        forceRefresh();
    }

    @Override
    protected int getErrorMessage(final Exception exception) {
        // The 401 case shows the already-logged dialog, but only when the host is a
        // DialogFragmentActivity. Every other exception falls through to the no-internet message,
        // including a RequestException with another status.
        if (exception instanceof RequestException) {
            if (((RequestException) exception).getStatus() == 401) {
                if (getActivity() instanceof DialogFragmentActivity) {
                    ((DialogFragmentActivity) getActivity()).showYouAlreadyLoggedDialog(getActivity());
                }
                return R.string.msg_you_are_already_logged;
            }
        } else if (exception instanceof IOException) {
            // For an IOException, the list is shown again and the refresh spinner is stopped
            // before the message id is returned.
            showList();
            mSwipeRefreshLayout.setRefreshing(false);
        }
        return R.string.no_internet_con;
    }

    @Override
    protected ResourcePager<OrderItem> createPager() {
        return new OrdersPager() {
            @Override
            public PageIterator<OrderItem> createIterator(int i, Bundle bundle) throws Exception {
                // Returning null here stands for "no iterator" whenever ApiUtils reports that
                // connections are not allowed.
                if (!ApiUtils.connectionAllowed())
                    return null;
                // Page i is requested. The literal 4 is passed both as the second argument and as
                // the tab page number used to look up the statuses.
                return userService.getOrders(i, 4, OrderStatus.getStatusesByTabPageNumber(4),
                        20);
            }
        };
    }

    @Override
    protected SingleTypeAdapter<OrderItem> createAdapter(List<OrderItem> list) {
        // The incoming list is emptied first, so the adapter always starts with no rows.
        list.clear();
        Activity activity = (Activity) getActivity();
        LayoutInflater inflater = getLayoutInflater();
        return new CompletedOrderListAdapter(activity, list, inflater);

    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        OrderItem order = (OrderItem) l.getItemAtPosition(position);
        openDetail(order);
    }

    private void openDetail(OrderItem order) {
        if (order == null)
            return;
        OrderDetailsActivity.startActivity(getActivity(), order);
    }

    @Override
    protected boolean pullToRefreshEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        forceRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderUpdateNotification event) {
        // Unlike the RefreshEvent handler, this one passes true to forceRefresh.
        forceRefresh(true);
    }

    @Override
    public void onDestroyView() {
        try {
            // The try mirrors the one around registration, so teardown continues to
            // super.onDestroyView even if unregistering fails.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
