/*
 * Runs a background update of an order's charge items while an indeterminate "updating" progress
 * dialog is shown. The constructor stores the order id and item list and then injects userService.
 * update() shows the dialog and starts the task, and run() passes the stored id and items to
 * userService.updateChargeItemsStatus and returns the ChargeItem list it gives back.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.utility.ProgressDialogTask;

import java.util.List;

import javax.inject.Inject;

public class ChargeItemsUpdateTask extends ProgressDialogTask<List<ChargeItem>> {

    @Inject
    UserService userService;

    private List<ReceiveChargeItem> chargeItems;
    private Long orderId;

    private void injectComponents(){
        ((App)getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    public ChargeItemsUpdateTask(Context context, Long orderId, List<ReceiveChargeItem> chargeItems) {
        super(context);
        this.chargeItems = chargeItems;
        this.orderId = orderId;
        // Injection comes after super(context) because it reaches the App through getContext();
        // userService stays null until this line.
        injectComponents();
    }

    @Override
    protected List<ChargeItem> run(Account account) throws Exception {
        return userService.updateChargeItemsStatus(orderId, chargeItems);
    }

    /**
     * The dialog is shown before execute() so it is up before the work starts; returning this lets
     * a caller keep a handle on the running task.
     */
    public ChargeItemsUpdateTask update(){
        showIndeterminate(R.string.message_updating);
        execute();
        return this;
    }
}
