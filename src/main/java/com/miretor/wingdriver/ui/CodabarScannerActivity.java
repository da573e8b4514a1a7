/*
 * Full-screen barcode scanner built on the ZXing embedded CaptureManager, with helpers to launch
 * it and to read its result. The launcher starts the activity with request code 1, through a
 * fragment or through the activity. onCreate sets up the toolbar and starts decoding. Each
 * lifecycle callback is forwarded to the capture manager so scanning pauses, resumes and ends with
 * the screen. parseActivityResult turns the returned extras into an IntentScanResult.
 */
package com.miretor.wingdriver.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.IntentScanResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CodabarScannerActivity extends DialogFragmentActivity {
  private DecoratedBarcodeView barcodeScannerView;
  private CaptureManager capture;

  public static void startActivityForResult(Activity activity, @Nullable Fragment fragment) {
    Intent i = new Intent(activity, CodabarScannerActivity.class);
    if (fragment != null) {
      // Going through the fragment delivers the result to that fragment's onActivityResult instead
      // of the activity's.
      fragment.startActivityForResult(i, 1);
    } else {
      activity.startActivityForResult(i, 1);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.capture_appcompat);
    final Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
    toolbar.setTitle(getString(R.string.scan_barcode));
    //finish activity when back arrow is pressed
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    changeStatusBarColor(false);
    barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
    capture = new CaptureManager(this, barcodeScannerView);
    // Reads scan options from the launching intent and restores saved state, which is null on
    // first creation.
    capture.initializeFromIntent(getIntent(), savedInstanceState);
    capture.decode();
  }

  @Override protected void onResume() {
    super.onResume();
    capture.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    capture.onPause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    capture.onDestroy();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    capture.onSaveInstanceState(outState);
  }

  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The scanner view gets the key first; only keys it does not consume reach the default
    // handling.
    return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
  }

  public static IntentScanResult parseActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other request code or a cancelled scan yields null, so callers check for null before
    // using the result.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      String contents = data.getStringExtra("SCAN_RESULT");
      String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
      byte[] rawBytes = data.getByteArrayExtra("SCAN_RESULT_BYTES");
      int intentOrientation = data.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
      // Integer.MIN_VALUE is the default used when no orientation extra exists, so it maps to
      // null; a stored 90 stays 90.
      Integer orientation = intentOrientation == Integer.MIN_VALUE ? null : intentOrientation;
      String errorCorrectionLevel = data.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
      String barcodeImagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
      return new IntentScanResult(contents, formatName, rawBytes, orientation, errorCorrectionLevel,
          barcodeImagePath);
    }
    return null;

  }
}
