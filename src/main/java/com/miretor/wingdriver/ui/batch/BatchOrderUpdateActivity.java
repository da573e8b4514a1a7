/*
 * Builds a list of order numbers in memory and updates them in one batch once a signature exists:
 * addOrderNumber fills items, showItems redraws the list and count from items, askSignature opens
 * the signature dialog, and the SignatureItem the dialog posts on the EventBus reaches
 * onMessageEvent, which runs the update and ticks the orders that did not fail. items lives only
 * in this instance; nothing here saves it to the instance state.
 */
package com.miretor.wingdriver.ui.batch;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.OrderNumberItem;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.utility.ProgressDialogTask;
import com.miretor.wingdriver.utility.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Collects order numbers (typed, or from a keyboard-wedge scanner), takes one signature for all of
 * them and marks them picked up in one batch. Orders the server could not update stay in the list
 * for the next try; updated ones are ticked and not sent again.
 */
public class BatchOrderUpdateActivity extends DialogFragmentActivity {

    /**
     * Entered numbers in order; an item's updated flag is set once the server accepts it and never
     * cleared.
     */
    private final List<OrderNumberItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText etOrderNumber;
    private TextView tvOrderCount;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BatchOrderUpdateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_order_update_view);
        setTitle(R.string.menu_title_batch_update);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etOrderNumber = findViewById(R.id.etOrderNumber);
        tvOrderCount = findViewById(R.id.tvOrderCount);
        // A growable ArrayList is passed because ArrayAdapter's clear and add throw on a
        // fixed-size list, and showItems uses both.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.orderNumbers)).setAdapter(adapter);
        findViewById(R.id.btnAddOrder).setOnClickListener(v -> addOrderNumber());
        // Returning true consumes every editor action, so the number is added and the keyboard's
        // default action, such as moving focus, does not run.
        etOrderNumber.setOnEditorActionListener((v, actionId, event) -> {
            addOrderNumber();
            return true;
        });
        findViewById(R.id.btnUpdate).setOnClickListener(v -> askSignature());
        // Registered for the activity's whole life so the signature posted by the dialog reaches
        // onMessageEvent.
        EventBus.getDefault().register(this);
        showItems();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void addOrderNumber() {
        // The field is cleared even when the number is rejected, ready for the next entry.
        String number = etOrderNumber.getText().toString().trim();
        etOrderNumber.setText("");
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // Duplicates are found ignoring case: with AB12 in the list, typing ab12 shows a toast and
        // adds nothing.
        for (OrderNumberItem item : items) {
            if (number.equalsIgnoreCase(item.number)) {
                ToastUtils.show(this, R.string.message_text_barcode_result_already);
                return;
            }
        }
        OrderNumberItem item = new OrderNumberItem();
        item.number = number;
        items.add(item);
        showItems();
    }

    private void showItems() {
        adapter.clear();
        for (OrderNumberItem item : items) {
            // Accepted orders get a check mark; the list is rebuilt from items on every change.
            adapter.add(Boolean.TRUE.equals(item.updated) ? item.number + "  \u2713" : item.number);
        }
        // The count includes ticked orders: two sent and one new show 3.
        tvOrderCount.setText(getString(R.string.order_count, String.valueOf(items.size())));
    }

    private void askSignature() {
        // The dialog opens only when at least one order is not yet ticked; an empty or fully
        // ticked list shows the no-data toast.
        for (OrderNumberItem item : items) {
            if (!Boolean.TRUE.equals(item.updated)) {
                new BatchOrderSignatureDialogFragment().show(getSupportFragmentManager(), "batch_signature_dialog");
                return;
            }
        }
        ToastUtils.show(this, R.string.no_data);
    }

    /** The signature dialog posts the uploaded signature's id. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignatureItem signatureItem) {
        new ProgressDialogTask<List<String>>(this) {
            @Override
            protected List<String> run(Account account) throws Exception {
                // Sends the whole items list with the signature id; the reply lists the order
                // numbers that failed.
                return userService.batchUpdateOrders(items, signatureItem.getSignatureId());
            }

            @Override
            protected void onSuccess(List<String> failedOrders) throws Exception {
                super.onSuccess(failedOrders);
                // Every order not named in the reply is ticked, matched by exact string: items A,
                // B, C with reply [B] tick A and C, and the toast names B.
                for (OrderNumberItem item : items) {
                    if (!failedOrders.contains(item.number)) {
                        item.updated = true;
                    }
                }
                showItems();
                if (failedOrders.isEmpty()) {
                    ToastUtils.show(BatchOrderUpdateActivity.this, R.string.success);
                } else {
                    ToastUtils.show(BatchOrderUpdateActivity.this, BatchOrderUpdateActivity.this.getString(R.string.batch_failed_orders, TextUtils.join(", ", failedOrders)));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // The 401 test comes before the general RequestException case, otherwise an
                // expired login would only show the server's message.
                if (e instanceof RequestException && ((RequestException) e).getStatus() == 401) {
                    showYouAlreadyLoggedDialog(BatchOrderUpdateActivity.this);
                } else if (e instanceof RequestException) {
                    ToastUtils.show(BatchOrderUpdateActivity.this, e.getMessage());
                } else if (e instanceof IOException) {
                    ToastUtils.show(BatchOrderUpdateActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.show(BatchOrderUpdateActivity.this, R.string.error);
                }
            }

            // Declared on the anonymous class and called on its creation expression, so the
            // progress shows before execute starts the task.
            ProgressDialogTask<List<String>> start() {
                showIndeterminate(R.string.message_updating);
                execute();
                return this;
            }
        }.start();
    }
}
