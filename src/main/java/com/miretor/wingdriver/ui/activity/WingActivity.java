package com.miretor.wingdriver.ui.activity;

/**
 * Plain activity of the app: the services, status bar colour and extras of BaseActivity.
 */
public class WingActivity extends BaseActivity {
}
