/*
 * Stand-in for Zebra's EMDK (com.symbol.emdk, not served): the device's one laser scanner. Once enabled
 * it reports IDLE; read() arms it; the code in front of it when the trigger is pressed comes from the host
 * (or a test) through scan(), and reaches the data listeners as a ScanDataCollection, after which the
 * scanner is IDLE again. Listeners are called on the caller's thread.
 */
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

public class Scanner {

    public enum TriggerType { HARD, SOFT_ONCE }

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    /** The enabled scanner of the device, if any. */
    private static Scanner enabledScanner;

    /**
     * Ignored here. With SOFT_ONCE, EMDK starts scanning on read() without a trigger press.
     */
    public TriggerType triggerType = TriggerType.HARD;

    private final ScannerInfo info;
    private final List<DataListener> dataListeners = new ArrayList<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private ScannerConfig config = new ScannerConfig();
    private boolean enabled;
    private boolean readPending;

    Scanner(ScannerInfo info) {
        this.info = info;
    }

    /**
     * The trigger is pressed with a barcode reading {@code data} in front of the scanner. Returns false
     * (and nothing is read) unless the device's scanner is enabled with a read pending.
     */
    public static boolean scan(String data) {
        Scanner scanner = enabledScanner;
        if (scanner == null || !scanner.readPending) {
            return false;
        }
        scanner.readPending = false;
        ScanDataCollection collection = new ScanDataCollection(ScannerResults.SUCCESS, data);
        for (DataListener listener : new ArrayList<>(scanner.dataListeners)) {
            listener.onData(collection);
        }
        scanner.status(StatusData.ScannerStates.IDLE);
        return true;
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void enable() throws ScannerException {
        enabled = true;
        enabledScanner = this;
        status(StatusData.ScannerStates.IDLE);
    }

    public void disable() {
        enabled = false;
        readPending = false;
        if (enabledScanner == this) {
            enabledScanner = null;
        }
    }

    public void release() {
        disable();
        dataListeners.clear();
        statusListeners.clear();
    }

    public void read() throws ScannerException {
        checkEnabled();
        // Only IDLE is ever reported, while EMDK also sends WAITING and SCANNING as a read is
        // armed and run.
        readPending = true;
    }

    public boolean isReadPending() {
        return readPending;
    }

    public ScannerConfig getConfig() throws ScannerException {
        checkEnabled();
        return config;
    }

    public void setConfig(ScannerConfig config) throws ScannerException {
        checkEnabled();
        this.config = config;
    }

    private void checkEnabled() throws ScannerException {
        if (!enabled) {
            throw new ScannerException(info.getFriendlyName() + " is not enabled");
        }
    }

    private void status(StatusData.ScannerStates state) {
        StatusData statusData = new StatusData(state, info.getFriendlyName());
        for (StatusListener listener : new ArrayList<>(statusListeners)) {
            listener.onStatus(statusData);
        }
    }
}
