/*
 * Declares the single requery entity model, named "default", which registers the app's sixteen
 * entity types through their generated $TYPE metadata. Any entity left out of this builder chain
 * is not part of the model, so a new entity must be added here as well as defined.
 */
package com.miretor.wingdriver.db;

import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.CheckCallPhone;
import com.miretor.wingdriver.db.model.Currency;
import com.miretor.wingdriver.db.model.Customer;
import com.miretor.wingdriver.db.model.FetchItem;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.PackageItem;
import com.miretor.wingdriver.db.model.PhoneRecord;
import com.miretor.wingdriver.db.model.ReasonMessageItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.db.model.Recipient;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.db.model.TempPhoneRecord;

import io.requery.meta.EntityModel;
import io.requery.meta.EntityModelBuilder;

public class Models {

    /**
     * Built once when the class is initialized and shared as a constant by every caller; the types
     * are listed alphabetically.
     */
    public static final EntityModel DEFAULT =
            new EntityModelBuilder("default")
                    .addType(BarcodeItem.$TYPE)
                    .addType(ChargeItem.$TYPE)
                    .addType(CheckCallPhone.$TYPE)
                    .addType(Currency.$TYPE)
                    .addType(Customer.$TYPE)
                    .addType(FetchItem.$TYPE)
                    .addType(HistoryItem.$TYPE)
                    .addType(Location.$TYPE)
                    .addType(OrderItem.$TYPE)
                    .addType(PackageItem.$TYPE)
                    .addType(PhoneRecord.$TYPE)
                    .addType(ReasonMessageItem.$TYPE)
                    .addType(ReceiveChargeItem.$TYPE)
                    .addType(Recipient.$TYPE)
                    .addType(SignatureItem.$TYPE)
                    .addType(TempPhoneRecord.$TYPE)
                    .build();

    /**
     * Private constructor, so Models only holds the constant and cannot be instantiated from
     * outside.
     */
    private Models() {

    }
}
