/*
 * Specializes BaseConverter for a single ChargeItem by returning ChargeItem.class from
 * getTypeClass.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.ChargeItem;

public class ChargeItemConverter extends BaseConverter<ChargeItem> {

    @Override
    protected Class<? extends ChargeItem> getTypeClass() {
        return ChargeItem.class;
    }

}
