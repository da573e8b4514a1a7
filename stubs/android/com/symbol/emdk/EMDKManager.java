/*
 * Stand-in for Zebra's EMDK (com.symbol.emdk, not served): the manager of a device with one built-in
 * laser scanner. It opens at once (onOpened arrives on the main thread, as the EMDK service's does) and
 * hands out the barcode feature.
 */
package com.symbol.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;

public class EMDKManager {

    public enum FEATURE_TYPE { BARCODE }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    private BarcodeManager barcodeManager;

    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        EMDKManager manager = new EMDKManager();
        // onClosed is never called here, whereas EMDK calls it when its service goes away.
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(manager));
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
    }

    public Object getInstance(FEATURE_TYPE type) {
        if (barcodeManager == null) {
            barcodeManager = new BarcodeManager();
        }
        return barcodeManager;
    }

    public void release(FEATURE_TYPE type) {
        if (barcodeManager != null) {
            barcodeManager.release();
            barcodeManager = null;
        }
    }

    public void release() {
        release(FEATURE_TYPE.BARCODE);
    }
}
