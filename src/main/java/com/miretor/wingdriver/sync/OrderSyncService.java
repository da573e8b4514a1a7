/*
 * Hosts one OrderSyncAdapter per process and gives its binder to the sync framework on bind. The
 * adapter is kept in a static field and created under a lock in onCreate, so later service
 * instances reuse it.
 */
package com.miretor.wingdriver.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import timber.log.Timber;

public class OrderSyncService extends Service {

  private static final Object sSyncAdapterLock = new Object();
  private static OrderSyncAdapter orderSyncAdapter = null;

  @Override public void onCreate() {
    Timber.d("OrderSyncService create");
    synchronized (sSyncAdapterLock) {
      if (orderSyncAdapter == null) {
        orderSyncAdapter = new OrderSyncAdapter(getApplicationContext(), true);
      }
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return orderSyncAdapter.getSyncAdapterBinder();
  }
}
