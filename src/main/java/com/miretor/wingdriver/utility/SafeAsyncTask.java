/*
 * Wraps one call() in a FutureTask run on an executor and posts its outcome to the main looper, so
 * every callback after onPreExecute runs on the main thread. Both normal completion and
 * cancellation can post a delivery. The delivered flag, read and set only on the main thread, lets
 * just the first delivery through, so onFinally runs once per execute.
 */
package com.miretor.wingdriver.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import timber.log.Timber;

/**
 * Runs call() on a background thread and reports back on the main thread: onPreExecute first (on
 * the thread that calls execute), then onSuccess with the result or onException with what was
 * thrown, then onFinally whatever happened. A task cancelled before it finishes reports neither
 * success nor exception, only onFinally. Also usable as a plain Callable.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * Shared by every task built with the no-argument constructor; a cached pool makes threads as
     * needed and reuses idle ones.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private final Executor executor;
    private FutureTask<Void> future;
    private boolean delivered;

    public SafeAsyncTask() {
        this(DEFAULT_EXECUTOR);
    }

    public SafeAsyncTask(Executor executor) {
        this.executor = executor;
    }

    public void execute() {
        try {
            // If onPreExecute throws, call() never runs, and onException and onFinally run on the
            // caller's thread instead of the main thread.
            onPreExecute();
        } catch (Exception e) {
            onException(e);
            onFinally();
            return;
        }
        // Reset for each execute, so the same instance can deliver again when it is run a second
        // time.
        delivered = false;
        future = new FutureTask<Void>(this::runInBackground, null) {
            @Override
            protected void done() {
                // done also fires on normal completion, but runInBackground already posts that
                // result, so only cancellation posts from here.
                if (isCancelled()) {
                    new Handler(Looper.getMainLooper()).post(() -> deliver(null, null));
                }
            }
        };
        executor.execute(future);
    }

    /**
     * Stops the task if it has not finished; returns false if it had already finished or was never
     * started.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // future is null until execute gets past onPreExecute, so cancelling earlier returns
        // false.
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    private void runInBackground() {
        ResultT result = null;
        Exception failure = null;
        try {
            result = call();
        } catch (Exception e) {
            failure = e;
        }
        final ResultT finalResult = result;
        final Exception finalFailure = failure;
        // The result is posted even if the task was cancelled in the meantime; deliver then drops
        // it after checking isCancelled.
        new Handler(Looper.getMainLooper()).post(() -> deliver(finalResult, finalFailure));
    }

    private void deliver(ResultT result, Exception failure) {
        // When a cancel races with completion, two posts arrive; the second stops here, so
        // onFinally runs only once.
        if (delivered) {
            return;
        }
        delivered = true;
        try {
            if (future != null && future.isCancelled()) {
                return;
            }
            if (failure == null) {
                try {
                    onSuccess(result);
                } catch (Exception e) {
                    // An exception thrown by onSuccess is reported through onException, just as a
                    // failure of call() would be.
                    onException(e);
                }
            } else {
                onException(failure);
            }
        } finally {
            onFinally();
        }
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(ResultT t) throws Exception {
    }

    /**
     * Logs the failure; overrides decide what the user sees.
     */
    protected void onException(Exception e) throws RuntimeException {
        Timber.e(e, "Exception in %s", getClass().getName());
    }

    protected void onFinally() throws RuntimeException {
    }
}
