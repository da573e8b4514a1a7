/*
 * Connects MPOSActivity's nineteen view fields to views in its layout and disconnects them later.
 * The one-argument constructor searches the activity's whole decor view, while the two-argument
 * one searches any root view it is given. Each lookup must find a view of the stated class, and
 * unbind() nulls every field it set along with the binding's own target, after which a second
 * unbind() throws.
 */
package com.miretor.wingdriver.ui.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.animatedgif.GifImageView;

public class MPOSActivity_ViewBinding implements Unbinder {
  private MPOSActivity target;

  /**
   * getDecorView() covers the whole window, so this must run after the layout is set or the
   * required lookups fail.
   */
  public MPOSActivity_ViewBinding(MPOSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target and source must both be non-null; every field below is filled from views under source.
   */
  public MPOSActivity_ViewBinding(MPOSActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class fails here, with the quoted field name in the
    // failure message.
    target.rl_process_stat = Utils.findRequiredViewAsType(source, R.id.rl_process_stat, "field 'rl_process_stat'", RelativeLayout.class);
    target.tv_please_insert = Utils.findRequiredViewAsType(source, R.id.tv_please_insert, "field 'tv_please_insert'", TextView.class);
    target.iv_mpos_stat = Utils.findRequiredViewAsType(source, R.id.iv_mpos_stat, "field 'iv_mpos_stat'", ImageView.class);
    target.rl_process_gif = Utils.findRequiredViewAsType(source, R.id.rl_process_gif, "field 'rl_process_gif'", RelativeLayout.class);
    target.tv_please_insert_gif = Utils.findRequiredViewAsType(source, R.id.tv_please_insert_gif, "field 'tv_please_insert_gif'", TextView.class);
    // mpos_gif must be a GifImageView in the layout, since onCreate calls setGifImageResource on
    // it.
    target.mpos_gif = Utils.findRequiredViewAsType(source, R.id.mpos_gif, "field 'mpos_gif'", GifImageView.class);
    target.tv_processing = Utils.findRequiredViewAsType(source, R.id.tv_processing, "field 'tv_processing'", TextView.class);
    target.rl_failed = Utils.findRequiredViewAsType(source, R.id.rl_failed, "field 'rl_failed'", RelativeLayout.class);
    target.tv_failed_tile = Utils.findRequiredViewAsType(source, R.id.tv_failed_tile, "field 'tv_failed_tile'", TextView.class);
    target.iv_failed = Utils.findRequiredViewAsType(source, R.id.iv_failed, "field 'iv_failed'", ImageView.class);
    target.tv_failed_message = Utils.findRequiredViewAsType(source, R.id.tv_failed_message, "field 'tv_failed_message'", TextView.class);
    // The three buttons bound here are the ones MPOSActivity later hooks to its click listener.
    target.btn_try_again = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'btn_try_again'", Button.class);
    target.btn_collect_cash = Utils.findRequiredViewAsType(source, R.id.btn_collect_cash, "field 'btn_collect_cash'", Button.class);
    target.rl_success = Utils.findRequiredViewAsType(source, R.id.rl_success, "field 'rl_success'", RelativeLayout.class);
    target.tv_success_tile = Utils.findRequiredViewAsType(source, R.id.tv_success_tile, "field 'tv_success_tile'", TextView.class);
    target.iv_success = Utils.findRequiredViewAsType(source, R.id.iv_success, "field 'iv_success'", ImageView.class);
    target.tv_success_message = Utils.findRequiredViewAsType(source, R.id.tv_success_message, "field 'tv_success_message'", TextView.class);
    target.tv_success_money = Utils.findRequiredViewAsType(source, R.id.tv_success_money, "field 'tv_success_money'", TextView.class);
    target.btn_mpos_done = Utils.findRequiredViewAsType(source, R.id.btn_mpos_done, "field 'btn_mpos_done'", Button.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field first makes a repeat call hit the null
    // check below.
    MPOSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nulled fields mirror the nineteen assigned in the constructor; any field added there
    // must also be cleared here.
    target.rl_process_stat = null;
    target.tv_please_insert = null;
    target.iv_mpos_stat = null;
    target.rl_process_gif = null;
    target.tv_please_insert_gif = null;
    target.mpos_gif = null;
    target.tv_processing = null;
    target.rl_failed = null;
    target.tv_failed_tile = null;
    target.iv_failed = null;
    target.tv_failed_message = null;
    target.btn_try_again = null;
    target.btn_collect_cash = null;
    target.rl_success = null;
    target.tv_success_tile = null;
    target.iv_success = null;
    target.tv_success_message = null;
    target.tv_success_money = null;
    target.btn_mpos_done = null;
  }
}
