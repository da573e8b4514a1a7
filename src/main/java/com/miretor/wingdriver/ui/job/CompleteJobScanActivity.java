/*
 * Checks scanned codes against a job's order numbers, then leads on to cash collection and
 * signing, or to failure reasons. onCreate loads the orders, from OrderDataHolder or a
 * GetJobItemsTask, and builds one OrderJobStatusDTO per order. It then starts either the camera
 * reader fragment or the EMDK laser scanner, whose codes arrive through onData or as text entered
 * into etAwb. Every code ends in updateCounts, which marks the matching OrderItem and DTO, appends
 * it to scannedOrders and redraws the counter and list. The sign button sums unpaid sender cash
 * service charges over scannedOrders, optionally records them with JobChargeItemsUpdateTask, and
 * then opens the pickup signature screen or the proof of delivery dialog with the DTO list. EMDK
 * resources are taken in onOpened and onResume and released in onPause, onClosed and onDestroy.
 */
package com.miretor.wingdriver.ui.job;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.JobRefresh;
import com.miretor.wingdriver.data.OrderJobStatusDTO;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.PaymentType;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.Currency;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.transfer.BarcodeReader2;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.TextWatcherAdapter;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Screen where the driver scans each order of a job (pickup, or delivery with the extra
 * "is_pickup" false), by camera or by a Zebra EMDK laser scanner, before the payment and
 * signature steps.
 */
public class CompleteJobScanActivity extends DialogFragmentActivity implements EMDKManager.EMDKListener, Scanner.DataListener, Scanner.StatusListener, BarcodeManager.ScannerConnectionListener, BarcodeReader2.BarcodeReaderListener {

    @BindView(info.androidhive.barcode.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.tvOrderCount)
    TextView tvOrderCount;

    /**
     * Hidden while the count is zero and shown after a match; its click starts the cash check that
     * comes before signing.
     */
    @BindView(R.id.fab_sign)
    FloatingActionButton fab_sign;

    @BindView(R.id.cameraLayout)
    RelativeLayout cameraLayout;
    @BindView(R.id.orderListLayout)
    LinearLayout orderListLayout;
    /**
     * Shown in the empty state and hidden after the first match, so the failure route is offered
     * only while nothing has been scanned on screen.
     */
    @BindView(R.id.failedLayout)
    LinearLayout failedLayout;
    @BindView(R.id.scannerLayout)
    View scannerLayout;
    @BindView(R.id.failedButton)
    Button failedButton;
    /**
     * Every order of the job: the only list codes are matched against, and the total in the
     * counter.
     */
    private List<OrderItem> orderList;
    private LinearLayoutManager layoutManager;
    /**
     * Sentinel passed to updateCounts from onCreate to draw the empty state; a code equal to it,
     * ignoring case, never counts as an order.
     */
    private static String defaultOrderNumber = "0000000000";
    /**
     * Camera reader fragment, null on the laser path and until the permissions are granted, so
     * each use is null-checked.
     */
    private BarcodeReader2 barcodeReader;
    /**
     * On the laser path this field receives the scanner text and is cleared after each accepted
     * read.
     */
    @BindView(R.id.et_awb)
    EditText etAwb;

    @BindView(R.id.textNotScanned)
    TextView textNotScanned;

    @BindView(R.id.card_awb)
    CardView cardAwb;
    /**
     * One status entry per order, built in onCreate in the same order as orderList; this list is
     * handed to the failure and signature screens.
     */
    private ArrayList<OrderJobStatusDTO> orderDTOList;

    /**
     * One-shot handoff of a job's orders from the screen that starts this one, without putting
     * them in the Intent. getData returns the list and clears it, so a second read returns null
     * and hasData turns false; setData(null) also makes hasData false.
     */
    public enum OrderDataHolder {

        INSTANCE;

        private List<OrderItem> mObjectList;

        public static boolean hasData() {
            return INSTANCE.mObjectList != null;
        }

        public static void setData(List<OrderItem> objectList) {
            INSTANCE.mObjectList = objectList;
        }

        public static List<OrderItem> getData() {
            List<OrderItem> result = INSTANCE.mObjectList;
            INSTANCE.mObjectList = null;
            return result;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.complate_job_scan_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        changeStatusBarColor(false);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvOrderCount);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The lists are created before the Intent checks, so they are non-null even when onCreate
        // returns early for a missing Intent or job id.
        orderList = new ArrayList<>();
        scannedOrders = new ArrayList<>();
        orderDTOList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A job id of 0 means no job: the screen stays open with no orders, listeners or scanner.
        Long jobId = intent.getLongExtra("jobId", 0L);
        boolean isLaserScan = getIntent().getBooleanExtra("laserScan", false);
        // Orders handed over through OrderDataHolder take precedence and are consumed here, so no
        // later reader gets them again.
        if (OrderDataHolder.hasData()) {
            orderList = OrderDataHolder.getData();
        }
        if (jobId == 0) {
            return;
        }
        // Orders are fetched by job id only when nothing usable was handed over; a failed fetch
        // closes the screen.
        if (orderList == null || orderList.size() == 0) {
            new GetJobItemsTask(this, userService, jobId) {
                @Override
                protected void onSuccess(ArrayList<OrderItem> result) throws Exception {
                    super.onSuccess(result);
                    orderList = result;

                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    finish();
                }
            }.get();
        }
        // Every per-order status DTO starts unscanned. Scans flip them to PICKED_UP (COMPLETED on a
        // delivery job), and the whole list is later sent to the failure reasons dialog or the
        // signature screen.
        if (orderList.size() > 0) {
            Double totalAmount = 0.0;
            for (OrderItem orderItem : orderList) {
                totalAmount = totalAmount + orderItem.getAmount().doubleValue();
                OrderJobStatusDTO orderDTO = new OrderJobStatusDTO();
                orderDTO.setOrderNumber(orderItem.getOrderNumber());
                orderDTO.setOrderId(orderItem.getId());
                orderDTO.setStatus(orderItem.getStatus());
                orderDTO.setScanned(false);
                orderDTOList.add(orderDTO);
            }

            fab_sign.setOnClickListener(v -> {

                showMessageReceivePayment(getResources().getString(R.string.confirm_payment_receive));
            });

            failedButton.setOnClickListener(v -> {
                openFailedMessageDialog();
            });
            // Draws the empty state: count 0 of the order total, sign button hidden, failed layout
            // shown.
            updateCounts(defaultOrderNumber);


            // Camera mode hides the manual code card and checks permissions before binding the
            // reader; laser mode drops the camera fragment and uses the EMDK scanner instead.
            if (!isLaserScan) {
                ViewUtils.setGone(cardAwb, true);
                startBarCodeScanner();
            } else {
                try {
                    // EMDK opens asynchronously: success here only means the request was accepted,
                    // and the manager arrives later in onOpened. A non-success status closes the
                    // screen, while an exception is only printed and the screen carries on.
                    EMDKResults results = EMDKManager.getEMDKManager(getApplicationContext(), this);
                    if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                FragmentManager fm = getSupportFragmentManager();
                // Removing the camera fragment means no camera reader runs alongside the laser
                // scanner.
                fm.beginTransaction().remove(fm.findFragmentById(R.id.barcode_scanner)).commit();

                ViewUtils.setGone(scannerLayout, true);
                ViewUtils.setInvisible(etAwb, true);
                // With the camera view gone, the container shrinks to fit what remains in it.
                cameraLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                etAwb.addTextChangedListener(new TextWatcherAdapter() {
                    @Override
                    public void afterTextChanged(final Editable s) {
                        super.afterTextChanged(s);
                        String result = s.toString();
                        // Text is handled only once it is longer than 11 characters, so shorter
                        // input keeps building up. For example, a 12 character code goes to
                        // updateCounts and the field is then cleared, which fires this listener
                        // again with empty text that is ignored.
                        if (!TextUtils.isEmpty(result) && result.length() > 11) {
                            updateCounts(result);
                            etAwb.setText("");
                        }
                    }
                });
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow behaves exactly like Back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and reset stop a second release of a manager already released in
        // onClosed.
        if (emdkManager != null) {

            emdkManager.release();
            emdkManager = null;
        }
    }


    /**
     * Storage is checked first and, if missing, requested together with the camera under code
     * 1002. If storage is already enabled but the camera is not, only the camera is requested
     * under 1005. Below Android M nothing is requested and the reader stays unbound; when both
     * checks pass, the reader binds at once.
     */
    private void startBarCodeScanner() {
        // test for permission
        if (!ApiUtils.enableSdcard(this)) {
            // request permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1002);
            }
        } else // test for camera
            if (!ApiUtils.enabledCamera(this)) {
                // request permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                }
            } else {
                addBarcodeScanner();
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The reader binds only if every permission of the request was granted: all three for
        // 1002, the camera alone for 1005. A denial leaves barcodeReader null and sets up nothing
        // else.
        if (requestCode == 1002) {
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                addBarcodeScanner();
                return;
            }
        } else if (requestCode == 1005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addBarcodeScanner();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The proof of delivery dialog starts its camera from this activity, so its photo arrives
        // here and goes on to the dialog.
        if (requestCode == 2006 || requestCode == 2009) {
            getSupportFragmentManager().findFragmentByTag("signature_proof_dialog").onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * The reader fragment is already attached under R.id.barcode_scanner; this only looks it up
     * and does not create it.
     */
    private void addBarcodeScanner() {

        barcodeReader = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
    }

    /**
     * Only single-code scans feed the count; the bitmap, multi-code, error and permission
     * callbacks take no action.
     */
    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanned(Barcode barcode) {

        // Beeps and pauses the camera so that one code is handled at a time; the matching branches
        // of updateCounts resume scanning once the code is handled.
        if (barcodeReader != null) {
            barcodeReader.playBeep();
        }

        String code = barcode.displayValue;
        if (barcodeReader != null) {
            barcodeReader.pauseScanning();
        }
        updateCounts(code);


    }

    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public void onScanError(String s) {

    }

    @Override
    public void onCameraPermissionDenied() {

    }

    /**
     * Orders matched so far, in scan order and without repeats by order number. Its size is the
     * scanned count, and it drives both the list and the charge total.
     */
    private List<OrderItem> scannedOrders = new ArrayList<>();

    /**
     * Matches a scanned code against the job's orders, ignoring case. A new match is marked
     * PICKED_UP (COMPLETED on a delivery job) both on the OrderItem and on its status DTO. A
     * repeat scan only shows the "already scanned" toast. An empty or unknown code shows the
     * invalid toast.
     */
    private void updateCounts(String barCode) {
        // The sentinel resets only the views; scannedOrders and the DTOs keep their state.
        if (barCode.equalsIgnoreCase(defaultOrderNumber)) {
            runOnUiThread(() -> {
                tvOrderCount.setText(String.format(getResources().getString(R.string.scanned_count), "0", String.valueOf(orderList.size())));

                ViewUtils.setGone(fab_sign, true);
                failedLayout.setVisibility(View.VISIBLE);
            });
        } else {

            // Matching runs on the UI thread, so codes from the camera and from EMDK onData are
            // handled one after another, together with the view updates.
            runOnUiThread(() -> {

                boolean isFound = false;
                boolean isAlreadyAdded = false;

                if (TextUtils.isEmpty(barCode)) {
                    showMessageInValid();
                    if (barcodeReader != null)
                        barcodeReader.resumeScanning();

                    return;
                }

                // Stops at the first order whose number matches. A repeat is detected by searching
                // scannedOrders, not by the order's status.
                for (OrderItem orderItem : orderList) {
                    if (barCode.equalsIgnoreCase(orderItem.getOrderNumber())) {
                        isFound = true;
                        // Both branches mark the order, update its DTO, show the success toast and
                        // append the order; the size check only skips the duplicate search while
                        // nothing is scanned yet.
                        if (scannedOrders.size() > 0) {

                            for (OrderItem item : scannedOrders) {

                                if (item.getOrderNumber().equalsIgnoreCase(barCode)) {
                                    isAlreadyAdded = true;
                                    break;
                                }

                            }

                            if (!isAlreadyAdded) {
                                showMessageValid();
                                orderItem.setStatus(scannedStatus());
                                changeOrderStatus(orderItem.getOrderNumber());
                                scannedOrders.add(orderItem);
                            } else {
                                showMessageAlready();
                                if (barcodeReader != null)
                                    barcodeReader.resumeScanning();
                                return;
                            }
                        } else {
                            orderItem.setStatus(scannedStatus());
                            changeOrderStatus(orderItem.getOrderNumber());
                            showMessageValid();
                            scannedOrders.add(orderItem);
                        }


                        break;
                    }
                }

                if (!isFound) {
                    showMessageInValid();
                    if (barcodeReader != null)
                        barcodeReader.resumeScanning();
                    return;
                } else {
                    // The counter fills scanned_count with the scanned and total sizes; with 5
                    // orders, a third distinct match passes "3" and "5".
                    tvOrderCount.setText(String.format(getResources().getString(R.string.scanned_count), String.valueOf(scannedOrders.size()), String.valueOf(orderList.size())));

                    ViewUtils.setGone(fab_sign, false);
                    failedLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter and layout manager are set on every match, so the whole
                    // scanned list is rebuilt each time.
                    ScannedOrderAdapter adapter = new ScannedOrderAdapter(scannedOrders);
                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }

                if (barcodeReader != null)
                    barcodeReader.resumeScanning();
            });

        }

    }

    /** The status a scan gives a parcel: PICKED_UP on a pickup job, COMPLETED on a delivery job. */
    private OrderStatus scannedStatus() {
        // A missing is_pickup extra counts as a pickup.
        return getIntent().getBooleanExtra("is_pickup", true) ? OrderStatus.PICKED_UP : OrderStatus.COMPLETED;
    }

    /**
     * Updates the first DTO whose number matches, ignoring case, which is the same rule
     * updateCounts uses, so the DTO scanned flags mirror scannedOrders.
     */
    private void changeOrderStatus(String orderNumber) {
        for (int i = 0; i < orderDTOList.size(); i++) {
            if (orderNumber.equalsIgnoreCase(orderDTOList.get(i).getOrderNumber())) {
                orderDTOList.get(i).setStatus(scannedStatus());
                orderDTOList.get(i).setScanned(true);
                break;
            }
        }
    }

    /**
     * The three toasts differ only in message and background: success, repeat and invalid. Each is
     * centred horizontally near the top, 500 pixels down.
     */
    private void showMessageValid() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_ok, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.button_background_enabled_end); //for bg color
        TextView tv = toast.getView().findViewById(android.R.id.message);
        tv.setPadding(10, 5, 10, 5); //padding for text
        tv.setTextColor(Color.WHITE); //color for text
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.show();
    }

    private void showMessageAlready() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_already, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.button_background_pressed_end); //for bg color
        TextView tv = toast.getView().findViewById(android.R.id.message);
        tv.setPadding(10, 5, 10, 5); //padding for text
        tv.setTextColor(Color.WHITE); //color for text
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.show();
    }

    private void showMessageInValid() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_no, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.material_red_400); //for bg color
        TextView tv = toast.getView().findViewById(android.R.id.message);
        tv.setPadding(10, 5, 10, 5); //padding for text
        tv.setTextColor(Color.WHITE); //color for text
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.show();
    }

    private void openFailedMessageDialog() {
        // Confirmation before failing the job: only the positive button goes on to the reason
        // list.
        new MaterialDialog.Builder(this)
                .title(R.string.failed_alert_dialog_title)
                .titleGravity(GravityEnum.CENTER)
                .titleColor(ContextCompat.getColor(this, R.color.text_color))
                .content(R.string.failed_alert_dialog_desc)
                .positiveText(R.string.fail_button)
                .positiveColor(Color.RED)
                .negativeColor(Color.parseColor("#7f8080"))
                .negativeText(R.string.cancel_upper)
                .onPositive((dialog, which) -> {
                    openReasonListDialog();
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();

                })
                .build()
                .show();
    }

    private void openReasonListDialog() {
        Bundle bundle = new Bundle();
        // The DTO list goes out with its current scanned flags. is_picked_failed mirrors
        // is_pickup, with a missing extra counted as a pickup, and the two other flags are for the
        // reason list fragment to read.
        bundle.putSerializable("orderList", orderDTOList);
        bundle.putBoolean("showCancelButton", true);
        bundle.putBoolean("closeActivity", true);
        bundle.putBoolean("is_picked_failed", getIntent().getBooleanExtra("is_pickup", true));
        JobFailureReasonListFragment reasonListFragment = new JobFailureReasonListFragment();
        reasonListFragment.setArguments(bundle);
        reasonListFragment.show(getSupportFragmentManager(), "reason_list_dialog");
    }

    private void showMessageReceivePayment(String title) {

        // The shown currency code is "AED" unless a charged order supplies its own; with several
        // charged orders, the last one's currency wins.
        Currency currencyType = new Currency();
        currencyType.setCode("AED");
        BigDecimal totalCharged = BigDecimal.ZERO;
        List<ReceiveChargeItem> chargeItemList = new ArrayList<>();
        // Only scanned orders are charged: each order paid in cash by the sender whose SERVICE
        // charge is not yet paid adds its charge to the total and yields a ReceiveChargeItem
        // marked as paid.
        for (OrderItem orderItem : scannedOrders) {

            if (orderItem.getPaymentType() == PaymentType.CASH && PaymentDoneByType.SENDER.equals(orderItem.getPayer())) {
                if (!orderItem.isChargeItemPaid(ChargeType.SERVICE)) {
                    currencyType = orderItem.getCurrency();
                    List<ChargeItem> chargeItems = orderItem.getChargeItems();
                    if (chargeItems != null) {
                        for (ChargeItem chargeItem : chargeItems) {
                            // The loop stops at the first SERVICE item, so each order adds at most
                            // one charge.
                            if (orderItem.getPayer() == PaymentDoneByType.SENDER && ChargeType.SERVICE.equals(chargeItem.getChargeType())) {
                                totalCharged = totalCharged.add(chargeItem.getCharge());
                                ReceiveChargeItem receiveChargeItem = new ReceiveChargeItem();
                                receiveChargeItem.setOrderId(orderItem.getId());
                                receiveChargeItem.setChargeType(ChargeType.SERVICE);
                                receiveChargeItem.setPaid(true);
                                receiveChargeItem.setPayer(PaymentDoneByType.SENDER);
                                chargeItemList.add(receiveChargeItem);
                                break;
                            }
                        }

                    }
                }


            }
        }
        // compareTo returns -1, 0 or 1, so below 1 means a total of zero or less; there is nothing
        // to collect and signing opens at once. For example, charges of 10 and 15 make 25, which
        // shows the dialog.
        if (totalCharged.compareTo(BigDecimal.ZERO) < 1) {
            openSignPickDialog();
            return;
        }
        View dialogView = getLayoutInflater().inflate(R.layout.sender_recieve_dialog, null);
        TextView totalAmount = dialogView.findViewById(R.id.totalAmount);
        String amount = ApiUtils.getCurrencyFormat(totalCharged);
        // The code is appended to the format string, so the text reads as the formatted amount, a
        // space, then the code.
        totalAmount.setText(String.format("%s " + currencyType.getCode(), amount));
        new MaterialDialog.Builder(this)
                .title(title)
                .customView(dialogView, false)
                .positiveText(R.string.yes_receive)
                .negativeText(R.string.no_receive)
                .canceledOnTouchOutside(false)
                .titleColor(ContextCompat.getColor(this, R.color.text_color))
                .titleGravity(GravityEnum.CENTER)
                .onPositive((dialog, which) -> {
                    // The payment is recorded on the server only after the driver confirms, and
                    // signing follows its success. Declining just closes the dialog and keeps this
                    // screen open.
                    dialog.dismiss();
                    updateChargeItems(chargeItemList);
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .positiveColor(Color.parseColor("#2e3359"))
                .negativeColor(Color.parseColor("#2e3359"))
                .build()
                .show();

    }

    /**
     * Sends the collected charge items, and a non-null result goes on to signing. A 401 shows the
     * already-logged-in dialog. Other request errors and IO errors show a message whose OK
     * refreshes jobs and closes the screen, and anything else shows a generic error toast.
     */
    private void updateChargeItems(List<ReceiveChargeItem> chargeItems) {
        new JobChargeItemsUpdateTask(this, userService, chargeItems) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                if (result != null) {
                    openSignPickDialog();
                }
            }


            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    final RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        DialogFragmentActivity activity = (DialogFragmentActivity)getContext();

                        activity.showYouAlreadyLoggedDialog(activity);
                    } else {
                        showMessage(requestException.getMessage());
                    }
                } else if (e instanceof IOException) {
                    showMessage(CompleteJobScanActivity.this.getString(R.string.no_internet_con));
                } else {
                    ToastUtils.show(CompleteJobScanActivity.this, R.string.error);
                }
            }
        }.update();
    }

    /**
     * Hands the scan count and the DTO statuses to the signature screen, then closes this one, so
     * going back does not return here. A delivery job signs in the proof of delivery dialog instead.
     */
    private void openSignPickDialog(){
        if (!getIntent().getBooleanExtra("is_pickup", true)) {
            openSignProofDeliveryDialog();
            return;
        }
        Intent intent = new Intent(this, PickupSignatureJobActivity.class);
        // The scan count can be lower than the order total; unscanned orders keep scanned set to
        // false in the DTOs.
        intent.putExtra("order_scan_count", scannedOrders.size());
        intent.putExtra("orderDTOList", orderDTOList);
        startActivity(intent);
        finish();
    }

    /**
     * Delivery signing happens in a dialog over this screen, so the activity stays open and the
     * dialog's camera results come back through onActivityResult.
     */
    private void openSignProofDeliveryDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("order_scan_count", scannedOrders.size());
        bundle.putSerializable("orderDTOList", orderDTOList);
        ProofDeliverySignatureJobOrdersFragment signatureFragment = new ProofDeliverySignatureJobOrdersFragment();
        signatureFragment.setArguments(bundle);
        signatureFragment.show(getSupportFragmentManager(), "signature_proof_dialog");
    }
    /**
     * Any message shown this way ends the session, because its OK also posts JobRefresh on the
     * default EventBus and closes the screen.
     */
    private void showMessage(String message) {
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(android.R.string.ok)
                .titleColor(ContextCompat.getColor(this, R.color.text_color))
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new JobRefresh());
                    finish();
                })
                .positiveColor(Color.parseColor("#2e3359"))
                .build()
                .show();
    }

    /**
     * EMDK state: set in onOpened and released in onPause, onClosed and onDestroy. The scanner is
     * recreated on each resume.
     */
    private EMDKManager emdkManager = null;
    private BarcodeManager barcodeManager = null;
    private Scanner scanner = null;

    private List<ScannerInfo> deviceList = null;

    /**
     * Flags read by onStatus and onConnectionChange: a soft trigger for the next read only, a
     * pending decoder change, and whether the selected external scanner is disconnected, which
     * stops reads from being re-armed.
     */
    private boolean bSoftTriggerSelected = false;
    private boolean bDecoderSettingsChanged = false;
    private boolean bExtScannerDisconnected = false;
    /**
     * Keeps the scanner init and deinit in connection change callbacks from overlapping.
     */
    private final Object lock = new Object();

    /**
     * Index into deviceList; nothing here changes it from 0, so the first supported device is
     * used.
     */
    private int scannerIndex = 0; // Keep the selected scanner
    /**
     * Last state text from onStatus, reused as a prefix when a different device's connection
     * changes.
     */
    private String statusString = "";

    @Override
    public void onOpened(EMDKManager emdkManager) {

        // Callback for the open request made in onCreate. deInitScanner runs before initScanner
        // because initScanner does nothing while a scanner exists.
        this.emdkManager = emdkManager;
        initBarcodeManager();

        // Enumerate scanner devices
        enumerateScannerDevices();

        bSoftTriggerSelected = false;
        bExtScannerDisconnected = false;

        // Initialize scanner
        deInitScanner();
        initScanner();
    }


    @Override
    protected void onResume() {
        // Rebuilds what onPause released, but only once onOpened has supplied the manager.
        super.onResume();

        // The application is in foreground
        if (emdkManager != null) {

            // Acquire the barcode manager resources
            initBarcodeManager();

            // Enumerate scanner devices
            enumerateScannerDevices();

            // Initialize scanner
            initScanner();

        }
    }

    @Override
    protected void onPause() {
        // Frees the scanner and the barcode feature while in the background; onResume takes both
        // again.
        super.onPause();

        // The application is in background

        // Deinitialize scanner
        deInitScanner();

        // Release the barcode manager resources
        deInitBarcodeManager();
    }

    @Override
    public void onClosed() {
        // Clearing the field after release also stops onResume from setting the scanner up again.
        if (emdkManager != null) {

            // Release all the resources
            emdkManager.release();
            emdkManager = null;
        }
    }


    /**
     * Needs a non-null emdkManager; it is called only from onOpened or after a null check. The
     * connection listener makes this activity hear device attach and detach events.
     */
    private void initBarcodeManager() {

        barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);

        // Add connection listener
        if (barcodeManager != null) {
            barcodeManager.addConnectionListener(this);
        }
    }

    /**
     * Releases only the barcode feature; the manager itself stays open for onResume.
     */
    private void deInitBarcodeManager() {
        if (emdkManager != null) {
            emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
        }
    }

    /**
     * Leaves deviceList unchanged when no barcode manager is available.
     */
    private void enumerateScannerDevices() {

        if (barcodeManager != null) {

            deviceList = barcodeManager.getSupportedDevicesInfo();
        }
    }

    /**
     * Does nothing if a scanner already exists. With an empty device list it only logs and stops;
     * if enable throws, the partly set up scanner is released again.
     */
    private void initScanner() {

        if (null == scanner) {

            if ((deviceList != null) && (deviceList.size() != 0)) {
                if (barcodeManager != null)
                    scanner = barcodeManager.getDevice(deviceList.get(scannerIndex));
            } else {
                updateStatus("Failed to get the specified scanner device! Please close and restart the application.");
                return;
            }

            if (scanner != null) {

                scanner.addDataListener(this);
                scanner.addStatusListener(this);

                try {
                    scanner.enable();
                } catch (ScannerException e) {

                    updateStatus(e.getMessage());

                    deInitScanner();
                }
            } else {
                updateStatus("Failed to initialize the scanner device.");
            }
        }
    }

    /**
     * The field is cleared even when disable or release throws, so the next initScanner creates a
     * fresh device.
     */
    private void deInitScanner() {

        if (scanner != null) {

            try {

                scanner.disable();
                scanner.release();

            } catch (Exception e) {

                updateStatus(e.getMessage());
            }

            scanner = null;
        }
    }

    @Override
    public void onData(ScanDataCollection scanDataCollection) {

        // Each decoded item goes through updateCounts, which posts to the UI thread; the field
        // clear is posted there too, since views may only be touched on that thread.
        if ((scanDataCollection != null) && (scanDataCollection.getResult() == ScannerResults.SUCCESS)) {

            ArrayList<ScanDataCollection.ScanData> scanData = scanDataCollection.getScanData();
            for (ScanDataCollection.ScanData data : scanData) {
                updateCounts(data.getData());

            }
            runOnUiThread(() -> etAwb.setText(""));
        }
    }

    @Override
    public void onStatus(StatusData statusData) {

        StatusData.ScannerStates state = statusData.getState();

        switch (state) {

            case IDLE:

                statusString = statusData.getFriendlyName() + " is enabled and idle...";
                updateStatus(statusString);


                // SOFT_ONCE applies to one read only; the next IDLE sets the trigger back to HARD.
                if (bSoftTriggerSelected) {

                    scanner.triggerType = Scanner.TriggerType.SOFT_ONCE;
                    bSoftTriggerSelected = false;
                } else
                    scanner.triggerType = Scanner.TriggerType.HARD;

                // Decoder changes are deferred to the IDLE state and applied only once per
                // request.
                if (bDecoderSettingsChanged) {

                    setDecoders();
                    bDecoderSettingsChanged = false;
                }

                // Starting a read on every IDLE re-arms the scanner after each scan, unless a read
                // is already pending or the selected external scanner is disconnected.
                if (!scanner.isReadPending() && !bExtScannerDisconnected) {
                    try {
                        scanner.read();

                    } catch (ScannerException e) {
                        updateStatus(e.getMessage());
                    }
                }
                break;

            case WAITING:

                statusString = "Scanner is waiting for trigger press...";
                updateStatus(statusString);

                break;

            case SCANNING:

                statusString = "Scanning...";
                updateStatus(statusString);

                break;

            case DISABLED:

                statusString = statusData.getFriendlyName() + " is disabled.";
                updateStatus(statusString);

                break;

            case ERROR:

                statusString = "An error has occurred.";
                updateStatus(statusString);

                break;

            default:
                break;
        }
    }




    /**
     * Turns on EAN-8, EAN-13, Code 39 and Code 128 by reading the current config, changing it and
     * writing it back, so other symbologies keep their settings.
     */
    private void setDecoders() {

        if (scanner != null) {

            try {

                ScannerConfig config = scanner.getConfig();

                config.decoderParams.ean8.enabled = true;
                config.decoderParams.ean13.enabled = true;
                config.decoderParams.code39.enabled = true;
                config.decoderParams.code128.enabled = true;

                scanner.setConfig(config);

            } catch (ScannerException e) {

                updateStatus(e.getMessage());
            }
        }

    }

    @Override
    public void onConnectionChange(ScannerInfo scannerInfo, BarcodeManager.ConnectionState connectionState) {

        // Acts only when the changed device has the same friendly name, ignoring case, as the
        // selected one. Connecting recreates the scanner and clears the disconnected flag;
        // disconnecting sets the flag first so onStatus stops re-arming, then releases the
        // scanner. Other devices are only logged, prefixed by the last status text.
        String status;
        String scannerName = "";

        String statusExtScanner = connectionState.toString();
        String scannerNameExtScanner = scannerInfo.getFriendlyName();

        if (deviceList.size() != 0)
            scannerName = deviceList.get(scannerIndex).getFriendlyName();

        if (scannerName.equalsIgnoreCase(scannerNameExtScanner)) {

            switch (connectionState) {

                case CONNECTED:

                    bSoftTriggerSelected = false;

                    synchronized (lock) {

                        initScanner();
                        bExtScannerDisconnected = false;

                    }
                    break;

                case DISCONNECTED:
                    bExtScannerDisconnected = true;
                    synchronized (lock) {

                        deInitScanner();

                    }
                    break;

            }

            status = scannerNameExtScanner + ":" + statusExtScanner;
            updateStatus(status);


        } else {

            bExtScannerDisconnected = false;
            status = statusString + " " + scannerNameExtScanner + ":" + statusExtScanner;
            updateStatus(status);

        }
    }

    /**
     * Status text is only logged at debug level and is never shown to the driver.
     */
    private void updateStatus(String status) {

        Timber.d("Scanner: %s", status);
    }

    /**
     * Lists the scanned orders; it holds the same list object it was given, scannedOrders.
     */
    public class ScannedOrderAdapter extends RecyclerView.Adapter<ScannedOrderAdapter.OrderViewHolder> {

        private List<OrderItem> itemList;

        public ScannedOrderAdapter(List<OrderItem> objectList) {
            this.itemList = objectList;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.scaned_order_item_view, viewGroup, false);
            return new OrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder viewHolder, int i) {
            OrderItem order = itemList.get(i);
            // The icon follows the courier type: BULLET, SAME_DAY and IN_5_DAYS each have their
            // own. Any other type uses the fbs icon when the package name is "fbs", ignoring case,
            // or else the next business day icon. Without a package or courier type, neither the
            // icon nor the service text is set.
            if (order.getPackageItem() != null && order.getPackageItem().getCourierType() != null) {
                if (CourierType.BULLET.equals(order.getPackageItem().getCourierType())) {
                    viewHolder.imageStatus.setImageResource(R.drawable.urgent_icon);

                } else if (CourierType.SAME_DAY.equals(order.getPackageItem().getCourierType())) {
                    viewHolder.imageStatus.setImageResource(R.drawable.same_day_icon);

                } else if (CourierType.IN_5_DAYS.equals(order.getPackageItem().getCourierType())) {
                    viewHolder.imageStatus.setImageResource(R.drawable.saver_icon);

                } else {
                    if ("fbs".equalsIgnoreCase(order.getPackageItem().getName())) {
                        viewHolder.imageStatus.setImageResource(R.drawable.ic_fbs);
                    }else
                        viewHolder.imageStatus.setImageResource(R.drawable.next_business_day);
                }
            }

            viewHolder.tvOrderNumber.setText(order.getOrderNumber());

            // The service text joins the courier type label, the menu name and the capacity with "
            // | ", skipping null parts; a label plus a capacity gives "label | capacity".
            if (order.getPackageItem() != null && order.getPackageItem().getCourierType() != null) {
                String service = order.getPackageItem().getCourierType().getText(CompleteJobScanActivity.this);
                if (order.getPackageItem().getMenuName() != null) {
                    service += " | " + order.getPackageItem().getMenuName();
                }
                if (order.getPackageItem().getCapacity() != null) {
                    service += " | " + order.getPackageItem().getCapacity();
                }
                viewHolder.tvService.setText(service);
            }

            // The price is the formatted order amount followed by a space and the currency code.
            Currency currencyType = order.getCurrency();
            String amount = ApiUtils.getCurrencyFormat(order.getAmount());
            viewHolder.tvPrice.setText(String.format("%s " + currencyType.getCode(), amount));

        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class OrderViewHolder extends RecyclerView.ViewHolder {


            ImageView imageStatus;
            TextView tvOrderNumberTitle, tvOrderNumber, tvService, tvPrice;

            /**
             * Looks up the row views once per inflated row and applies the custom font to its text
             * views.
             */
            OrderViewHolder(View itemView) {
                super(itemView);
                imageStatus = itemView.findViewById(R.id.image_status);
                tvOrderNumberTitle = itemView.findViewById(R.id.tvOrderNumberTitle);
                tvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
                tvService = itemView.findViewById(R.id.tvService);
                tvPrice = itemView.findViewById(R.id.tvPrice);

                TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvOrderNumberTitle, tvOrderNumber, tvService, tvPrice);
            }
        }


    }
}
