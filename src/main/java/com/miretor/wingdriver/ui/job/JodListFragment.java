/*
 * Shows one paged list of orders. The page argument (1 to 4) picks which order types and statuses
 * each server request asks for, 20 items per request. Tapping a row opens a detail activity on
 * pages 1 to 3. A null row posts JobRefresh instead, and this fragment's own subscriber answers it
 * by forcing a reload. A 401 response opens a blocking dialog that logs the user out. EventBus
 * registration happens in onViewCreated and is undone in onDestroyView.
 */
package com.miretor.wingdriver.ui.job;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.JobRefresh;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.data.OrdersPager;
import com.miretor.wingdriver.data.ResourcePager;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.PagedItemFragment;
import com.miretor.wingdriver.utility.SingleTypeAdapter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JodListFragment extends PagedItemFragment<OrderItem> {

    /**
     * Bundle key that newInstance writes and onViewCreated reads to choose the order filter.
     */
    public static final String ARG_JOB_PAGE = "ARG_JOB_PAGE";

    /**
     * Which filter set createIterator uses: 1, 2, 3 or 4. Any other value requests empty type and
     * status lists.
     */
    private int pageArg = 1;

    public static JodListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_JOB_PAGE, page);
        JodListFragment fragment = new JodListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated, so that any loading the superclass starts already sees
        // this page's filter. It falls back to 1 when the key is absent.
        pageArg = getArguments().getInt(ARG_JOB_PAGE, 1);
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.no_job_data);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(this);

        // EventBus throws if this object is already registered. Catching the exception lets view
        // setup finish anyway.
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
    protected int getErrorMessage(Exception exception) {
        // Only a RequestException with status 401 gets the login dialog and its own message. An
        // IOException also shows the list and stops the swipe spinner. Every other case, including
        // non-401 request errors, returns the no-connection text.
        if (exception instanceof RequestException) {
            if (((RequestException) exception).getStatus() == 401) {
                showYouAlreadyLoggedDialog(getActivity());
                return R.string.msg_you_are_already_logged;
            }
        } else if (exception instanceof IOException) {
            showList();
            mSwipeRefreshLayout.setRefreshing(false);
        }
        return R.string.no_internet_con;
    }

    @Override
    protected ResourcePager<OrderItem> createPager() {
        return new OrdersPager() {
            @Override
            public PageIterator<OrderItem> createIterator(int page, Bundle arguments) throws Exception {
                // The empty defaults are what gets sent when pageArg is outside 1 to 4.
                List<OrderType> types = Collections.emptyList();
                List<OrderStatus> statuses = Collections.emptyList();

                // Page 1 asks for unassigned or pending-assignment orders of both types. Pages 2
                // and 3 ask for in-progress orders, pickups only and deliveries only. Page 4 asks
                // for finished, cancelled and failed orders of both types.
                if (pageArg == 1) {
                    types = Arrays.asList(OrderType.DELIVERY, OrderType.PICKUP);
                    statuses = Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.PENDING_ASSIGN_TO_COURIER);

                } else if (pageArg == 2) {
                    types = Collections.singletonList(OrderType.PICKUP);
                    statuses = Arrays.asList(OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.ACCEPTED,
                            OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED, OrderStatus.DISPATCHED);

                } else if (pageArg == 3) {
                    types = Collections.singletonList(OrderType.DELIVERY);
                    statuses = Arrays.asList(OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.ACCEPTED,
                            OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED, OrderStatus.DISPATCHED);

                } else if (pageArg == 4) {
                    types = Arrays.asList(OrderType.DELIVERY, OrderType.PICKUP);
                    statuses = Arrays.asList(OrderStatus.COMPLETED, OrderStatus.CANCELLED,
                            OrderStatus.DELIVER_FAILED, OrderStatus.PICKUP_FAILED,
                            OrderStatus.ALL_FAILED, OrderStatus.PARTIAL_COMPLETE);
                }
                // page is the paging position supplied by the pager. pageArg is passed along as
                // well, and 20 is the page size.
                return userService.getOrders(page, pageArg, statuses, types, 20);
            }
        };
    }

    @Override
    protected SingleTypeAdapter<OrderItem> createAdapter(List<OrderItem> items) {
        return new JobListAdapter(getActivity(), items, getLayoutInflater());
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        openDetail((OrderItem) l.getItemAtPosition(position));
    }

    private void openDetail(OrderItem order) {
        if (order == null) {
            // A null item reloads the list through this fragment's own JobRefresh subscriber
            // rather than opening a detail screen. Items on page 4 open nothing.
            EventBus.getDefault().post(new JobRefresh());
        }else if (pageArg == 1 || pageArg == 2 || pageArg == 3) {
            Intent detail = new Intent(getActivity(), JobItemActivity.class);
            // The cast requires OrderItem to implement Parcelable; otherwise this throws
            // ClassCastException.
            detail.putExtra("order", (Parcelable) order);
            startActivity(detail);
        }
    }

    @Override
    protected boolean pullToRefreshEnabled() {
        return true;
    }

    /**
     * Runs on the main thread, so forceRefresh can touch views. It fires for a JobRefresh posted
     * by any code, this fragment's openDetail included.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JobRefresh event) {
        forceRefresh();
    }

    @Override
    public void onDestroyView() {
        try {
            // Matches the register call in onViewCreated. Unregistering an object that is not
            // registered is caught so the super call still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Show login dialog
     */
    public void showYouAlreadyLoggedDialog(Activity activity) {
        // Not cancelable and with autoDismiss off, so the dialog stays up until the positive
        // handler dismisses it.
        new MaterialDialog.Builder(activity)
                .title(R.string.oops)
                .cancelable(false)
                .content(R.string.msg_you_are_already_logged)
                .onPositive((dialog, which) -> {

                    dialog.dismiss();

                    // getActivity is checked at click time because the fragment may have detached
                    // since the dialog opened. Without a DialogFragmentActivity host, the activity
                    // is simply finished.
                    if (getActivity() instanceof DialogFragmentActivity) {
                        ((DialogFragmentActivity) getActivity()).logOut();
                    } else if (getActivity() != null) {
                        getActivity().finish();
                    }
                }).autoDismiss(false)
                .positiveText(R.string.log_in)
                .positiveColor(Color.parseColor("#2e3359"))
                .build().show();
    }
}
