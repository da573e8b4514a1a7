package com.miretor.wingdriver.utility;

import android.content.Context;

import timber.log.Timber;

/**
 * Loader that needs no signed-in account. If loadData throws, the loader delivers the data it was
 * made with and keeps the exception for clearException.
 */
public abstract class ThrowableLoaderNoAuthenticated<D> extends AsyncLoader<D> {

    private final D data;
    private Exception exception;

    public ThrowableLoaderNoAuthenticated(Context context, D data) {
        super(context);
        this.data = data;
    }

    @Override
    public D loadInBackground() {
        // Cleared first, so an earlier failure is not reported after a later successful load.
        exception = null;
        try {
            return loadData();
        } catch (Exception e) {
            Timber.d(e, "Exception loading data");
            exception = e;
            // Falls back to the constructor's data, which may be null.
            return data;
        }
    }

    /**
     * Returns the exception of the last load, if any, and forgets it.
     */
    public Exception clearException() {
        // Read and clear, so each failure is handled once.
        final Exception thrown = exception;
        exception = null;
        return thrown;
    }

    public abstract D loadData() throws Exception;
}
