/*
 * Stand-in for Zebra's EMDK (com.symbol.emdk, not served): the barcode feature of a device with one
 * built-in scanner. A built-in scanner never connects or disconnects, so no connection events come.
 */
package com.symbol.emdk.barcode;

import java.util.Collections;
import java.util.List;

public class BarcodeManager {

    public enum ConnectionState { CONNECTED, DISCONNECTED }

    public interface ScannerConnectionListener {
        void onConnectionChange(ScannerInfo scannerInfo, ConnectionState connectionState);
    }

    private final ScannerInfo info = new ScannerInfo("Internal scanner");
    private Scanner scanner;

    public void addConnectionListener(ScannerConnectionListener listener) {
    }

    public List<ScannerInfo> getSupportedDevicesInfo() {
        return Collections.singletonList(info);
    }

    public Scanner getDevice(ScannerInfo scannerInfo) {
        if (scannerInfo != info) {
            return null;
        }
        if (scanner == null) {
            scanner = new Scanner(info);
        }
        return scanner;
    }

    /** The feature is released (EMDKManager.release): its scanner goes with it. */
    public void release() {
        if (scanner != null) {
            scanner.release();
            scanner = null;
        }
    }
}
