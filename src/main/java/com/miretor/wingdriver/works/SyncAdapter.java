/*
 * Runs one sync pass. It first uploads queued local records to the server: barcodes, call logs,
 * receive charges grouped by order, signatures together with their files, and order-status
 * history. Each record is deleted locally only after the server accepts it. When the extras ask
 * for a full sync, it then wipes the stored orders and downloads them again for three tabs, page
 * by page. Listeners follow progress through "start" and "end" broadcasts on one action. An error
 * in a single record is logged and does not stop the pass.
 */
package com.miretor.wingdriver.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.PhoneRecord;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import timber.log.Timber;

public class SyncAdapter {

    /**
     * Shared action for every progress broadcast; receivers tell the phases apart by the
     * PARAM_OUT_MSG extra, which is "start" or "end".
     */
    private static final String ACTION_FOR_INTENT_CALLBACK = "com.miretor.wingdriver.sync";
    private static final String PARAM_OUT_MSG = "status";
    /**
     * Page size for order downloads, also used to judge when enough pages have been fetched to
     * cover the server's total.
     */
    private static final int PAGE_COUNT = 50;

    /**
     * If connections are not allowed it returns before any broadcast, so listeners get neither
     * "start" nor "end". Exceptions thrown while reading the local queues are not caught here and
     * reach the caller.
     */
    public void sync(Context context, Bundle extras, UserService userService, PublicService publicService) {
        Timber.d("onPerformSync " );
        if (!ApiUtils.connectionAllowed()) {
            Timber.d("No internet connection... ");
            // Don't bother running a sync on no internet connection
            return;
        }

        Intent intentStart = new Intent();
        intentStart.setAction(ACTION_FOR_INTENT_CALLBACK);
        intentStart.putExtra(PARAM_OUT_MSG, "start");
        context.sendBroadcast(intentStart);

        // A false result keeps the row for the next pass. A null result throws on unboxing, and
        // the catch below logs it and keeps the row.
        for (BarcodeItem barcodeItem : BarcodeItem.getBarcodeItemsForSync()) {
            Timber.d("Start sync barcodeId=%s", barcodeItem.getId());
            try {
                Boolean success = userService.barcodeUpdate(barcodeItem);
                Timber.d("End sync barcodeId=%s", barcodeItem.getId());
                if (success) BarcodeItem.delete(barcodeItem);
            } catch (Exception exception) {
                Timber.e(exception);
            }
        }

        List<PhoneRecord> phoneRecordItems = PhoneRecord.getItemsForSync();
        for (PhoneRecord item : phoneRecordItems) {
            Timber.d("Start sync phoneRecord=%s", item.getId());
            try {
                boolean success = publicService.createCallLog(item);
                Timber.d("End sync phoneRecord=%s", item.getId());
                if (success) {
                    PhoneRecord.delete(item);
                }
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }

        List<ReceiveChargeItem> chargeItems = ReceiveChargeItem.getItemsForSync();
        // Groups the rows so that each order gets one request. For example, rows with order ids 7,
        // 7 and 9 become {7: [a, b], 9: [c]} and send two requests. HashMap gives no fixed order
        // for sending them.
        Map<Long, List<ReceiveChargeItem>> chargeItemGroupByOrderId = new HashMap<>();
        for (ReceiveChargeItem chargeItem : chargeItems) {
            List<ReceiveChargeItem> values = chargeItemGroupByOrderId.get(chargeItem.getOrderId());
            if (values == null) values = new ArrayList<>();
            values.add(chargeItem);
            chargeItemGroupByOrderId.put(chargeItem.getOrderId(), values);
        }
        for (Map.Entry<Long, List<ReceiveChargeItem>> data : chargeItemGroupByOrderId.entrySet()) {
            Timber.d("Start sync charge items order_id=%s", data.getKey());
            try {
                // The return value is not checked: the whole group is deleted whenever this call
                // returns without throwing, and kept whole when it throws.
                userService.updateChargeItemsStatus(data.getKey(), data.getValue());
                for (ReceiveChargeItem item : data.getValue()) {
                    ReceiveChargeItem.delete(item);
                }
                Timber.d("End sync charge item orderId=%s", data.getKey());
            } catch (JSONException | IOException ex) {
                Timber.e(ex);
            } catch (Exception exception) {
                Timber.e(exception, "Charge items sync error");
            }
        }


        for (SignatureItem signatureItem : SignatureItem.getSignatureItemForSync()) {
            Timber.d("Start sync signatureId=%s", signatureItem.getId());
            try {
                // s3FileUpload changes and returns the same object, so item and signatureItem stay
                // one instance, and the check before the signature upload sees the stored photo
                // URL.
                SignatureItem item = signatureItem;
                // A value starting with "http" counts as already uploaded. After a photo upload
                // succeeds and a later step throws, the saved row keeps the photo URL, so the next
                // pass uploads only what is still local. The "No image" marker passes this test
                // too, and s3FileUpload turns it into an empty photo.
                if(!TextUtils.isEmpty(signatureItem.getPhoto()) && !signatureItem.getPhoto().startsWith("http")) {
                    item = s3FileUpload(signatureItem, false, publicService);
                }
                if(!TextUtils.isEmpty(signatureItem.getSignature()) && !signatureItem.getSignature().startsWith("http")) {
                    item = s3FileUpload(signatureItem, true, publicService);
                }

                Boolean success = userService.recipientSignatureUpdate(item);
                Timber.d("End sync signatureId=%s", signatureItem.getId());
                if (success) {
                    SignatureItem.delete(signatureItem);
                }
            } catch (Exception exception) {
                Timber.e(exception);
            }
        }

        for (HistoryItem historyItem : HistoryItem.getHistoryItemForSync()) {
            Timber.d("Start sync historyId=%s", historyItem.getId());
            try {
                Boolean success = userService.updateOrderStatus(historyItem);
                Timber.d("End sync historyId=%s", historyItem.getId());

                if (success) {
                    HistoryItem.delete(historyItem);
                }
            }catch (RequestException reqEx){
                // В случае, когда водитель не может синхронизировать данные в формате "driver not found"
                // мы просто удаляем эту историю из базы
                if(!TextUtils.isEmpty(reqEx.getCode()) && "driver_not_found".equals(reqEx.getCode())){
                    HistoryItem.delete(historyItem);
                }
                // Any other error code keeps the row, so it is sent again on the next pass.
                reqEx.printStackTrace();
            } catch (JSONException | IOException ex) {
                ex.printStackTrace();
            } catch (Exception exception) {
                Timber.e(exception);
            }
        }

        // Each table is wiped here only when none of its rows is still queued for upload, so a
        // failed row is kept and retried on the next sync.
        try {
            if (!HistoryItem.getHistoryItemForSync().iterator().hasNext()) HistoryItem.deleteAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (!SignatureItem.getSignatureItemForSync().iterator().hasNext()) SignatureItem.deleteAll();
        }catch (Exception e){
            Timber.e(e);
        }

        // SyncDatabaseWorker2 always passes a non-null Bundle, so there the order reload depends
        // only on the key.
        if (extras != null) {
            // Only the presence of the key is checked, not its value. The worker, like
            // OrderSyncAdapter, puts this key only for a full sync.
            if (extras.containsKey(OrderSyncAdapter.EXTRA_SYNC_ALL)) {
                // Именно здесь производится очистка таблицы заказов
                try {
                    // The orders are wiped before the download. syncOrders logs download errors
                    // and carries on, so after a failed reload a tab can stay empty or partial
                    // until the next full sync.
                    OrderItem.deleteAll();
                }catch (Exception e){
                    Timber.e(e);
                }
                // refresh all data
                syncOrders(context, userService, OrderStatus.getStatusesByTabPageNumber(1), 1);
                // Posts one more refresh after each tab finishes, on top of the per-page events
                // inside syncOrders, so the UI can redraw tab by tab.
                EventBus.getDefault().post(new RefreshEvent());

                syncOrders(context, userService, OrderStatus.getStatusesByTabPageNumber(2), 2);
                EventBus.getDefault().post(new RefreshEvent());

                syncOrders(context, userService, OrderStatus.getStatusesByTabPageNumber(3), 3);
                EventBus.getDefault().post(new RefreshEvent());

                // Runs even if a tab download failed, because syncOrders handles those errors
                // itself.
                PreferenceUtils.updateLastSyncTime();
            }
        }
        // Saved on every pass that gets past the connection check, whether or not it is a full
        // sync.
        PreferenceUtils.saveActivityOrderStatusActive(ActivityOrdersStatus.NEED_CHECK);

        // This single "end" also closes the extra "start" broadcasts that each syncOrders call
        // sends.
        Intent intentEnd = new Intent();
        intentEnd.setAction(ACTION_FOR_INTENT_CALLBACK);
        intentEnd.putExtra(PARAM_OUT_MSG, "end");
        context.sendBroadcast(intentEnd);
    }

    /**
     * Uploads either the signature or the photo file, stores the returned URL and id, and saves
     * the item. On an IO or JSON error an unchecked exception is thrown, so the caller keeps the
     * item queued and the upload is tried again on the next sync.
     */
    private SignatureItem s3FileUpload(SignatureItem item, boolean isSignature, PublicService publicService) {
        String pathFile = "";
        if (isSignature) {
            pathFile = item.getSignature();
        } else {
            // The "No image" marker, compared without regard to case, means there is nothing to
            // upload, so the photo is cleared to an empty string further down.
            if ("No image".equalsIgnoreCase(item.getPhoto())) {
                pathFile = "";
            } else {
                pathFile = item.getPhoto();
            }
        }


        try {
            // Photos with an empty path skip the upload. A signature always uploads; sync calls
            // this only when the signature path is non-empty.
            if (!"".equals(pathFile) || isSignature) {
                FileUploadData data = publicService.uploadFile(new File(pathFile), true);
                if (isSignature) {
                    item.setSignature(data.getFileUrl());
                    item.setSignatureId(data.getId());
                    item.setLocal(false);
                } else {
                    item.setPhoto(data.getFileUrl());
                    item.setPhotoId(data.getId());
                    item.setLocal(false);
                }
            } else {
                item.setPhoto(pathFile);
            }
            // Saving straight after each upload keeps the remote URL even if a later step of the
            // same record fails, which is what lets the "http" checks in sync skip finished files
            // on a retry.
            item.save(item);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return item;
    }

    /**
     * Sends its own "start" but never an "end". Pages are fetched from 0, and each one is saved
     * and counted. The loop stops once the items so far or pageNumber * PAGE_COUNT reach the
     * server total. For a total of 120: after pages 0, 1 and 2 the counts are 50, 100 and 120, and
     * 120 > 120 is false, so it stops. Only RequestException and IOException are caught here;
     * other exceptions reach sync's caller.
     */
    private void syncOrders(Context context, UserService userService, Collection<OrderStatus> orderStatuses, int tab) {
        Intent intentStart = new Intent();
        intentStart.setAction(ACTION_FOR_INTENT_CALLBACK);
        intentStart.putExtra(PARAM_OUT_MSG, "start");
        context.sendBroadcast(intentStart);

        try {
            List<OrderItem> allItems = new ArrayList<>();
            boolean downloadComplete = false;
            int pageNumber = 0;
            while (!downloadComplete) {
                PageIterator<OrderItem> pageIterator = userService.getOrders(pageNumber, tab, orderStatuses, PAGE_COUNT);

                if (pageIterator != null) {
                    // Each page is stored as it arrives, so pages already saved stay in place when
                    // a later page throws.
                    OrderItem.saveItems(pageIterator.getItems());
                    allItems.addAll(pageIterator.getItems());
                    pageNumber++;

                    EventBus.getDefault().post(new RefreshEvent());
                    if (!(pageIterator.getTotal() > allItems.size() && pageIterator.getTotal() > pageNumber * PAGE_COUNT))
                        downloadComplete = true;

                }
            }
            Timber.d("sync finish");

        } catch (RequestException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }
}
