/*
 * Connects the order-details activity's layout to its view fields. The constructor finds seventeen
 * views by id under a root view and stores each one in a field on the activity, and unbind clears
 * them all. Construction has to come after the activity's layout is in place, because every lookup
 * is required, and unbind can run only once per binding.
 */
package com.miretor.wingdriver.ui.order.v2;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
    private OrderDetailsActivity target;

    /**
     * Uses the window's decor view as the search root, so the whole activity hierarchy, toolbar
     * included, is searched.
     */
    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the field when the id is absent
        // or the view has a different type. A layout change that drops or retypes one of these
        // views therefore fails here, at construction.
        target.btnReject = Utils.findRequiredViewAsType(source, R.id.btnReject, "field 'btnReject'", Button.class);
        target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
        target.btnToBeReturn = Utils.findRequiredViewAsType(source, R.id.btnToBeReturn, "field 'btnToBeReturn'", Button.class);
        // The ids pickUpFailed and deliveryFailed differ from their field names, so renaming
        // either id means editing these lines, not the fields.
        target.btnPickupFailed = Utils.findRequiredViewAsType(source, R.id.pickUpFailed, "field 'btnPickupFailed'", Button.class);
        target.btnDeliverFailed = Utils.findRequiredViewAsType(source, R.id.deliveryFailed, "field 'btnDeliverFailed'", Button.class);
        target.btnRequestRecipientLocation = Utils.findRequiredViewAsType(source, R.id.btn_request_recipient_location, "field 'btnRequestRecipientLocation'", Button.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'frameLayout'", FrameLayout.class);
        // The toolbar id comes from the R class of the info.androidhive.barcode package, not from
        // the app's own R.
        target.toolbar = Utils.findRequiredViewAsType(source, info.androidhive.barcode.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapse_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.iconCompany = Utils.findRequiredViewAsType(source, R.id.iconCompany, "field 'iconCompany'", TextView.class);
        target.tvClientName = Utils.findRequiredViewAsType(source, R.id.tvClientName, "field 'tvClientName'", TextView.class);
        target.tvAddressName1 = Utils.findRequiredViewAsType(source, R.id.tvAddressName1, "field 'tvAddressName1'", TextView.class);
        target.tvAddressName2 = Utils.findRequiredViewAsType(source, R.id.tvAddressName2, "field 'tvAddressName2'", TextView.class);
        target.navigationBtn = Utils.findRequiredViewAsType(source, R.id.fab, "field 'navigationBtn'", FloatingActionButton.class);
        target.callBtn = Utils.findRequiredViewAsType(source, R.id.fabCall, "field 'callBtn'", FloatingActionButton.class);
        target.fabWhatsapp = Utils.findRequiredViewAsType(source, R.id.fabWhatsapp, "field 'fabWhatsapp'", FloatingActionButton.class);
    }

    /**
     * Clears this.target first, so a second call finds null and throws instead of clearing the
     * activity twice.
     */
    @Override
    public void unbind() {
        OrderDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the activity no longer holds the views after unbinding.
        target.btnReject = null;
        target.btnAccept = null;
        target.btnToBeReturn = null;
        target.btnPickupFailed = null;
        target.btnDeliverFailed = null;
        target.btnRequestRecipientLocation = null;
        target.frameLayout = null;
        target.toolbar = null;
        target.appBarLayout = null;
        target.collapsingToolbarLayout = null;
        target.iconCompany = null;
        target.tvClientName = null;
        target.tvAddressName1 = null;
        target.tvAddressName2 = null;
        target.navigationBtn = null;
        target.callBtn = null;
        target.fabWhatsapp = null;
    }
}
