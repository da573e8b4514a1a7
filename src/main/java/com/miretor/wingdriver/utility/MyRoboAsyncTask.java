package com.miretor.wingdriver.utility;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * SafeAsyncTask bound to the screen or service context it was started from.
 */
public abstract class MyRoboAsyncTask<ResultT> extends SafeAsyncTask<ResultT> {

    /**
     * Held for the task's whole life, so main-thread callbacks can use it.
     */
    protected Context context;

    /**
     * Runs on SafeAsyncTask's shared default executor.
     */
    public MyRoboAsyncTask(Context context) {
        this.context = context;
    }

    public MyRoboAsyncTask(Context context, Executor executor) {
        super(executor);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
