/*
 * Refreshes one order's local copy from the server in the background. sync enqueues a
 * network-constrained one-time request named after the order id. WorkManager creates the worker,
 * whose constructor injects the services, and doWork passes the id to syncOrder. syncOrder fetches
 * the order, replaces the stored row, then posts an OrderUpdateNotification on the default
 * EventBus. Failures are only logged.
 */
package com.miretor.wingdriver.works;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;

import java.util.Collections;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class OrderSyncWorker extends Worker {
    private static final String ORDER_SYNC_WORK_NAME = "order_sync_database";

    @Inject
    protected UserService userService;
    @Inject
    protected PublicService publicService;

    public OrderSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        ((App) getApplicationContext()).getApplicationComponent().inject(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        Bundle bundle = new Bundle();
        bundle.putLong("order_id", getInputData().getLong("order_id", 0));
        // A missing id reads as 0.
        syncOrder(getInputData().getLong("order_id", 0));
        // Success is returned even if syncOrder caught an exception, so a failed fetch is never
        // retried.
        return Result.success();
    }


    /**
     * putLong unboxes orderId, so passing null throws NullPointerException before anything is
     * enqueued.
     */
    public static void sync(Context context, Long orderId) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putLong("order_id", orderId)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(OrderSyncWorker.class)
                .setInputData(data)
                .setConstraints(constraints)
                .build();

        // With REPLACE, a new request for the same order cancels any unfinished one. For example,
        // two quick calls for order 42 leave only the second.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(ORDER_SYNC_WORK_NAME + orderId, ExistingWorkPolicy.REPLACE, workRequest);
    }

    private void syncOrder(Long orderId) {
        try {
            if(!AccountUtils.hasAccount()) return;
            // If this throws, the local row has not yet been deleted, so the old copy survives.
            OrderItem orderItem = userService.getOrder(orderId);
            // Deletion comes before the null check, so a null reply from the server removes the
            // local order and saves nothing.
            OrderItem.deleteById(orderId);
            if(orderItem == null) return;
            OrderItem.saveItems(Collections.singletonList(orderItem));
            // Posted only after the fetched order has been saved.
            EventBus.getDefault().post(new OrderUpdateNotification());
        } catch (Exception ex) {
            Timber.e(ex);
        }

    }
}
