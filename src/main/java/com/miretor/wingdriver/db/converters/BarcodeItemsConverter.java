/*
 * Specializes BaseConverter for BarcodeItemsListModel, naming that list class as the handled type
 * through getTypeClass.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.BarcodeItemsListModel;

public class BarcodeItemsConverter extends BaseConverter<BarcodeItemsListModel> {

    @Override
    protected Class<? extends BarcodeItemsListModel> getTypeClass() {
        return BarcodeItemsListModel.class;
    }

}
