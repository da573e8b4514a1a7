/*
 * Shows the job passed in the intent and sends its status changes to the server. onCreate reads
 * the job, registers on EventBus, fills the header with showJob and then loads the job's orders in
 * the background with loadOrders. The loaded orders list is shared state: the scanner and the
 * failure dialog both read it. Every status change goes through updateJob. Accepting redraws this
 * screen in place, while any other status posts JobRefresh and closes it.
 */
package com.miretor.wingdriver.ui.job;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.FailedJobReasonEvent;
import com.miretor.wingdriver.data.JobRefresh;
import com.miretor.wingdriver.data.JobUpdateDTO;
import com.miretor.wingdriver.data.OrderJobStatusDTO;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Details of one job (extra "order"): its client and address, its orders, a map of the address
 * and a call button. A new job is accepted with the status button; an active one is completed by
 * scanning its orders (camera, or the laser scanner) or failed as a whole. The outcome of those
 * screens comes back as a FailedJobReasonEvent and is sent as the job's status update.
 */
public class JobItemActivity extends DialogFragmentActivity {

    @BindView(R.id.toolbarLayout)
    RelativeLayout toolbarLayout;
    /**
     * The toolbar id comes from the barcode library's R class rather than this app's.
     */
    @BindView(info.androidhive.barcode.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.dataLayout)
    RelativeLayout dataLayout;
    @BindView(R.id.textLayouts)
    LinearLayout textLayouts;
    @BindView(R.id.iconCompany)
    TextView iconCompany;
    @BindView(R.id.tvClientName)
    TextView tvClientName;
    @BindView(R.id.tvAddressName1)
    TextView tvAddressName1;
    @BindView(R.id.tvAddressName2)
    TextView tvAddressName2;
    @BindView(R.id.tvStatusName)
    TextView tvStatusName;
    @BindView(R.id.orderListLayout)
    LinearLayout orderListLayout;
    @BindView(R.id.tvOrderCount)
    TextView tvOrderCount;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.statusButton)
    Button statusButton;
    @BindView(R.id.btnLaserScan)
    Button btnLaserScan;
    @BindView(R.id.mapLayout)
    RelativeLayout mapLayout;
    @BindView(R.id.showMapImageClose)
    ImageView showMapImageClose;
    @BindView(R.id.iconCompanyMap)
    TextView iconCompanyMap;
    @BindView(R.id.tvClientNameMap)
    TextView tvClientNameMap;
    @BindView(R.id.tvAddressName1Map)
    TextView tvAddressName1Map;
    @BindView(R.id.tvAddressName2Map)
    TextView tvAddressName2Map;
    @BindView(R.id.failedJobButton)
    ImageView failedJobButton;
    @BindView(R.id.phoneButton)
    ImageView phoneCallButton;
    @BindView(R.id.fab_show_map)
    FloatingActionButton fabShowMap;

    /**
     * Read from the intent and never replaced. Only its status is changed locally after an accept,
     * so that showJob can redraw without reloading.
     */
    private OrderItem job;
    /**
     * Starts empty and is replaced once the orders arrive. Until then startScan refuses with a
     * toast, and the failure dialog gets an empty order list.
     */
    private List<OrderItem> orders = new ArrayList<>();
    /**
     * Built lazily by showMap and null until the map is first opened, which is why onDestroy
     * checks it.
     */
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_item_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        // The layout manager is set now; the adapter only arrives when the orders have loaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        job = getIntent().getParcelableExtra("order");
        // Without a job there is nothing to show. Returning here skips the EventBus registration
        // and every view that reads job.
        if (job == null) {
            finish();
            return;
        }
        // Stays registered until onDestroy, so a FailedJobReasonEvent posted while the scan or
        // reason screens are on top still reaches this instance.
        EventBus.getDefault().register(this);

        statusButton.setOnClickListener(v -> onStatusButton());
        btnLaserScan.setOnClickListener(v -> startScan(true));
        failedJobButton.setOnClickListener(v -> openFailedJobDialog());
        phoneCallButton.setOnClickListener(v -> callClient());
        fabShowMap.setOnClickListener(v -> showMap());
        showMapImageClose.setOnClickListener(v -> hideMap());
        // The map starts hidden; showMap and hideMap swap it with the data layout.
        ViewUtils.setGone(mapLayout, true);

        // The header is drawn from the intent's data at once, while the order list fills in later
        // from the server.
        showJob();
        loadOrders();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        if (mapView != null) {
            // The map only receives onDestroy here when it was ever created.
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /** The pickup address for a pickup job, the delivery address otherwise (as the jobs list). */
    private Location jobLocation() {
        // getLocation is asked for the pickup address when the job type is PICKUP, so the screen
        // follows the job type rather than its status.
        return job.getLocation(OrderType.PICKUP.equals(job.getOrderType()));
    }

    /**
     * Any status in OrderStatus.getNewStatuses, or ASSIGNED_TO_COURIER, counts as new. This choice
     * drives the button label, the hidden buttons and what onStatusButton does.
     */
    private boolean isNew() {
        return OrderStatus.getNewStatuses().contains(job.getStatus())
                || job.getStatus() == OrderStatus.ASSIGNED_TO_COURIER;
    }

    private void showJob() {
        Location location = jobLocation();
        // The location's contact name wins, then the customer's name, then an empty string. For
        // example, an empty contact and a customer named "bay store" give "bay store".
        String client = location != null && !TextUtils.isEmpty(location.getContactName())
                ? location.getContactName() : job.getCustomer() != null ? job.getCustomer().getName() : "";
        // The first letter, upper-cased, is the round icon: "bay store" gives "B". The empty check
        // keeps substring from throwing on an empty name.
        String icon = TextUtils.isEmpty(client) ? "" : client.substring(0, 1).toUpperCase();
        String address = location != null ? location.getAddress() : "";
        String area = location != null ? location.getNeighborhood() : "";
        iconCompany.setText(icon);
        iconCompanyMap.setText(icon);
        tvClientName.setText(client);
        tvClientNameMap.setText(client);
        tvAddressName1.setText(address);
        tvAddressName1Map.setText(address);
        tvAddressName2.setText(area);
        tvAddressName2Map.setText(area);
        tvStatusName.setText(OrderStatus.getName(this, job.getStatus()));

        // A new job can only be accepted; scanning and failing come once it is the driver's.
        statusButton.setText(isNew() ? R.string.accept : R.string.complete);
        // setGone with true hides the view, so a new job shows neither the laser scan nor the fail
        // button.
        ViewUtils.setGone(btnLaserScan, isNew());
        ViewUtils.setGone(failedJobButton, isNew());
    }

    private void loadOrders() {
        // Fetches the job's orders by id. The callbacks below run when the request ends.
        new GetJobItemsTask(this, userService, job.getId()) {
            @Override
            protected void onSuccess(ArrayList<OrderItem> result) throws Exception {
                super.onSuccess(result);
                // A null result becomes an empty list, so orders is never null for startScan or
                // the failure dialog.
                orders = result != null ? result : new ArrayList<>();
                // With three orders, order_count is filled with "3".
                tvOrderCount.setText(JobItemActivity.this.getString(R.string.order_count, String.valueOf(orders.size())));
                // The adapter shares the same list object held in orders.
                recyclerView.setAdapter(new JobOrderAdapter(orders));
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Failures only show a message; orders stays as it was, empty on the first load.
                showError(e);
            }
        }.get();
    }

    private void onStatusButton() {
        // The same button accepts a new job, or opens the camera scan (laserScan false) for an
        // accepted one.
        if (isNew()) {
            JobUpdateDTO dto = new JobUpdateDTO();
            dto.setId(job.getId());
            dto.setStatus(OrderStatus.ACCEPTED);
            updateJob(dto);
        } else {
            startScan(false);
        }
    }

    private void startScan(boolean laserScan) {
        if (orders.isEmpty()) {
            ToastUtils.show(this, R.string.no_data);
            return;
        }
        // The orders go through the scan screen's static holder rather than the intent, as a fresh
        // ArrayList separate from this one.
        CompleteJobScanActivity.OrderDataHolder.setData(new ArrayList<>(orders));
        Intent intent = new Intent(this, CompleteJobScanActivity.class);
        intent.putExtra("jobId", job.getId());
        intent.putExtra("laserScan", laserScan);
        // The scan screen is told the job type, matching jobLocation's pickup test.
        intent.putExtra("is_pickup", OrderType.PICKUP.equals(job.getOrderType()));
        startActivity(intent);
    }

    /** Fails every order of the job with the reasons chosen in the dialog. */
    private void openFailedJobDialog() {
        // Each order becomes a row marked unscanned that keeps its current status. The dialog's
        // reasons later come back through onMessageEvent.
        ArrayList<OrderJobStatusDTO> list = new ArrayList<>();
        for (OrderItem order : orders) {
            OrderJobStatusDTO dto = new OrderJobStatusDTO();
            dto.setOrderId(order.getId());
            dto.setOrderNumber(order.getOrderNumber());
            dto.setStatus(order.getStatus());
            dto.setScanned(false);
            list.add(dto);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderList", list);
        bundle.putBoolean("showCancelButton", true);
        // The pickup flag follows the job type, as jobLocation does.
        bundle.putBoolean("is_picked_failed", OrderType.PICKUP.equals(job.getOrderType()));
        JobFailureReasonListFragment fragment = new JobFailureReasonListFragment();
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "reason_list_dialog");
    }

    /**
     * The signature pages post with fromCompletedPage: every order scanned completes the job,
     * otherwise it is partly complete. The reasons dialog posts without it: the job has failed
     * when every order failed, otherwise it is partly complete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FailedJobReasonEvent event) {
        // A null hasFailed counts as false, as does a null fromCompletedPage below, so a missing
        // flag never throws on unboxing.
        boolean failed = Boolean.TRUE.equals(event.getHasFailed());
        JobUpdateDTO dto = new JobUpdateDTO();
        dto.setId(job.getId());
        if (Boolean.TRUE.equals(event.isFromCompletedPage())) {
            dto.setStatus(failed ? OrderStatus.PARTIAL_COMPLETE : OrderStatus.COMPLETED);
        } else {
            dto.setStatus(failed ? OrderStatus.ALL_FAILED : OrderStatus.PARTIAL_COMPLETE);
        }
        // The event's per-order results and signature go out in the same request as the new job
        // status.
        dto.setOrders(event.getLists());
        dto.setSignature(event.getSignatureDTO());
        updateJob(dto);
    }

    private void updateJob(JobUpdateDTO dto) {
        new JobUpdateStatusTask(this, userService, dto) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                // Posted on every success, before either branch, so listeners refresh for an
                // accept too.
                EventBus.getDefault().post(new JobRefresh());
                if (dto.getStatus() == OrderStatus.ACCEPTED) {
                    // After an accept the screen stays open: the status is changed locally and
                    // showJob relabels the button and reveals scan and fail.
                    job.setStatus(OrderStatus.ACCEPTED);
                    showJob();
                } else {
                    ToastUtils.show(JobItemActivity.this, R.string.success);
                    // A completed, partial or failed job is done here, so the screen closes after
                    // the success toast.
                    finish();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showError(e);
            }
        }.update();
    }

    private void showError(Exception e) {
        // RequestException is tested before IOException. A 401 shows the logged-in-elsewhere
        // dialog, and other server errors show their own message.
        if (e instanceof RequestException) {
            if (((RequestException) e).getStatus() == 401) {
                showYouAlreadyLoggedDialog(this);
            } else {
                ToastUtils.show(this, e.getMessage());
            }
        } else if (e instanceof IOException) {
            ToastUtils.show(this, R.string.no_internet_con);
        } else {
            ToastUtils.show(this, R.string.error);
        }
    }

    private void callClient() {
        Location location = jobLocation();
        // The location's valid phone is preferred, then the customer's phone. If both are empty,
        // the tap does nothing.
        String phone = location != null ? location.getValidPhone() : null;
        if (TextUtils.isEmpty(phone) && job.getCustomer() != null) {
            phone = job.getCustomer().getPhone();
        }
        if (!TextUtils.isEmpty(phone)) {
            // ACTION_DIAL only opens the dialer with the number filled in; the driver still places
            // the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    /** The map is made on first use, with a marker on the job's address. */
    private void showMap() {
        ViewUtils.setGone(mapLayout, false);
        ViewUtils.setGone(dataLayout, true);
        // Built once. Later opens only swap visibility, so the map and its marker are kept.
        if (mapView == null) {
            mapView = new MapView(this);
            // Index 0 puts the map behind the close button and the header views already inside
            // mapLayout.
            mapLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A MapView built in code must receive its lifecycle calls by hand. It starts with no
            // saved state and is resumed at once, since the activity is already running.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(googleMap -> {
                Location location = jobLocation();
                // Without a location, the map opens with no marker and its camera is never moved.
                if (location != null) {
                    LatLng point = new LatLng(location.getLat(), location.getLon());
                    googleMap.addMarker(new MarkerOptions().position(point).snippet(location.getAddress()));
                    // The camera centres on the marker at zoom level 15.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
                }
            });
        }
    }

    /**
     * Only hides the map; mapView is kept for the next showMap.
     */
    private void hideMap() {
        ViewUtils.setGone(mapLayout, true);
        ViewUtils.setGone(dataLayout, false);
    }

    /** The job's orders: number, service and amount. */
    private class JobOrderAdapter extends RecyclerView.Adapter<JobOrderAdapter.OrderViewHolder> {

        /**
         * The same list instance that loadOrders stored in orders.
         */
        private final List<OrderItem> items;

        JobOrderAdapter(List<OrderItem> items) {
            this.items = items;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.scaned_order_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            OrderItem order = items.get(position);
            holder.tvOrderNumber.setText(order.getOrderNumber());
            // The service column shows the order's status name.
            holder.tvService.setText(OrderStatus.getName(JobItemActivity.this, order.getStatus()));
            // A missing currency leaves only the formatted amount followed by a trailing space.
            String currency = order.getCurrency() != null ? order.getCurrency().getCode() : "";
            holder.tvPrice.setText(String.format("%s %s", ApiUtils.getCurrencyFormat(order.getAmount()), currency));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {
            final TextView tvOrderNumber;
            final TextView tvService;
            final TextView tvPrice;

            OrderViewHolder(View itemView) {
                super(itemView);
                tvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
                tvService = itemView.findViewById(R.id.tvService);
                tvPrice = itemView.findViewById(R.id.tvPrice);
            }
        }
    }
}
