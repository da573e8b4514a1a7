/*
 * Checks every piece of a multi-piece order by barcode. onCreate loads the order named by the
 * intent's order_id, clears its pickup or delivery scanned flag and fills the list with one row
 * per piece. The camera fragment then reports scans to onScanned, which passes them through
 * updateCounts and validateBarcode. Each accepted scan raises countSuccessScan, marks the order
 * scanned and redraws the list, whose first countSuccessScan rows show as done. Once the count
 * reaches the piece count the finish button appears, and pressing it closes the screen with
 * RESULT_OK.
 */
package com.miretor.wingdriver.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.transfer.BarcodeReader2;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScanMultiItemOrderActivity extends DialogFragmentActivity implements BarcodeReader2.BarcodeReaderListener {
    /**
     * Number of pieces in the order; the number of rows in orderList and the number of scans
     * needed both equal it.
     */
    private Integer pieceCount;

    @BindView(info.androidhive.barcode.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab_driver)
    FloatingActionButton fab_driver;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.tvOrderCount)
    TextView tvOrderScanCount;
    @BindView(R.id.orderListLayout)
    LinearLayout orderListLayout;

    /**
     * Holds pieceCount references to the same OrderItem, one per row, so a flag set through any
     * row changes them all.
     */
    private List<OrderItem> orderList;

    private BarcodeReader2 barcodeReader;
    private OrderItem orderItem;

    /**
     * Accepted scans so far, starting at 0; onScanned pauses the scanner once this count reaches
     * pieceCount.
     */
    private Integer countSuccessScan;

    /**
     * Sentinel passed to updateCounts to draw the starting zero count. A scan equal to it,
     * ignoring case, takes the same branch and is never validated.
     */
    private static String defaultOrderNumber = "0000000000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_multi_item_order_view);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        changeStatusBarColor(false);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvOrderScanCount);
        if (getIntent() == null)
            return;

        // A missing extra yields 0, and the screen then stays empty with no scanner set up.
        Long orderId = getIntent().getLongExtra("order_id", 0L);
        if (orderId == 0) {
            return;
        }

        orderList = new ArrayList<>();
        // If no order has that id, the screen stays empty with no scanner.
        orderItem = OrderItem.getById(orderId);
        if (null == orderItem) return;

        // The is_pickup extra picks which scanned flag is reset here and set again on each
        // accepted scan.
        if (getIntent().getBooleanExtra("is_pickup", false)) {
            orderItem.setPickupScanned(false);
        } else {
            orderItem.setScanned(false);
        }

        pieceCount = orderItem.getPiece_count();
        // finish() only schedules the close, so an order of zero or one piece still runs all of
        // the setup below.
        if (pieceCount <= 1) {
            finish();
        }

        for (int i = 0; i < pieceCount; i++) {
            orderList.add(orderItem);
        }

        // The list is drawn at once, so every piece shows as not scanned before the first scan.
        ScannedOrderAdapter mAdapter = new ScannedOrderAdapter(orderList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        countSuccessScan = 0;
        // The button stays hidden until every piece is accepted; injectScanOrderItem reveals it.
        fab_driver.setOnClickListener(v -> finishScanning());
        updateCounts(defaultOrderNumber);

        startBarCodeScanner();
    }

    private void finishScanning() {

        // The result intent carries no extras; the caller learns only that scanning finished.
        Intent i = new Intent();
        setResult(Activity.RESULT_OK, i);

        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed to onBackPressed, and no result is set on this path.
        onBackPressed();
        return true;
    }

    /**
     * Requests the storage and camera permissions if missing, otherwise
     * attaches the barcode scanner fragment.
     */
    private void startBarCodeScanner() {
        if (!ApiUtils.enableSdcard(this)) {
            // Below API 23 no request is made and barcodeReader stays null; onScanned then looks
            // the fragment up on its first call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1002);

            }
        } else if (!ApiUtils.enabledCamera(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);

            }
        } else {
            // The scanner fragment is looked up by id, not created here.
            barcodeReader = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial matches neither branch and leaves barcodeReader null.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Indexes 0 to 2 match the three permissions asked for with code 1002; a shorter results
        // array, from an interrupted request, grants nothing.
        if (requestCode == 1002 && grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            barcodeReader = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        } else if (requestCode == 1005 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            barcodeReader = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        }
    }

    /**
     * Barcode detected in the camera screen
     */
    @Override
    public void onScanned(Barcode barcode) {
        // The reference is null below API 23 or before a permission grant, so it is fetched on
        // demand here.
        if (barcodeReader == null) {
            barcodeReader = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        }
        // Beeps for every detection, including the extra scan that only pauses the scanner.
        barcodeReader.playBeep();

        String text = barcode.displayValue;

        // Pauses the scanner on a scan once every piece has been accepted; that extra scan is not
        // validated.
        if (pieceCount <= countSuccessScan) {
            barcodeReader.pauseScanning();
        } else {
            updateCounts(text);
        }
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {
        // don't process this
    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> barcodes) {
        // don't process this
    }

    @Override
    public void onScanError(String errorMessage) {
        // don't process this
    }

    @Override
    public void onCameraPermissionDenied() {
        // don't process this
    }

    /**
     * Routes a scan. The sentinel redraws the starting text with the finish button hidden. Any
     * other value is checked inside runOnUiThread, because the checks below touch views and show
     * toasts.
     */
    private void updateCounts(String orderNumber) {
        if (orderNumber.equalsIgnoreCase(defaultOrderNumber)) {
            // Passes "0" and the list size as the two format arguments, so a three-piece order
            // shows 0 of 3.
            tvOrderScanCount.setText(String.format(getString(R.string.scanned_count_item), "0", String.valueOf(orderList.size())));
            ViewUtils.setGone(fab_driver, true);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty scan value counts as invalid without reaching validateBarcode.
                    if (TextUtils.isEmpty(orderNumber)) {
                        showMessageInValid();
                        return;
                    }
                    validateBarcode(orderNumber);
                }
            });
        }

    }


    /**
     * Validate scanning item order before order delivered
     */
    private void validateBarcode(String orderNumber) {
        // Accepts the order's own barcode, order number or shipment number; anything else is only
        // checked on the server while no piece has been accepted.
        if (orderItem.isValidBarcode(orderNumber) || orderNumber.equals(orderItem.getOrderNumber()) || orderNumber.equals(orderItem.getShipmentNumber())) {
            showMessageValid();

            injectScanOrderItem();
        } else {
            if (countSuccessScan == 0) { // no piece accepted yet: look the barcode up on the server
                // Offline, the barcode is neither accepted nor rejected; only a connection toast
                // shows.
                if (ApiUtils.connectionAllowed()) {
                    validateOrderByBarcode(orderNumber);
                } else {
                    ToastUtils.show(this, R.string.no_internet_con);
                }
            } else {
                showMessageInValid();
            }
        }
    }

    /**
     * Counts one accepted piece, refreshes the counter text, flags the order scanned and rebuilds
     * the list so each row rebinds with the new count. Example with pieceCount 3: the third call
     * sets the count to 3, draws 3 of 3 and reveals the finish button.
     */
    private void injectScanOrderItem() {
        // Only accepted scans are counted.
        countSuccessScan++;
        // A count past pieceCount skips the text and flag updates, but the list is still rebuilt.
        if (pieceCount >= countSuccessScan) {
            tvOrderScanCount.setText(String.format(getResources().getString(R.string.scanned_count_item), String.valueOf(countSuccessScan), String.valueOf(pieceCount)));
            if (pieceCount.equals(countSuccessScan)) {
                ViewUtils.setGone(fab_driver, false);
            }

            // All rows share one OrderItem, so the first pass sets the flag and later passes
            // repeat it.
            for (int i = 0; i < countSuccessScan; i++) {
                if (orderList.size() > i) {
                    if (getIntent().getBooleanExtra("is_pickup", false)) {
                        orderList.get(i).setPickupScanned(true);
                    } else {
                        orderList.get(i).setScanned(true);
                    }
                }
            }
        }
        recyclerView.setVisibility(View.VISIBLE);
        // A fresh adapter over the same list makes every row rebind and read the new
        // countSuccessScan.
        ScannedOrderAdapter mAdapter = new ScannedOrderAdapter(orderList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Each message toast restyles the default toast view with a coloured background and white
     * padded text, centred at the top and 500 px down; the three differ only in text and colour.
     */
    private void showMessageValid() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_ok, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.button_background_enabled_end);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setPadding(10, 5, 10, 5);
        text.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.show();
    }

    private void showMessageAlready() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_already, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.button_background_pressed_end);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setPadding(10, 5, 10, 5);
        text.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.show();
    }

    private void showMessageInValid() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_no, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.material_red_400);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setPadding(10, 5, 10, 5);
        text.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.show();
    }


    /**
     * Lists one row per piece; rows below countSuccessScan show the success label and the rest the
     * not-scanned one.
     */
    public class ScannedOrderAdapter extends RecyclerView.Adapter<ScannedOrderAdapter.OrderViewHolder> {

        private List<OrderItem> itemList;

        public ScannedOrderAdapter(List<OrderItem> orders) {
            this.itemList = orders;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.multi_item_order_item_view, parent, false);

            return new OrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            OrderItem item = itemList.get(position);
            // A row whose package is missing shows no courier icon.
            if (item.getPackageItem() != null && item.getPackageItem().getCourierType() != null) {
                // Checked in order: bullet, same day, in five days. Failing those, a package named
                // fbs in any case gets its own icon, and anything else gets the next-business-day
                // icon.
                if (CourierType.BULLET.equals(item.getPackageItem().getCourierType())) {
                    holder.imageStatus.setImageResource(R.drawable.urgent_icon);
                } else if (CourierType.SAME_DAY.equals(item.getPackageItem().getCourierType())) {
                    holder.imageStatus.setImageResource(R.drawable.same_day_icon);
                } else if (CourierType.IN_5_DAYS.equals(item.getPackageItem().getCourierType())) {
                    holder.imageStatus.setImageResource(R.drawable.saver_icon);
                } else if ("fbs".equalsIgnoreCase(item.getPackageItem().getName())) {
                    holder.imageStatus.setImageResource(R.drawable.ic_fbs);
                } else {
                    holder.imageStatus.setImageResource(R.drawable.next_business_day);

                }
            }

            holder.tvOrderNumber.setText(item.getOrderNumber());
            String formattedString = "";
            // With a courier type, the text is the courier text followed by the menu name and
            // capacity when present, joined by " | ". Without one it falls back to the package
            // name, or an empty string when there is no package.
            if (item.getPackageItem() != null && item.getPackageItem().getCourierType() != null) {
                formattedString = item.getPackageItem().getCourierType().getText(ScanMultiItemOrderActivity.this);

                if (item.getPackageItem().getMenuName() != null) {
                    formattedString += " | " + item.getPackageItem().getMenuName();
                }
                if (item.getPackageItem().getCapacity() != null) {
                    formattedString += " | " + item.getPackageItem().getCapacity();
                }

                holder.tvService.setText(formattedString);
            } else {
                formattedString = item.getPackageItem() != null ? item.getPackageItem().getName() : "";
                holder.tvService.setText(formattedString);
            }

            // Example: with 2 accepted scans of 4, rows 0 and 1 show success and rows 2 and 3 show
            // not scanned.
            if (position < countSuccessScan) {
                holder.tvSuccessStatus.setVisibility(View.VISIBLE);
                holder.tvNotSuccessStatus.setVisibility(View.GONE);

            } else {
                holder.tvSuccessStatus.setVisibility(View.GONE);
                holder.tvNotSuccessStatus.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView tvOrderNumberTitle;
            TextView tvOrderNumber;
            TextView tvService;
            TextView tvSuccessStatus;
            TextView tvNotSuccessStatus;
            ImageView imageStatus;

            /**
             * Looks up the row's views once and applies the shared font to every text view.
             */
            OrderViewHolder(View v) {
                super(v);
                imageStatus = v.findViewById(R.id.image_status);
                tvOrderNumberTitle = v.findViewById(R.id.tvOrderNumberTitle);
                tvOrderNumber = v.findViewById(R.id.tvOrderNumber);
                tvService = v.findViewById(R.id.tvService);
                tvSuccessStatus = v.findViewById(R.id.tvScanSuccessStatus);
                tvNotSuccessStatus = v.findViewById(R.id.tvScanNotStatus);
                TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvOrderNumberTitle, tvOrderNumber, tvService, tvSuccessStatus, tvNotSuccessStatus);
            }
        }

    }

    /**
     * Asks the server which order the barcode belongs to and accepts the scan only when the
     * returned order has this screen's order id. A null answer or a different order is rejected.
     */
    private void validateOrderByBarcode(String barcode) {
        new OrderGetByBarcodeTask(this, userService, barcode) {
            @Override
            protected void onSuccess(OrderItem item) throws Exception {
                super.onSuccess(item);
                if (item != null && item.getId() == orderItem.getId()) {
                    showMessageValid();
                    injectScanOrderItem();
                } else {
                    showMessageInValid();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);

                // An IOException is reported as a lost connection rather than a bad barcode; any
                // other failure counts as invalid.
                if (e instanceof IOException) {
                    ToastUtils.show(ScanMultiItemOrderActivity.this, R.string.no_internet_con);
                } else {
                    showMessageInValid();
                }
            }
        }.get();
    }
}
