/*
 * Specializes BaseConverter for Customer values by returning Customer.class from getTypeClass.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.Customer;

public class CustomerConverter extends BaseConverter<Customer> {

    @Override
    protected Class<? extends Customer> getTypeClass() {
        return Customer.class;
    }

}
