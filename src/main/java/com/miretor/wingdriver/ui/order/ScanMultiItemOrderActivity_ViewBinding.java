/*
 * Binds the multi-item scan screen's views to fields of ScanMultiItemOrderActivity using
 * ButterKnife. The constructor looks up five views by id, casts each one and stores it on the
 * activity. unbind clears those fields again. Build the binding once the content view is set, and
 * call unbind exactly once.
 */
package com.miretor.wingdriver.ui.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.androidhive.barcode.R;

public class ScanMultiItemOrderActivity_ViewBinding implements Unbinder {
  private ScanMultiItemOrderActivity target;

  public ScanMultiItemOrderActivity_ViewBinding(ScanMultiItemOrderActivity target) {
    // The window's decor view is used as the search root, so the activity's layout must already be
    // set when this runs; otherwise every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public ScanMultiItemOrderActivity_ViewBinding(ScanMultiItemOrderActivity target, View source) {
    this.target = target;

    // The toolbar id comes from the barcode library's R class, while the other four ids come from
    // the app's R. A lookup throws IllegalStateException, naming the quoted field, if its id is
    // absent or the view is not of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.orderListLayout = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.orderListLayout, "field 'orderListLayout'", LinearLayout.class);
    target.tvOrderScanCount = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.tvOrderCount, "field 'tvOrderScanCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.fab_driver = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.fab_driver, "field 'fab_driver'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ScanMultiItemOrderActivity target = this.target;
    // target is nulled just below, so a second unbind call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.orderListLayout = null;
    target.tvOrderScanCount = null;
    target.recyclerView = null;
    target.fab_driver = null;
  }
}
