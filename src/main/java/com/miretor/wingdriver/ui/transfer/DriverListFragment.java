/*
 * Shows a full-screen dialog that lists drivers loaded page by page from UserService. It offers
 * pull-to-refresh, a search box and loading of the next page on scroll. Every fetch goes through
 * getDriversList, which starts a GetDriversListTask for the current page and search text. Its
 * success callback resets or extends the shared driver lists and moves page forward, while
 * canLoadMore blocks more scroll loads until a response arrives. Tapping a driver opens a
 * confirmation, and confirming posts that driver on the default EventBus and closes this dialog.
 */
package com.miretor.wingdriver.ui.transfer;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class DriverListFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Drivers in load order. Click positions index into this list, so it must stay in step with
     * tempList, which backs the adapter.
     */
    private List<DriverInfo> list = new ArrayList<>();
    private List<DriverInfo> tempList = new ArrayList<>();
    private DriverListAdapter adapter;
    private View view;
    /**
     * Scanned-order count taken from the "Order_count" argument and shown in the title, the
     * toolbar subtitle and the confirmation text.
     */
    private Integer countOrders;
    private Toolbar toolbar;
    /**
     * Index of the next page to request. When it is 0, a successful fetch replaces both lists
     * instead of appending to them.
     */
    private int page = 0;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Cleared while a scroll-triggered fetch is pending or after an empty page, so repeated
     * onScrolled calls do not start duplicate requests.
     */
    private boolean canLoadMore = true;
    private EditText etSearch;
    @Inject
    UserService userService;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.driver_list_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Injection happens here, and DialogFragment builds its dialog before onCreateView. So
        // userService is set before onActivityCreated calls getDriversList.
        injectComponents();
        return dialog;
    }

    private void injectComponents() {
        ((App) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_list_view, container, false);
        // Bundle.getInt returns 0 when the key is absent, so a missing count shows as 0.
        countOrders = (Integer) getArguments().getInt("Order_count");
        toolbar = view.findViewById(info.androidhive.barcode.R.id.toolbar);
        // initTitle looks up its views in the layout held in the field view, which was inflated in
        // onCreateDialog, not in the local view inflated above.
        initTitle();
        initToolbar();
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // Refresh resets to page 0, so the response replaces the list instead of appending to it.
        swipeRefresh.setOnRefreshListener(() -> {
            page = 0;
            getDriversList();
        });
        mRecyclerView = view.findViewById(R.id.driver_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // list and tempList receive the same items in the same order, so this position
                // matches the row the adapter shows.
                final DriverInfo driverInfo = list.get(position);
                alertMessage(driverInfo);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger loading the next page.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (canLoadMore) {
                        // Loads when the item count is at most the last visible position plus the
                        // visible count. With 20 items, 9 visible and the last visible at 12, 21
                        // >= 20 triggers a load. With the last visible at 5, 14 < 20 does not.
                        if (totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                            // Cleared before the request starts. onSuccess sets it again for a
                            // non-empty page, and onException sets it again on failure.
                            canLoadMore = false;
                            getDriversList();
                        }
                    }
                }
            }
        });
        // Attaches the adapter to tempList before the first fetch fills it.
        showDialog();
        etSearch = view.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change restarts at page 0 with the new text and starts its own
                // request.
                page =0;
                getDriversList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load, made once the views and injected service are ready.
        getDriversList();
    }

    private void initToolbar() {
        // Toolbar setup runs only when the host is an AppCompatActivity. Otherwise there is no
        // close icon and no subtitle.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            final Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_icon);
            d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(d);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getView() != null) {
                        ViewHelper.hideKeyboard(getView());
                    }
                    // Hides the keyboard first, then dismisses 100 ms later.
                    // dismissAllowingStateLoss does not throw if the host's state has already been
                    // saved.
                    new Handler().postDelayed(() -> {
                                dismissAllowingStateLoss();
                            },
                            100);
                }
            });
            toolbar.setSubtitle(countOrders + " Orders Scanned");
        }
    }

    private void initTitle() {
        final TextView titleDialog = view.findViewById(R.id.titleDialog);
        final TextView countScanOrders = view.findViewById(R.id.countScanOrders);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", titleDialog, countScanOrders);
        countScanOrders.setText(getString(R.string.count_scanned_orders, String.valueOf(countOrders)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * On a positive answer the orders go to this driver. A negative answer closes only the
     * confirmation and leaves the list open.
     */
    private void alertMessage(final DriverInfo driverInfo) {
        String content = getString(R.string.transfer_alert_message_desc, String.valueOf(countOrders),
                driverInfo.getCourierCompanyName());
        String title = getString(R.string.transfer_alert_message_tile, driverInfo.getDrivername());
        new MaterialDialog.Builder(getActivity())
                .title(title)
                .titleGravity(GravityEnum.CENTER)
                .titleColor(ContextCompat.getColor(getActivity(), R.color.text_color))
                .content(content)
                .positiveText(R.string.transfer_button)
                .positiveColor(Color.GREEN)
                .negativeText(R.string.cancel_upper)
                .negativeColor(Color.BLACK)
                .onPositive((dialog, which) -> {
                    transferOrders(driverInfo);
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    private void transferOrders(DriverInfo driverInfo) {
        // Posts the chosen DriverInfo on the default EventBus. The transfer itself is left to
        // whatever subscribes to that event type.
        EventBus.getDefault().post(driverInfo);
        dismiss();
    }

    private void getDriversList() {
        // The spinner shows only for a first-page load, not for appended pages.
        if (page == 0) {
            swipeRefresh.setRefreshing(true);
        }
        // Captures the page so the callbacks use the page this request asked for, even if a search
        // or refresh resets page before the response arrives.
        final int requestPage = page;
        // get() calls execute at once. The anonymous subclass supplies the callbacks that update
        // this fragment.
        new GetDriversListTask(getActivity(), userService, requestPage, etSearch.getText().toString()) {
            @Override
            protected void onSuccess(List<DriverInfo> driversInfo) throws Exception {
                super.onSuccess(driversInfo);
                swipeRefresh.setRefreshing(false);
                // An empty page stops scroll loading and leaves both lists as they were.
                if (driversInfo.isEmpty()) {
                    canLoadMore = false;
                } else {
                    canLoadMore = true;
                    // A page-0 response replaces the current rows, and later pages are appended.
                    if(requestPage==0) {
                        list.clear();
                        tempList.clear();
                    }
                    list.addAll(driversInfo);
                    tempList.addAll(driversInfo);
                    adapter.notifyDataSetChanged();
                    // The page advances only after a non-empty result, for example from 2 to 3
                    // once page 2 has loaded.
                    page = requestPage + 1;
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                swipeRefresh.setRefreshing(false);
                // Turns loading back on so the user can retry by scrolling again.
                canLoadMore = true;
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    // A 401 status either shows the host's already-logged dialog or, with any
                    // other host, finishes the activity. Other request errors show the server
                    // message.
                    if (re.getStatus() == 401) {
                        if (getActivity() instanceof DialogFragmentActivity) {
                            DialogFragmentActivity activity = (DialogFragmentActivity) getActivity();
                            activity.showYouAlreadyLoggedDialog(activity);
                        } else if (getActivity() != null) {
                            getActivity().finish();
                        }

                    } else {
                        ToastUtils.show(getActivity(), re.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.show(getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.show(getActivity(), R.string.error);
                }
            }
        }.get();
    }

    private void showDialog() {
        initTitle();
        // The adapter wraps tempList itself, so rows added in onSuccess appear after
        // notifyDataSetChanged.
        adapter = new DriverListAdapter(getActivity(), tempList);
        mRecyclerView.setAdapter(adapter);
    }
}
