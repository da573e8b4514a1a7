/*
 * Stand-in for Zebra's EMDK (com.symbol.emdk, not served): what the device says of a scanner.
 */
package com.symbol.emdk.barcode;

public class ScannerInfo {

    private final String friendlyName;

    ScannerInfo(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
