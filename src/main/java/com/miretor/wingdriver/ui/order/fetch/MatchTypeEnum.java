/*
 * Lists three ways a fetched item can match the request. Each constant carries a numeric id, a
 * fixed English name and its server string, and the enum offers lookup by string or by number plus
 * a localised label.
 */
package com.miretor.wingdriver.ui.order.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wingdriver.R;
import com.google.gson.annotations.SerializedName;

public enum MatchTypeEnum {
    @SerializedName("exact_item")
    EXACT_ITEM(0, "Exact item", "exact_item"),
    @SerializedName("similar_item")
    SIMILAR_ITEM(1, "Similar item", "similar_item"),
    @SerializedName("failed_to_find")
    FAILED_TO_FIND(2, "Failed to find", "failed_to_find"),
    ;

    /**
     * Enum constants are shared across the whole process, so setId and setValue change what every
     * caller sees, and a changed value also changes what get matches.
     */
    Integer id;
    String name;
    String value;


    MatchTypeEnum(Integer id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName(Context context) {
        switch (this) {
            case EXACT_ITEM:
                return context.getString(R.string.exact_item_enum);
            case SIMILAR_ITEM:
                return context.getString(R.string.similar_enum);
            case FAILED_TO_FIND:
                return context.getString(R.string.failed_find_enum);
            default:
                return context.getString(R.string.exact_item_enum);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
     /**
      * Case-sensitive, unlike FetchItemStatus.get: "similar_item" gives SIMILAR_ITEM, while
      * "Similar_Item" and empty input give EXACT_ITEM.
      */
     public static MatchTypeEnum get(String value) {
        if (TextUtils.isEmpty(value))
            return MatchTypeEnum.EXACT_ITEM;
        for(MatchTypeEnum matchTypeEnum : MatchTypeEnum.values()){
            if(value.equals(matchTypeEnum.value))
                return matchTypeEnum;
        }

        return MatchTypeEnum.EXACT_ITEM;
    }

    /**
     * Maps fixed numbers, not the id field, after narrowing to int: 2 gives FAILED_TO_FIND,
     * 4294967297 narrows to 1 and gives SIMILAR_ITEM, and 7 gives EXACT_ITEM.
     */
    public static MatchTypeEnum getValue(long id) {
        switch ((int) id) {
            case 0:
                return EXACT_ITEM;
            case 1:
                return SIMILAR_ITEM;
            case 2:
                return FAILED_TO_FIND;
        }
        return MatchTypeEnum.EXACT_ITEM;
    }
}
