/*
 * Stand-in for Zebra's EMDK (com.symbol.emdk, not served): the result of asking for the EMDK manager.
 */
package com.symbol.emdk;

public class EMDKResults {

    /**
     * EMDK also has failure status codes; this stub only succeeds.
     */
    public enum STATUS_CODE { SUCCESS }

    public STATUS_CODE statusCode;

    EMDKResults(STATUS_CODE statusCode) {
        this.statusCode = statusCode;
    }
}
