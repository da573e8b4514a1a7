package com.miretor.wingdriver.utility;

/**
 * Result of a barcode scan as returned by the scanner activity.
 */
public final class IntentScanResult {

    private final String contents;
    private final String formatName;
    private final byte[] rawBytes;
    /**
     * Boxed, so it can be null when the scan gives no orientation.
     */
    private final Integer orientation;
    private final String errorCorrectionLevel;
    private final String barcodeImagePath;

    /**
     * Any argument may be null. The values are kept as given; rawBytes is stored without copying.
     */
    public IntentScanResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
                            String errorCorrectionLevel, String barcodeImagePath) {
        this.contents = contents;
        this.formatName = formatName;
        this.rawBytes = rawBytes;
        this.orientation = orientation;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.barcodeImagePath = barcodeImagePath;
    }

    /**
     * The scanned text, or null.
     */
    public String getContents() {
        return contents;
    }

    /**
     * The barcode format name, e.g. "CODABAR".
     */
    public String getFormatName() {
        return formatName;
    }
}
