package com.miretor.wingdriver.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.ui.WelcomeActivity;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Activity with the injected services, the way back to the welcome page and intent-extra helpers.
 */
public class BaseActivity extends AppCompatActivity {

  /**
   * Set by the application component at the start of onCreate; null before that.
   */
  @Inject protected LogoutService logoutService;
  @Inject protected UserService userService;
  @Inject protected PublicService publicService;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Injected first, so the services are set for fragments restored by super.onCreate.
    ((App) getApplication()).getApplicationComponent().inject(this);
    super.onCreate(savedInstanceState);
  }

  public PublicService getPublicService() {
    return publicService;
  }

  /**
   * Starts the welcome page on a cleared task, so no screen of the old session stays behind.
   */
  public void goToWelcomePage() {
    Intent intent = new Intent(this, WelcomeActivity.class);
    // NEW_TASK with CLEAR_TASK drops every activity of the task before the welcome page starts, so
    // Back cannot reach a screen of the old session.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  /**
   * Transparent status bar when true, the theme's dark primary colour otherwise.
   */
  protected void changeStatusBarColor(boolean isTransparent) {
    getWindow().setStatusBarColor(isTransparent ? Color.TRANSPARENT
        : ContextCompat.getColor(this, R.color.colorPrimaryDark));
  }

  /**
   * Null when the extra is missing.
   */
  protected Serializable getSerializableExtra(final String name) {
    return getIntent().getSerializableExtra(name);
  }

  /**
   * -1 when the extra is missing.
   */
  protected int getIntExtra(final String name) {
    // Callers cannot tell a stored -1 from a missing extra.
    return getIntent().getIntExtra(name, -1);
  }

  /**
   * Null when the extra is missing or was stored with a type other than String.
   */
  protected String getStringExtra(final String name) {
    return getIntent().getStringExtra(name);
  }
}
