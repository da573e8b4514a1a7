/*
 * Requery converter that maps a List<String> attribute to a text column, using the shared Gson
 * from ApiModule for both directions.
 */
package com.miretor.wingdriver.db.converters;

import com.google.gson.reflect.TypeToken;
import com.miretor.wingdriver.injector.module.ApiModule;

import io.requery.Converter;

import java.util.List;

/**
 * Stores a list of strings as a JSON array, so items may hold commas; null stays null.
 */
public class StringListConverter implements Converter<List<String>, String> {

    @SuppressWarnings("unchecked")
    @Override
    public Class<List<String>> getMappedType() {
        // The raw cast is needed because a class literal cannot carry the String type argument;
        // the element type is supplied only by the TypeToken when reading.
        return (Class) List.class;
    }

    @Override
    public Class<String> getPersistedType() {
        return String.class;
    }

    @Override
    public Integer getPersistedSize() {
        return null;
    }

    @Override
    public String convertToPersisted(List<String> value) {
        return value == null ? null : ApiModule.provideGson.toJson(value);
    }

    @Override
    public List<String> convertToMapped(Class<? extends List<String>> type, String value) {
        // The TypeToken keeps the element type, so stored text ["a,b","c"] comes back as two
        // strings, "a,b" and "c".
        return value == null ? null
                : ApiModule.provideGson.<List<String>>fromJson(value, new TypeToken<List<String>>() {}.getType());
    }
}
