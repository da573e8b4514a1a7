/*
 * Submits a driver application through the public service's applyAsDriver and returns the driver
 * it replies with. create() shows an indeterminate loading indicator, starts the task with
 * execute, and returns the task so the call can be chained.
 */
package com.miretor.wingdriver.ui;

import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.utility.ProgressDialogTask2;

public class DriverSignUpTask extends ProgressDialogTask2<Driver> {

  private Driver driver;
  private PublicService publicService;

  protected DriverSignUpTask(Context context, PublicService publicService, Driver driver) {
    super(context);
    this.driver = driver;
    this.publicService = publicService;
  }

  @Override public Driver call() throws Exception {
    return publicService.applyAsDriver(driver);
  }

  public DriverSignUpTask create() {
    showIndeterminate(R.string.loading);
    execute();
    return this;
  }
}
