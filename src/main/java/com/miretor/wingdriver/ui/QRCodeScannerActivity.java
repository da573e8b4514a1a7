package com.miretor.wingdriver.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.Intents;
import com.miretor.wingdriver.utility.Constants;

/**
 * The barcode scanner reading QR codes only (warehouse check-in). The code comes back to the
 * starting activity as extra "SCAN_RESULT" under request code REQUEST_PRODUCT_QR_CODE.
 */
public class QRCodeScannerActivity extends CodabarScannerActivity {

  public static void startActivityForResult(Activity activity) {
    Intent i = new Intent(activity, QRCodeScannerActivity.class);
    // Limits the scanner to QR codes. FORMATS takes a comma separated list of format names, here
    // the single "QR_CODE".
    i.putExtra(Intents.Scan.FORMATS, BarcodeFormat.QR_CODE.name());
    activity.startActivityForResult(i, Constants.REQUEST_PRODUCT_QR_CODE);
  }
}
