/*
 * Sends the device's push-messaging token to the user service in the background. The static
 * updateToken puts the token into the input data, requires a network connection, and enqueues a
 * one-time request under a name built from the token. WorkManager later creates the worker, whose
 * constructor injects the service. doWork reads the token back and passes it to the private
 * updateToken, which sets syncFailed on any exception; doWork turns that flag into a retry.
 */
package com.miretor.wingdriver.works;

import android.content.Context;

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
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.PreferenceUtils;

import javax.inject.Inject;

import timber.log.Timber;

public class FCMTokenSyncWorker extends Worker {
    /**
     * The token is appended to this prefix, so each distinct token gets its own unique work name.
     */
    private static final String TOKEN_SYNC_WORK_NAME = "token_sync_database";

    @Inject
    protected UserService userService;

    /**
     * Set only by the private updateToken and read by doWork straight after it, so it reflects the
     * current run.
     */
    private boolean syncFailed;

    /**
     * Injection happens here because WorkManager creates the worker itself, and super must run
     * first so that getApplicationContext is available.
     */
    public FCMTokenSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        ((App) getApplicationContext()).getApplicationComponent().inject(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The key must match the one written by the static updateToken.
        String token = getInputData().getString("token_update");
        updateToken(token);
        // When there is no account, the private method returns early without setting the flag, so
        // the run counts as success.
        return syncFailed ? Result.retry() : Result.success();
    }


    public static void updateToken(Context context, String token) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putString("token_update", token)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FCMTokenSyncWorker.class)
                .setInputData(data)
                .setConstraints(constraints)
                .build();

        // With KEEP, a request for a token that already has unfinished work under the same name is
        // dropped, while a different token is queued separately.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(TOKEN_SYNC_WORK_NAME + token, ExistingWorkPolicy.KEEP, workRequest);
    }

    private void updateToken(String token) {
        // Any failure, including from the service call, is logged and the worker asks to retry.
        try {
            if(!AccountUtils.hasAccount()) return;
            PreferenceUtils.saveGcmRegId(token);
            userService.registerDeviceId(token);
        } catch (Exception ex) {
            Timber.e(ex);
            syncFailed = true;
        }

    }
}
