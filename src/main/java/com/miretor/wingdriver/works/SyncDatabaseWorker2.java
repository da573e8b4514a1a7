/*
 * A WorkManager worker that runs SyncAdapter.sync with injected user and public services. Static
 * helpers enqueue either a one-time unique sync or an hourly periodic full sync, and both require
 * a connected network. The boolean input flag becomes a Bundle key, because SyncAdapter only
 * checks whether that key is present.
 */
package com.miretor.wingdriver.works;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.sync.OrderSyncAdapter;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class SyncDatabaseWorker2 extends Worker {

    private static final String WORK_NAME = "sync_database";
    private static final String PERIODIC_WORK_NAME = "periodic_sync_database";

    @Inject
    protected UserService userService;
    @Inject
    protected PublicService publicService;

    /**
     * Injects the services in the constructor, so they are set before doWork runs. The application
     * context must be the App class, or the cast throws.
     */
    public SyncDatabaseWorker2(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        App app = (App) getApplicationContext();
        app.getApplicationComponent().inject(this);
    }

    @WorkerThread
    @NonNull
    @Override
    public Result doWork() {

        // The Bundle is never null, so the order reload depends only on the flag.
        Bundle bundle = new Bundle();
        Data data = getInputData();
        // SyncAdapter only tests whether the key exists, so it is put only for a full sync.
        if (data.getBoolean(OrderSyncAdapter.EXTRA_SYNC_ALL, false)) {
            bundle.putString(OrderSyncAdapter.EXTRA_SYNC_ALL, "true");
        }

        try {
            SyncAdapter syncAdapter = new SyncAdapter();
            syncAdapter.sync(getApplicationContext(), bundle, userService, publicService);
        } catch (Exception e) {
            Timber.e(e, "Error database sync");
            // Failure is returned only for exceptions that escape sync. Errors in single records
            // are logged inside sync, and the run still reports success.
            return Result.failure();
        }

        return Result.success();
    }

    /**
     * Uploads queued records without reloading orders.
     */
    public static void performSync(Context context) {
        sync(false, context);
    }

    /**
     * Also wipes and reloads all orders after the uploads.
     */
    public static void performSyncAllItem(Context context) {
        sync(true, context);
    }

    private static void sync(boolean syncAll, Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder().putBoolean(OrderSyncAdapter.EXTRA_SYNC_ALL, syncAll).build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncDatabaseWorker2.class)
                .setInputData(data)
                .setConstraints(constraints)
                .build();

        // With KEEP, a request is dropped while unfinished work of this name exists. A full sync
        // asked for while a partial one is pending or running is lost.
        WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.KEEP,
                request);
    }

    public static void scheduleSync() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder().putBoolean(OrderSyncAdapter.EXTRA_SYNC_ALL, true).build();
        // Every periodic run is a full sync, so each one wipes and reloads the orders.
        PeriodicWorkRequest request = new PeriodicWorkRequest
                .Builder(SyncDatabaseWorker2.class, 1, TimeUnit.HOURS)
                .setInputData(data)
                .setConstraints(constraints)
                .build();

        // KEEP leaves an existing schedule in place, so calling this again does not restart the
        // hourly timer.
        WorkManager.getInstance().enqueueUniquePeriodicWork(
                PERIODIC_WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request);
    }

}
