/*
 * Binds the views of a CompleteJobScanActivity into its fields and releases them again. A
 * constructor finds each view by id under a root view and stores it in the matching activity
 * field, and it fails at once if a required view is missing or has the wrong type; unbind later
 * clears the same fields. The toolbar id comes from the barcode library's R class, while every
 * other id comes from the app's R class, so the layout's toolbar must carry that library's id.
 */
package com.miretor.wingdriver.ui.job;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.androidhive.barcode.R;

public class CompleteJobScanActivity_ViewBinding implements Unbinder {
  private CompleteJobScanActivity target;

  /**
   * Uses the window's decor view as the search root, so a field can be found anywhere in the
   * activity's window; this works only after the activity has set its content view.
   */
  public CompleteJobScanActivity_ViewBinding(CompleteJobScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompleteJobScanActivity_ViewBinding(CompleteJobScanActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.orderListLayout = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.orderListLayout, "field 'orderListLayout'", LinearLayout.class);
    target.tvOrderCount = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.tvOrderCount, "field 'tvOrderCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.fab_sign = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.fab_sign, "field 'fab_sign'", FloatingActionButton.class);
    target.failedLayout = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.failedLayout, "field 'failedLayout'", LinearLayout.class);
    target.textNotScanned = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.textNotScanned, "field 'textNotScanned'", TextView.class);
    target.failedButton = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.failedButton, "field 'failedButton'", Button.class);
    target.cameraLayout = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.cameraLayout, "field 'cameraLayout'", RelativeLayout.class);
    target.cardAwb = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.card_awb, "field 'cardAwb'", CardView.class);
    target.etAwb = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.et_awb, "field 'etAwb'", EditText.class);
    // Bound without a type check, so any view with this id is accepted and stored as a plain View.
    target.scannerLayout = Utils.findRequiredView(source, com.miretor.wingdriver.R.id.scannerLayout, "field 'scannerLayout'");
  }

  @Override
  public void unbind() {
    CompleteJobScanActivity target = this.target;
    // Because target is cleared before the fields, a second unbind finds null here and throws
    // instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference means the activity no longer holds views of the old hierarchy; later
    // use of these fields sees null.
    target.toolbar = null;
    target.orderListLayout = null;
    target.tvOrderCount = null;
    target.recyclerView = null;
    target.fab_sign = null;
    target.failedLayout = null;
    target.textNotScanned = null;
    target.failedButton = null;
    target.cameraLayout = null;
    target.cardAwb = null;
    target.etAwb = null;
    target.scannerLayout = null;
  }
}
