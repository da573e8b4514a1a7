/*
 * Attaches the Urdu reason-message layout to the fragment's fields, which are seven text views
 * plus yes and no buttons, and detaches them in unbind. None of the lookups is required, so code
 * that uses these fields must allow for null.
 */
package com.miretor.wingdriver.ui.reason;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;

public final class ReasonMessageUrduFragment_ViewBinding implements Unbinder {
  private ReasonMessageUrduFragment target;

  /**
   * Looks only inside the root view it is handed. A missing view yields null for that field, but a
   * view of another type throws IllegalStateException.
   */
  public ReasonMessageUrduFragment_ViewBinding(ReasonMessageUrduFragment target, View source) {
    this.target = target;

    target.tv_reason_desc_title = Utils.findOptionalViewAsType(source, R.id.tv_reason_desc_title, "field 'tv_reason_desc_title'", TextView.class);
    target.tv_reason_desc_text = Utils.findOptionalViewAsType(source, R.id.tv_reason_desc_text, "field 'tv_reason_desc_text'", TextView.class);
    target.tv_reason_use_it_title = Utils.findOptionalViewAsType(source, R.id.tv_reason_use_it_title, "field 'tv_reason_use_it_title'", TextView.class);
    target.tv_reason_use_it_text = Utils.findOptionalViewAsType(source, R.id.tv_reason_use_it_text, "field 'tv_reason_use_it_text'", TextView.class);
    target.tv_reason_dont_title = Utils.findOptionalViewAsType(source, R.id.tv_reason_dont_title, "field 'tv_reason_dont_title'", TextView.class);
    target.tv_reason_dont_text = Utils.findOptionalViewAsType(source, R.id.tv_reason_dont_text, "field 'tv_reason_dont_text'", TextView.class);
    target.tv_reason_valid_text = Utils.findOptionalViewAsType(source, R.id.tv_reason_valid_text, "field 'tv_reason_valid_text'", TextView.class);
    target.btnNo = Utils.findOptionalViewAsType(source, R.id.btnNo, "field 'btnNo'", Button.class);
    target.btnYes = Utils.findOptionalViewAsType(source, R.id.btnYes, "field 'btnYes'", Button.class);
  }

  /**
   * A second call throws, because the stored target is dropped before the fields are reset.
   */
  @Override
  public void unbind() {
    ReasonMessageUrduFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resetting every field to null releases the fragment's hold on the views after unbinding.
    target.tv_reason_desc_title = null;
    target.tv_reason_desc_text = null;
    target.tv_reason_use_it_title = null;
    target.tv_reason_use_it_text = null;
    target.tv_reason_dont_title = null;
    target.tv_reason_dont_text = null;
    target.tv_reason_valid_text = null;
    target.btnNo = null;
    target.btnYes = null;
  }
}
