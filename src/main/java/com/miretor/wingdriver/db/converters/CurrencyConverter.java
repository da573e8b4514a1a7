/*
 * Specializes BaseConverter for Currency values by returning Currency.class from getTypeClass.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.Currency;

public class CurrencyConverter extends BaseConverter<Currency> {

    @Override
    protected Class<? extends Currency> getTypeClass() {
        return Currency.class;
    }

}
