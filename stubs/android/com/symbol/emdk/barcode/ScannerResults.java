/*
 * Stand-in for Zebra's EMDK (com.symbol.emdk, not served): the outcome of a read.
 */
package com.symbol.emdk.barcode;

public enum ScannerResults {
    SUCCESS
}
