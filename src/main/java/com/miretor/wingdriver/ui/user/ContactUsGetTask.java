/*
 * Fetches the contact phone details from the user service in the background behind a loading
 * progress dialog, taking its service from the application's dependency component.
 */
package com.miretor.wingdriver.ui.user;

import android.content.Context;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.ContactWing;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask2;

import javax.inject.Inject;

public class ContactUsGetTask extends ProgressDialogTask2<ContactWing> {
    @Inject
    UserService userService;
    private void injectComponents() {
        ((App) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }
    public ContactUsGetTask(Context context) {
        super(context);
        // Injection runs in the constructor so that userService is set before call can run.
        injectComponents();
    }

    @Override
    public ContactWing call() throws Exception {
        return userService.getWingPhoneNumber();
    }

    /**
     * Shows the dialog, starts the fetch and returns this task for chaining.
     */
    public ContactUsGetTask load(){
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }
}
