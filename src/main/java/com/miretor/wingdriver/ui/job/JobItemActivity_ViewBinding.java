/*
 * Fills the view fields of a JobItemActivity from its layout and later releases them. A
 * constructor resolves each id under a root view and fails immediately if a view is missing or has
 * the wrong type. The client and address texts are bound twice: once under plain ids and once
 * under ids ending in Map. unbind nulls every field and can run only once.
 */
package com.miretor.wingdriver.ui.job;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class JobItemActivity_ViewBinding implements Unbinder {
  private JobItemActivity target;

  /**
   * Searches the whole window through its decor view, so the activity's content view must already
   * be set.
   */
  public JobItemActivity_ViewBinding(JobItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JobItemActivity_ViewBinding(JobItemActivity target, View source) {
    this.target = target;

    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", RelativeLayout.class);
    // Only the toolbar id comes from the barcode library's R class; all other ids here come from
    // the app's R.
    target.toolbar = Utils.findRequiredViewAsType(source, info.androidhive.barcode.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.dataLayout, "field 'dataLayout'", RelativeLayout.class);
    target.textLayouts = Utils.findRequiredViewAsType(source, R.id.textLayouts, "field 'textLayouts'", LinearLayout.class);
    target.iconCompany = Utils.findRequiredViewAsType(source, R.id.iconCompany, "field 'iconCompany'", TextView.class);
    target.tvClientName = Utils.findRequiredViewAsType(source, R.id.tvClientName, "field 'tvClientName'", TextView.class);
    target.tvAddressName1 = Utils.findRequiredViewAsType(source, R.id.tvAddressName1, "field 'tvAddressName1'", TextView.class);
    target.tvAddressName2 = Utils.findRequiredViewAsType(source, R.id.tvAddressName2, "field 'tvAddressName2'", TextView.class);
    target.tvStatusName = Utils.findRequiredViewAsType(source, R.id.tvStatusName, "field 'tvStatusName'", TextView.class);
    target.orderListLayout = Utils.findRequiredViewAsType(source, R.id.orderListLayout, "field 'orderListLayout'", LinearLayout.class);
    target.tvOrderCount = Utils.findRequiredViewAsType(source, R.id.tvOrderCount, "field 'tvOrderCount'", TextView.class);
    // Field names do not always match the ids: the recycler id fills recyclerView, and further
    // down phoneButton fills phoneCallButton and fab_show_map fills fabShowMap.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.statusButton = Utils.findRequiredViewAsType(source, R.id.statusButton, "field 'statusButton'", Button.class);
    target.btnLaserScan = Utils.findRequiredViewAsType(source, R.id.btnLaserScan, "field 'btnLaserScan'", Button.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", RelativeLayout.class);
    target.showMapImageClose = Utils.findRequiredViewAsType(source, R.id.showMapImageClose, "field 'showMapImageClose'", ImageView.class);
    target.iconCompanyMap = Utils.findRequiredViewAsType(source, R.id.iconCompanyMap, "field 'iconCompanyMap'", TextView.class);
    target.tvClientNameMap = Utils.findRequiredViewAsType(source, R.id.tvClientNameMap, "field 'tvClientNameMap'", TextView.class);
    target.tvAddressName1Map = Utils.findRequiredViewAsType(source, R.id.tvAddressName1Map, "field 'tvAddressName1Map'", TextView.class);
    target.tvAddressName2Map = Utils.findRequiredViewAsType(source, R.id.tvAddressName2Map, "field 'tvAddressName2Map'", TextView.class);
    target.failedJobButton = Utils.findRequiredViewAsType(source, R.id.failedJobButton, "field 'failedJobButton'", ImageView.class);
    target.phoneCallButton = Utils.findRequiredViewAsType(source, R.id.phoneButton, "field 'phoneCallButton'", ImageView.class);
    target.fabShowMap = Utils.findRequiredViewAsType(source, R.id.fab_show_map, "field 'fabShowMap'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    JobItemActivity target = this.target;
    // target is cleared next, so a second call to unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's hold on the views; any later read of these fields
    // gets null.
    target.toolbarLayout = null;
    target.toolbar = null;
    target.dataLayout = null;
    target.textLayouts = null;
    target.iconCompany = null;
    target.tvClientName = null;
    target.tvAddressName1 = null;
    target.tvAddressName2 = null;
    target.tvStatusName = null;
    target.orderListLayout = null;
    target.tvOrderCount = null;
    target.recyclerView = null;
    target.statusButton = null;
    target.btnLaserScan = null;
    target.mapLayout = null;
    target.showMapImageClose = null;
    target.iconCompanyMap = null;
    target.tvClientNameMap = null;
    target.tvAddressName1Map = null;
    target.tvAddressName2Map = null;
    target.failedJobButton = null;
    target.phoneCallButton = null;
    target.fabShowMap = null;
  }
}
