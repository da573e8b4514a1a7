/*
 * Stores a list of longs in one text column as comma-separated values and reads it back, with no
 * length limit on the column.
 */
package com.miretor.wingdriver.db.converters;

import io.requery.Converter;

import java.util.ArrayList;

public class LongListConverter implements Converter<ArrayList<Long>, String> {
    @Override
    public Class<ArrayList<Long>> getMappedType() {
        // Raw cast, since a class literal cannot carry the Long type argument.
        return (Class) ArrayList.class;
    }

    @Override
    public Class<String> getPersistedType() {
        return String.class;
    }

    @Override
    public Integer getPersistedSize() {
        // return null for no limit
        return null;
    }

    @Override
    public String convertToPersisted(ArrayList<Long> value) {
        // Null is stored as the empty string, the same text an empty list produces, so both read
        // back as an empty list.
        if (value == null)
            return "";

        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (Long v : value) {
            if (count > 0) {
                builder.append(",");
            }

            builder.append(v);
            count++;
        }

        return builder.toString();
    }

    @Override
    public ArrayList<Long> convertToMapped(Class<? extends ArrayList<Long>> type, String value) {
        ArrayList<Long> longs = new ArrayList<>();

        if (value == null)
            return longs;

        String[] parts = value.split(",");
        for (String s : parts) {
            // Empty pieces, as in "3,,17", are skipped; "3, 17" gives [3, 17] after trimming.
            if (s.length() > 0) {
                longs.add(Long.parseLong(s.trim()));
            }
        }

        return longs;
    }
}
