/*
 * Connects a RecoverPasswordActivity's fields to views found under a root view, and sends clicks
 * on the register button to handleRegistration. The constructor fills the activity's fields, and
 * unbind() later clears them and detaches the click listener. The required-view lookups fail when
 * an id is absent from the layout.
 */
package com.miretor.wingdriver.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;

public class RecoverPasswordActivity_ViewBinding implements Unbinder {
  private RecoverPasswordActivity target;

  /**
   * Kept so unbind() can remove the click listener from the same view it was set on.
   */
  private View registerButtonView;

  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target) {
    // With no explicit root, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RecoverPasswordActivity_ViewBinding(final RecoverPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.codeText = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'registerButton' and method 'handleRegistration'");
    target.registerButton = Utils.castView(view, R.id.btn_register, "field 'registerButton'", Button.class);
    registerButtonView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the next frame, so
    // a double tap triggers handleRegistration only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleRegistration(clicked);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RecoverPasswordActivity target = this.target;
    // unbind() may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeText = null;
    target.registerButton = null;
    target.toolbar = null;

    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
