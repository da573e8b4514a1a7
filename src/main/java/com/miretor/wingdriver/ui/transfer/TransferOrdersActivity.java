/*
 * Lets a driver scan order barcodes, checks each scanned number against orders loaded from the
 * local database with transfer statuses, and lists the matches in a RecyclerView. onCreate loads
 * orderList, resets the counter through the sentinel number, registers with EventBus and starts
 * the scanner, after which every onScanned call feeds updateCounts. The floating button opens a
 * driver picker dialog, and when a DriverInfo event arrives on the main thread, TransferOrdersTask
 * sends the scanned list. After a successful call, a TransferEvent with the count and driver name
 * is posted and the activity finishes. scannedOrders is the one list shared by the counter, the
 * adapter and the task.
 */
package com.miretor.wingdriver.ui.transfer;

import android.Manifest;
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
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.TransferEvent;
import com.miretor.wingdriver.db.model.Currency;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferOrdersActivity extends DialogFragmentActivity implements BarcodeReader2.BarcodeReaderListener {
    private LinearLayoutManager layoutManager;

    @BindView(info.androidhive.barcode.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.orderListLayout)
    LinearLayout orderListLayout;
    @BindView(R.id.tvOrderCount)
    TextView tvOrderCount;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.fab_driver)
    FloatingActionButton fab_driver;
    @BindView(R.id.notOrderText)
    TextView notOrderText;

    /**
     * Orders eligible for transfer, fetched once in onCreate; it is both the lookup table for
     * scans and the total shown in the counter.
     */
    private List<OrderItem> orderList;
    /**
     * Matched orders in the order they were scanned; updateCounts checks order numbers
     * case-insensitively before adding, so no number appears twice.
     */
    private List<OrderItem> scannedOrders;
    /**
     * Sentinel that updateCounts treats as "reset the display to zero scanned"; a barcode reading
     * equal to it also resets the display but leaves scannedOrders untouched.
     */
    private static String defaultOrderNumber="0000000000";
    /**
     * May be null until camera permission is granted; onScanned looks it up again before use.
     */
    private BarcodeReader2 barcodeReader;

    /**
     * Empty placeholder until onMessageEvent replaces it; transferOrders and transferred read the
     * replaced value.
     */
    private DriverInfo driverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_barcode_view);
        // Binding must happen before any of the bound views below is touched, or they are still
        // null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",tvOrderCount);
        driverInfo = new DriverInfo();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        orderList = new ArrayList<>();
        scannedOrders = new ArrayList<>();

        // blockingGet waits for the database query on the calling thread, so orderList is filled
        // before updateCounts reads its size; the empty list created just above is replaced here.
        orderList = OrderItem.getOrders(OrderStatus.getStatusesForTransfer()).blockingGet();

        fab_driver.setOnClickListener(v -> {
            openDriverListDialog();
        });
        // Example: with 12 eligible orders, the counter is formatted with "0" and "12", the
        // floating button is hidden and the empty-list text is shown.
        updateCounts(defaultOrderNumber);
        // Registered before scanning starts so a DriverInfo posted later reaches onMessageEvent;
        // onDestroy undoes this.
        EventBus.getDefault().register(this);
        startBarCodeScanner();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * On API 23 and above the reader fragment is only looked up when camera permission is already
     * granted; otherwise permission is requested with code 1005 and barcodeReader stays null.
     */
    private void startBarCodeScanner() {
        // A value above 22 means API 23 and later, where camera permission must be granted at
        // runtime.
        if (Build.VERSION.SDK_INT > 22) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
            }else {
                barcodeReader = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
            }
        } else {
            barcodeReader = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        }
    }


    /**
     * Passes only the current scanned count to the dialog; nothing comes back from here, and the
     * transfer starts only when onMessageEvent receives a DriverInfo.
     */
    private void openDriverListDialog(){
        Bundle bundle=new Bundle();
        bundle.putInt("Order_count",scannedOrders.size());
        DriverListFragment driverListFragment=new DriverListFragment();
        driverListFragment.setArguments(bundle);
        driverListFragment.show(getSupportFragmentManager(), "driver_lis_dialog");
    }

    @Override
    public void onScanned(Barcode barcode) {
        if (barcodeReader == null) {
            barcodeReader = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        }
        barcodeReader.playBeep();
        updateCounts(barcode.displayValue);
    }

    /**
     * The sentinel resets the display; any other value is matched against orderList. An empty
     * value shows the invalid message. An unknown number also shows it. A number already in
     * scannedOrders shows the "already scanned" message and changes nothing.
     */
    private void updateCounts(final String orderNumber) {
        // The sentinel branch updates views on the calling thread. Every other value is posted
        // through runOnUiThread so view updates run on the UI thread whichever thread delivers the
        // scan.
        if (orderNumber.equalsIgnoreCase(defaultOrderNumber)) {
            tvOrderCount.setText(String.format(getResources().getString(R.string.scanned_count),"0", String.valueOf(orderList.size())));
            ViewUtils.setGone(fab_driver, true);
            notOrderText.setVisibility(View.VISIBLE);
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(orderNumber)) {
                        showMessageInValid();
                    } else {
                        boolean finder=false;
                        // Linear, case-insensitive search; the first matching order wins and the
                        // break stops the loop, leaving finder true.
                        for (OrderItem item : orderList) {
                            if (orderNumber.equalsIgnoreCase(item.getOrderNumber())){
                                // Duplicate check: return leaves run() with the counter and list
                                // unchanged. Example: after "AB123" was added, scanning "ab123"
                                // shows the already-scanned toast only.
                                if(scannedOrders.size()>0){
                                    for(OrderItem orderItem:scannedOrders){
                                        if(orderItem.getOrderNumber().equalsIgnoreCase(orderNumber)){
                                            System.out.println( "Already scanned Order");
                                            showMessageAlready();
                                            return;
                                        }
                                    }
                                    finder = true;
                                    showMessageValid();
                                    scannedOrders.add(item);
                                }else {
                                    finder = true;
                                    showMessageValid();
                                    scannedOrders.add(item);
                                }
                                break;
                            } else {
                                finder = false;
                            }
                        }
                        // finder stays false when no entry matched, including when orderList is
                        // empty.
                        if(!finder){
                            showMessageInValid();
                        }else {
                            // Example: with 3 accepted out of 12 eligible, scanned_count is
                            // formatted with "3" and "12".
                            tvOrderCount.setText(String.format(getResources().getString(R.string.scanned_count),String.valueOf(scannedOrders.size()), String.valueOf(orderList.size())));
                            ViewUtils.setGone(fab_driver, false);
                            notOrderText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Every accepted scan builds a new adapter and layout manager and
                            // rebinds the whole list; the adapter holds scannedOrders itself, so
                            // it shows the same list the task will send.
                            ScannedOrderAdapter  adapter = new ScannedOrderAdapter(scannedOrders);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }
            });
        }
    }

    /**
     * The three toast helpers differ only in text and background colour; each is placed
     * top-centre, 500 pixels down, with white padded text.
     */
    private void showMessageValid() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_ok, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.button_background_enabled_end);
        TextView textView = (TextView) (toast.getView()).findViewById(android.R.id.message);
        textView.setPadding(10, 5, 10, 5);
        textView.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.show();
    }

    private void showMessageAlready() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_already, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.button_background_pressed_end);
        TextView textView = (TextView) (toast.getView()).findViewById(android.R.id.message);
        textView.setPadding(10, 5, 10, 5);
        textView.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.show();
    }

    private void showMessageInValid() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_no, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.material_red_400);
        TextView textView = (TextView) (toast.getView()).findViewById(android.R.id.message);
        textView.setPadding(10, 5, 10, 5);
        textView.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.show();
    }

    /**
     * Scan errors, denied permission, multiple and bitmap scans are all ignored by this screen.
     */
    @Override
    public void onScanError(String errorMessage) {}

    @Override
    public void onCameraPermissionDenied() {}

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {}

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {}

    /**
     * ThreadMode.MAIN delivers on the main thread, where the task's progress dialog is shown; a
     * null event is ignored and each non-null one starts a transfer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DriverInfo driverInfo) {
        if(driverInfo!=null){
            this.driverInfo=driverInfo;
            transferOrders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure while unregistering is printed and does not interrupt destruction.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess runs the base handler first, then transferred with the returned Boolean.
     * onException only delegates, so no TransferEvent is posted and finish is not called from here
     * on failure.
     */
    private void transferOrders(){
        // Passes the live scannedOrders, so the task sends whatever is in the list when it runs.
        new TransferOrdersTask(this,userService, driverInfo, scannedOrders){
            @Override
            protected void onSuccess(final Boolean status) throws Exception {
                super.onSuccess(status);
                transferred(status);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
            }
        }.transfer();
    }

    /**
     * The event's id carries the number of transferred orders, not an order id; for example, 5
     * scanned orders for a chosen driver post id 5. The event is posted and the activity finishes
     * even when result is false.
     */
    private void transferred(Boolean result){
        TransferEvent event = new TransferEvent();
        event.setId(scannedOrders.size());
        event.setName(driverInfo.getDrivername());
        event.setResult(result);
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Inner, non-static class so it can pass TransferOrdersActivity.this to getText for the
     * courier type label.
     */
    public class ScannedOrderAdapter extends RecyclerView.Adapter<ScannedOrderAdapter.OrderViewHolder> {
        private List<OrderItem> itemList;

        public ScannedOrderAdapter(List<OrderItem> itemList) {
            this.itemList = itemList;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scaned_order_item_view, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final OrderViewHolder holder, final int position) {
            final OrderItem orderItem = itemList.get(position);
            holder.tvOrderNumber.setText(orderItem.getOrderNumber());
                // The icon follows the courier type, and the "fbs" package name is checked only
                // when the type is set but is none of the three listed. The label joins type text,
                // menu name and capacity with " | ", skipping null parts; for example, type "A"
                // with menu "B" and no capacity gives "A | B".
                if (orderItem.getPackageItem().getCourierType()!=null) {
                    if(CourierType.BULLET.equals(orderItem.getPackageItem().getCourierType())) {
                        holder.imageStatus.setImageResource(R.drawable.urgent_icon);
                    }else if(CourierType.SAME_DAY.equals(orderItem.getPackageItem().getCourierType())) {
                        holder.imageStatus.setImageResource(R.drawable.same_day_icon);
                    }else if(CourierType.IN_5_DAYS.equals(orderItem.getPackageItem().getCourierType())) {
                        holder.imageStatus.setImageResource(R.drawable.saver_icon);
                    }else if("fbs".equalsIgnoreCase(orderItem.getPackageItem().getName())) {
                        holder.imageStatus.setImageResource(R.drawable.ic_fbs);
                    }else {
                        holder.imageStatus.setImageResource(R.drawable.next_business_day);
                    }
                    String order_type =orderItem.getPackageItem().getCourierType().getText(TransferOrdersActivity.this);
                    if(orderItem.getPackageItem().getMenuName()!=null)
                        order_type +=" | "+ orderItem.getPackageItem().getMenuName();
                    if(orderItem.getPackageItem().getCapacity()!=null)
                        order_type +=" | " + orderItem.getPackageItem().getCapacity();
                    holder.tvService.setText(order_type);
                }else{
                    String order_type = orderItem.getPackageItem().getName();
                    holder.tvService.setText(order_type);
                }

                Currency currency = orderItem.getCurrency();
                // Shows the amount formatted by ApiUtils.getCurrencyFormat, followed by a space
                // and the currency code.
                holder.tvPrice.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(orderItem.getAmount())));
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Looks up the row's views once per inflated row and applies the font there, so binding
         * only sets text and images.
         */
        public class OrderViewHolder  extends RecyclerView.ViewHolder{
            ImageView imageStatus;
            TextView tvOrderNumberTitle,tvOrderNumber,tvService,tvPrice;
            OrderViewHolder(View itemView) {
                super(itemView);
                imageStatus=itemView.findViewById(R.id.image_status);
                tvOrderNumberTitle=itemView.findViewById(R.id.tvOrderNumberTitle);
                tvOrderNumber=itemView.findViewById(R.id.tvOrderNumber);
                tvService=itemView.findViewById(R.id.tvService);
                tvPrice=itemView.findViewById(R.id.tvPrice);

                TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",tvOrderNumberTitle,tvOrderNumber,tvService,tvPrice);
            }
        }
    }
}
