/*
 * Binds the one click action of a RegistrationSuccessActivity. A debounced listener calls the
 * activity when the view is tapped, and unbind() removes that listener.
 */
package com.miretor.wingdriver.accounts;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;

/**
 * Has no field bindings, only a click handler on complete_registration_btn that calls handleUpdating().
 */
public final class RegistrationSuccessActivity_ViewBinding implements Unbinder {
  private RegistrationSuccessActivity target;

  /**
   * Kept so unbind() can clear the listener after the lookup's local variable is gone.
   */
  private View registerButtonView;

  public RegistrationSuccessActivity_ViewBinding(RegistrationSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationSuccessActivity_ViewBinding(
      final RegistrationSuccessActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.complete_registration_btn, "method 'handleUpdating'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleUpdating();
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a second unbind(); after the first call target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
