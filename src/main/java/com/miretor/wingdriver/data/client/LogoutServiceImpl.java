/*
 * Both logout entry points start the same background task. It clears preferences, cancels all
 * WorkManager work, deletes the notification channel and all stored OrderItems, then removes the
 * app's account. On success the caller's Runnable runs, and exceptions are logged.
 */
package com.miretor.wingdriver.data.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import androidx.work.WorkManager;

import com.miretor.wingdriver.MyGcmListenerService;
import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.SafeAsyncTask;

import javax.inject.Inject;

import timber.log.Timber;

public class LogoutServiceImpl implements LogoutService {

    protected final Context context;
    protected final AccountManager accountManager;

    @Inject
    public LogoutServiceImpl(final Context context, final AccountManager accountManager) {
        this.context = context;
        this.accountManager = accountManager;
    }

    @Override
    public void logout(Runnable onSuccess) {
        new LogoutTask(context, onSuccess).execute();
    }

    @Override
    public void logoutSilent(Runnable onSuccess) {
        new LogoutTask(context, onSuccess).execute();
    }

    private static class LogoutTask extends SafeAsyncTask<Boolean> {

        private final Context taskContext;
        private final Runnable onSuccess;

        protected LogoutTask(final Context context, final Runnable onSuccess) {
            super();
            this.taskContext = context;
            this.onSuccess = onSuccess;
        }

        @Override
        public Boolean call() throws Exception {
            // Local cleanup comes before account removal, so even if removal throws, preferences,
            // scheduled work and stored orders are already cleared.
            PreferenceUtils.cleanup();
            WorkManager.getInstance().cancelAllWork();
            MyGcmListenerService.deleteNotificationChannel();
            OrderItem.deleteAll();
            final AccountManager accountManagerWithContext = AccountManager.get(taskContext);

            if (accountManagerWithContext != null) {
                final Account[] accounts = accountManagerWithContext.getAccountsByType("com.miretor.wingdriver");

                // When an account exists, only the first one is removed. getResult blocks until
                // AccountManager answers, so this has to stay off the main thread, and its Boolean
                // becomes the task result.
                if (accounts.length > 0) {
                    return accountManagerWithContext.removeAccount(accounts[0], null, null).getResult();
                }
            } else {
                Timber.w("accountManagerWithContext is null");
            }

            final Account[] accounts = accountManagerWithContext.getAccountsByType("com.miretor.wingdriver");
            for (Account account : accounts) {
                accountManagerWithContext.removeAccount(account, null, null).getResult();
            }
            // Reached only when the branch above removed no account, so the task reports false.
            return false;
        }

        @Override
        protected void onSuccess(Boolean result) throws Exception {
            super.onSuccess(result);
            Timber.d("Logout succeeded: %s", result);
            // The caller's Runnable runs whether the result is true or false.
            onSuccess.run();
        }

        @Override
        protected void onException(final Exception e) throws RuntimeException {
            super.onException(e);
            Timber.e(e, "Logout failed.");
        }
    }
}
