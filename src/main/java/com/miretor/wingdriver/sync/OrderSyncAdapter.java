/*
 * Connects the platform sync framework to the app's sync logic: each sync run hands its extras and
 * the injected services to a new SyncAdapter worker. Two static helpers ask the framework for an
 * immediate, user-initiated sync of the current account under the app's authority. One of them
 * also flags that all items should be synced.
 */
package com.miretor.wingdriver.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.works.SyncAdapter;

import javax.inject.Inject;

public class OrderSyncAdapter extends AbstractThreadedSyncAdapter {

  /**
   * Put into the bundle as the string "true", not as a boolean value.
   */
  public static String EXTRA_SYNC_ALL = "sync_all_items";

  @Inject UserService userService;

  @Inject PublicService publicService;

  public OrderSyncAdapter(Context context, boolean autoInitialize) {
    super(context, autoInitialize);
    ((App) context).getApplicationComponent().inject(this);
  }

  @Override public void onPerformSync(Account account, Bundle bundle, String authority,
      ContentProviderClient contentProviderClient, SyncResult syncResult) {
    // The bundle carries EXTRA_SYNC_ALL when the sync was requested through performSyncAllItem.
    new SyncAdapter().sync(getContext(), bundle, userService, publicService);
  }

  public static void performSync() {
    Bundle bundle = new Bundle();
    // Manual plus expedited asks the framework to run the sync now rather than on its own
    // schedule.
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
    ContentResolver.requestSync(AccountUtils.getAccount(App.getCtx()),
        "com.miretor.wingdriver.sync", bundle);
  }

  public static void performSyncAllItem() {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_SYNC_ALL, "true");
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
    ContentResolver.requestSync(AccountUtils.getAccount(App.getCtx()),
        "com.miretor.wingdriver.sync", bundle);
  }
}
