package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.injector.module.ApiModule;

import io.requery.Converter;

/**
 * Stores a value as its JSON text, written and read with the app's Gson (the same field names and
 * date format as the server's JSON); null stays null.
 */
public abstract class BaseConverter<T> implements Converter<T, String> {

    protected abstract Class<? extends T> getTypeClass();

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getMappedType() {
        return (Class<T>) getTypeClass();
    }

    @Override
    public Class<String> getPersistedType() {
        return String.class;
    }

    @Override
    public Integer getPersistedSize() {
        // null means no size limit is given for the column.
        return null;
    }

    @Override
    public String convertToPersisted(T value) {
        return value == null ? null : ApiModule.provideGson.toJson(value);
    }

    @Override
    public T convertToMapped(Class<? extends T> type, String value) {
        // Always reads as getTypeClass, whatever type is passed in, so the requested subclass is
        // ignored.
        return value == null ? null : ApiModule.provideGson.fromJson(value, getTypeClass());
    }
}
