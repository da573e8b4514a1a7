package com.miretor.wingdriver.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.delivery.dto.ViewContentType;

/**
 * Shows one content screen, chosen by the ViewContentType it is started with, under the action bar
 * with an up arrow.
 */
public class SimpleFragmentActivity extends DialogFragmentActivity {
  private static final String EXTRA_CONTENT_TYPE = "content_type";

  public static void startActivity(Activity activity, ViewContentType type) {
    Intent intent = new Intent(activity, SimpleFragmentActivity.class);
    intent.putExtra(EXTRA_CONTENT_TYPE, type);
    activity.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_fragment_activity);
    // The action bar can be missing, depending on the theme.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // With ABOUT the activity shows the about screen. Any other type, or a missing extra, leaves
    // the container empty with the default title.
    ViewContentType type = (ViewContentType) getSerializableExtra(EXTRA_CONTENT_TYPE);
    if (type == ViewContentType.ABOUT) {
      setTitle(R.string.about_wing);
      // A recreated activity gets its fragment back from the fragment manager.
      if (savedInstanceState == null) {
        getSupportFragmentManager().beginTransaction()
            .add(R.id.container, new AboutFragment())
            .commit();
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow finishes, which returns to whichever activity started this one rather than to a
    // fixed parent.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
