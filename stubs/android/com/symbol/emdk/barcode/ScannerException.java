/*
 * Stand-in for Zebra's EMDK (com.symbol.emdk, not served): a scanner call that the device refuses.
 */
package com.symbol.emdk.barcode;

public class ScannerException extends Exception {

    public ScannerException(String message) {
        super(message);
    }
}
