/*
 * Binds three views of a MainActivity layout into its fields through ButterKnife, after the base
 * class binding has run, and clears them again on unbind. The one-argument constructor uses the
 * window's decor view as the root for the lookups.
 */
package com.miretor.wingdriver.ui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is of another class, and the
    // quoted text names the field in that message.
    target.transferLayout = Utils.findRequiredViewAsType(source, R.id.transferLayout, "field 'transferLayout'", LinearLayout.class);
    target.transferSuccess = Utils.findRequiredViewAsType(source, R.id.transferOrders, "field 'transferSuccess'", TextView.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.dismissButton, "field 'dismissButton'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws; this class's fields are
    // cleared before the base class clears its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transferLayout = null;
    target.transferSuccess = null;
    target.dismissButton = null;

    super.unbind();
  }
}
