/*
 * Specializes BaseConverter for a single PackageItem by returning PackageItem.class from
 * getTypeClass.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.PackageItem;

public class PackageItemConverter extends BaseConverter<PackageItem> {

    @Override
    protected Class<? extends PackageItem> getTypeClass() {
        return PackageItem.class;
    }

}
