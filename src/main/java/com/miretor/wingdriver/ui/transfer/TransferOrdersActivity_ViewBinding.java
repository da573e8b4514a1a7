/*
 * Connects TransferOrdersActivity's view fields to their views by id and clears them again. The
 * one-argument constructor searches the activity window's decor view, and each
 * Utils.findRequiredViewAsType lookup requires a view with that id and type. unbind nulls every
 * field, and a second call throws IllegalStateException.
 */
package com.miretor.wingdriver.ui.transfer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.androidhive.barcode.R;

public class TransferOrdersActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what makes a second unbind throw.
   */
  private TransferOrdersActivity target;

  public TransferOrdersActivity_ViewBinding(TransferOrdersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransferOrdersActivity_ViewBinding(TransferOrdersActivity target, View source) {
    this.target = target;

    // The toolbar id comes from the barcode library's R imported above, while the other ids use
    // the app's fully qualified R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.orderListLayout = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.orderListLayout, "field 'orderListLayout'", LinearLayout.class);
    target.tvOrderCount = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.tvOrderCount, "field 'tvOrderCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.fab_driver = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.fab_driver, "field 'fab_driver'", FloatingActionButton.class);
    target.notOrderText = Utils.findRequiredViewAsType(source, com.miretor.wingdriver.R.id.notOrderText, "field 'notOrderText'", TextView.class);
  }

  @Override
  public void unbind() {
    TransferOrdersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.orderListLayout = null;
    target.tvOrderCount = null;
    target.recyclerView = null;
    target.fab_driver = null;
    target.notOrderText = null;
  }
}
