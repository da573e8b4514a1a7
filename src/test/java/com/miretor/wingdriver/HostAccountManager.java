/*
 * Each request builds a Session, which is both the response the authenticator answers through and
 * the future handed to the caller. The authenticator is found by resolving the app's authenticator
 * services and reading their meta-data. It is then created and bound on the main thread and called
 * with the calling uid switched to system. A Session completes through onResult or onError,
 * releasing any thread waiting in getResult before it posts the callback.
 */
package com.miretor.wingdriver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowBinder;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Test glue standing in for the system's account service: Robolectric's AccountManager keeps
 * accounts but never calls an app's authenticator. Here addAccount and blockingGetAuthToken go to
 * the authenticator service the manifest declares for the account type, as the system does, and a
 * screen it returns (KEY_INTENT) is started from the calling activity.
 * Use with {@code @Config(shadows = HostAccountManager.class)}.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {

    @Implementation
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // The Session returned below is the future; its callback and any started screen run on
        // handler, which falls back to the main looper when null.
        Session session = new Session(activity, callback, handler);
        try {
            // When no service declares accountType this throws IllegalArgumentException, which is
            // not caught here and reaches the caller.
            IAccountAuthenticator authenticator = authenticator(accountType);
            // A missing options bundle becomes an empty one. The authenticator may answer at once
            // or later, so the future can already be done when it is returned.
            asSystem(() -> authenticator.addAccount(session, accountType, authTokenType, requiredFeatures,
                    options != null ? options : new Bundle()));
        } catch (RemoteException e) {
            // A failed binder call completes the future as an error; getResult then throws
            // AuthenticatorException, since REMOTE_EXCEPTION is neither the canceled nor the
            // network code.
            session.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.toString());
        }
        return session;
    }

    /** A cached token, else the authenticator's, which is then cached. */
    @Implementation
    protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
        // Served from the shadow's own token store, so a repeat request for the same account and
        // token type does not reach the authenticator.
        String token = peekAuthToken(account, authTokenType);
        if (token != null) return token;
        // With no activity, a KEY_INTENT answer is not started but becomes the result; it holds no
        // KEY_AUTHTOKEN, so the token below is null.
        Session session = new Session(null, null, null);
        try {
            IAccountAuthenticator authenticator = authenticator(account.type);
            asSystem(() -> authenticator.getAuthToken(session, account, authTokenType, new Bundle()));
            // getResult waits for the answer; if the authenticator has not answered yet and this
            // runs on the main thread, it throws IllegalStateException instead of waiting.
            token = session.getResult().getString(AccountManager.KEY_AUTHTOKEN);
        } catch (RemoteException e) {
            // RemoteException is wrapped as IOException, the checked type a network failure has.
            throw HostAccountManager.<RuntimeException>rethrow(new IOException(e));
        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            // the real method declares these; the shadow's signature does not
            throw HostAccountManager.<RuntimeException>rethrow(e);
        }
        // Only a non-null token is cached; after a null one, the next call asks the authenticator
        // again.
        if (token != null) setAuthToken(account, authTokenType, token);
        return token;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> E rethrow(Exception e) throws E {
        // The cast is unchecked and erased, so the checked exception passes through unchanged
        // while the compiler sees E, a RuntimeException at the call sites; the throw there only
        // ends the flow for the compiler.
        throw (E) e;
    }

    /**
     * A binder call that may throw RemoteException, so that lambdas can be passed to asSystem.
     */
    private interface Call {
        void run() throws RemoteException;
    }

    /** Calls the authenticator as the system's account service does: as uid system, which holds ACCOUNT_MANAGER. */
    private static void asSystem(Call call) throws RemoteException {
        // The permission is granted before the uid switch, for the pid and system uid that the
        // authenticator's checks will see.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Process.myPid(), Process.SYSTEM_UID, Manifest.permission.ACCOUNT_MANAGER);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        try {
            call.run();
        } finally {
            // Restored in finally, so code after the call, even a call that threw, sees the app's
            // own uid again.
            ShadowBinder.setCallingUid(Process.myUid());
        }
    }

    /** Binds the app's service whose authenticator meta-data names the account type. */
    private static IAccountAuthenticator authenticator(String accountType) {
        // Off the main thread the lookup reruns itself on the main looper and blocks until that
        // task has run. Some other thread must keep the main looper going meanwhile, as the tests'
        // idle loops do.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // a service is created on the app's main thread
            FutureTask<IAccountAuthenticator> bind = new FutureTask<>(() -> authenticator(accountType));
            new Handler(Looper.getMainLooper()).post(bind);
            try {
                return bind.get();
            } catch (InterruptedException | ExecutionException e) {
                // An interruption or a failure inside the task, such as no matching service, comes
                // out wrapped in IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context.getPackageName());
        // Only this package's services that answer the authenticator action are considered; the
        // first whose meta-data names accountType is used.
        for (ResolveInfo info : pm.queryIntentServices(intent, PackageManager.GET_META_DATA)) {
            if (!accountType.equals(accountTypeOf(info, pm))) continue;
            try {
                Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
                // A new service instance is created on each call; nothing is kept between
                // requests.
                Service service = Robolectric.buildService(type, intent).create().get();
                return IAccountAuthenticator.Stub.asInterface(service.onBind(intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached when no service matches, including when none answers the action.
        throw new IllegalArgumentException("no authenticator for " + accountType);
    }

    private static String accountTypeOf(ResolveInfo info, PackageManager pm) {
        // A service without this meta-data yields a null parser, and try-with-resources accepts a
        // null resource. The loop is then skipped and null is returned, which never equals an
        // account type.
        try (XmlResourceParser xml = info.serviceInfo.loadXmlMetaData(pm, AccountManager.AUTHENTICATOR_META_DATA_NAME)) {
            while (xml != null && xml.next() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlResourceParser.START_TAG) {
                    // Only the first element's attribute is read, which is the root of the
                    // authenticator XML.
                    return xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType");
                }
            }
        } catch (Exception e) {
            // Parse and IO errors become IllegalStateException.
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** One request to the authenticator: its response and the caller's future. */
    private static final class Session extends IAccountAuthenticatorResponse.Stub
            implements AccountManagerFuture<Bundle> {
        private final Activity activity;
        private final AccountManagerCallback<Bundle> callback;
        private final Handler handler;
        /**
         * Counted down by finish; isDone and getResult read it.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Set before the latch is released, so a waiter that gets past await sees the result or
         * the error.
         */
        private Bundle result;
        private Exception error;

        Session(Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            this.activity = activity;
            this.callback = callback;
            this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        @Override
        public void onResult(Bundle bundle) {
            // When there is an activity to show it, a bundle carrying KEY_INTENT is not the
            // answer, and the future stays open.
            Intent intent = bundle != null ? bundle.getParcelable(AccountManager.KEY_INTENT) : null;
            if (intent != null && activity != null) {
                // the screen answers later through the response it carries
                handler.post(() -> activity.startActivity(intent));
                return;
            }
            result = bundle;
            finish();
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // Error codes map to the three exceptions getResult declares: canceled, network, and
            // anything else, such as a remote failure.
            error = code == AccountManager.ERROR_CODE_CANCELED ? new OperationCanceledException(message)
                    : code == AccountManager.ERROR_CODE_NETWORK_ERROR ? new IOException(message)
                    : new AuthenticatorException(message);
            finish();
        }

        private void finish() {
            // The latch is released before the callback is posted, so a getResult inside the
            // callback finds the future done and neither blocks nor is refused on the main thread.
            done.countDown();
            if (callback != null) handler.post(() -> callback.run(this));
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            // A null unit means the wait has no time limit.
            return getResult(0, null);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, IOException, AuthenticatorException {
            // A main-thread wait is refused unless the future is already done, since the answer
            // may itself need the main looper.
            if (!isDone() && Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("calling this from your main thread can lead to deadlock");
            }
            try {
                // With a unit, a wait that runs out ends as OperationCanceledException, and so
                // does an interruption.
                if (unit == null) done.await();
                else if (!done.await(timeout, unit)) throw new OperationCanceledException("timed out");
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            // Each stored error is rethrown with its own type; with no error the result is
            // returned, which may be null.
            if (error instanceof OperationCanceledException) throw (OperationCanceledException) error;
            if (error instanceof IOException) throw (IOException) error;
            if (error != null) throw (AuthenticatorException) error;
            return result;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // A request cannot be cancelled: cancel reports false and the session keeps running.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }
    }
}
