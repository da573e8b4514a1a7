package com.miretor.wingdriver.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miretor.wingdriver.R;

/**
 * Hosts the country picker; CountryListFragment sets the result (extra "countryItem") and
 * finishes.
 */
public class CountryListActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_fragment_activity);
    // Only on first creation. After recreation the fragment manager restores the picker, and
    // adding it again would stack a second one.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, new CountryListFragment())
          .commit();
    }
  }
}
