/*
 * Specializes BaseConverter for ChargeItemsListModel, a whole list of charges, by returning that
 * class from getTypeClass.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.ChargeItemsListModel;

public class ChargeItemsConverter extends BaseConverter<ChargeItemsListModel> {

    @Override
    protected Class<? extends ChargeItemsListModel> getTypeClass() {
        return ChargeItemsListModel.class;
    }

}
