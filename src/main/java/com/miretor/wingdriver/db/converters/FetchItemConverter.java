/*
 * Specializes BaseConverter for a single FetchItem by returning FetchItem.class from getTypeClass.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.FetchItem;

public class FetchItemConverter extends BaseConverter<FetchItem> {

    @Override
    protected Class<? extends FetchItem> getTypeClass() {
        return FetchItem.class;
    }

}
