/*
 * Base dialog fragment that injects the public, user and reactive user services from the
 * application component in onCreate. These fields stay null until super.onCreate has run, so
 * subclasses call it before using them.
 */
package com.miretor.wingdriver.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RxUserService;
import com.miretor.wingdriver.data.client.UserService;

import javax.inject.Inject;

public class BaseFragment extends AppCompatDialogFragment {

  @Inject protected PublicService publicService;
  @Inject protected UserService userService;
  @Inject public RxUserService rxUserService;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectComponents();
  }

  private void injectComponents() {
    ((App) getContext().getApplicationContext()).getApplicationComponent().inject(this);
  }
}
