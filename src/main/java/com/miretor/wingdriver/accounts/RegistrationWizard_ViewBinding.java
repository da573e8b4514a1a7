/*
 * Binds the wizard's toolbar field to screen_default_toolbar under a root view and clears it again
 * in unbind().
 */
package com.miretor.wingdriver.accounts;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;

public class RegistrationWizard_ViewBinding implements Unbinder {
  private RegistrationWizard target;

  public RegistrationWizard_ViewBinding(RegistrationWizard target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationWizard_ViewBinding(RegistrationWizard target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RegistrationWizard target = this.target;
    // A second unbind() throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
