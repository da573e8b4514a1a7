/*
 * Models the delivery choices for a recipient, each with a numeric id for a select list, an
 * English label and the string the backend uses in JSON. Gson maps those strings onto constants
 * through the SerializedName annotations. get turns a backend string back into a constant, and
 * getValue turns a list id back into one. getList builds the dropdown items in id order, with
 * labels taken from Android string resources for the given Context rather than from the stored
 * English names.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wingdriver.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public enum RecipientDropDownEnum {
    /**
     * Placeholder entry with no backend string, so get can never return it and it has no JSON
     * form.
     */
    PLEASE_SELECT(0, "Please select", null),
    @SerializedName("do_not_deliver")
    DELIVER(1, "Don't Deliver",  "do_not_deliver"),
    @SerializedName("leave_with_concierge")
    LEAVE_CONCIERGE(2, "Leave with Concierge" , "leave_with_concierge"),
    @SerializedName("leave_at_door")
    LEAVE_DOOR(3 , "Leave at the door" , "leave_at_door");

    Integer id;
    String name, jsonValue;

    private RecipientDropDownEnum(int id, String name, String backendValue)
    {
        this.id = id;
        this.name = name;
        this.jsonValue = backendValue;
    }

    /**
     * Matches jsonValue exactly and with case, so "leave_at_door" gives LEAVE_DOOR; empty or null
     * keys and unknown strings give null.
     */
    public static RecipientDropDownEnum get(String key) {
        if (TextUtils.isEmpty(key)) return null;
        for(RecipientDropDownEnum value : RecipientDropDownEnum.values()) {
            if(key.equals(value.getJsonValue())) {
                return value;
            }
        }
        return null;
    }

    /**
     * The long id is cast to int before the switch, so only 0 to 3 map to constants and any other
     * value returns null.
     */
    public static RecipientDropDownEnum getValue(long id){
        switch ((int)id){
            case 0:
                return PLEASE_SELECT;
            case 1:
                return DELIVER;
            case 2:
                return LEAVE_CONCIERGE;
            case 3:
                return LEAVE_DOOR;
        }
        return null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Resolves the localized label from resources; the stored name field is not read here.
     */
    public String getName(Context context)
    {
        switch (this){
            case PLEASE_SELECT:
                return context.getString(R.string.please_select);
            case DELIVER:
                return context.getString(R.string.dont_deliver_enum);
            case LEAVE_CONCIERGE:
                return context.getString(R.string.left_with_concierge_enum);
            case LEAVE_DOOR:
                return context.getString(R.string.left_at_door_enum);
            default:
                return context.getString(R.string.exact_item);
        }
    }

    public String getJsonValue() {
        return jsonValue;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    /**
     * Each int id is widened to a Long for SelectItem, and the list order 0, 1, 2, 3 matches the
     * ids getValue accepts.
     */
    public static List<SelectItem> getList(Context context){
        List<SelectItem> items = new ArrayList<>();
        items.add(new SelectItem(Long.valueOf(PLEASE_SELECT.getId().intValue()), PLEASE_SELECT.getName(context)));
        items.add(new SelectItem(Long.valueOf(DELIVER.getId().intValue()), DELIVER.getName(context)));
        items.add(new SelectItem(Long.valueOf(LEAVE_CONCIERGE.getId().intValue()), LEAVE_CONCIERGE.getName(context)));
        items.add(new SelectItem(Long.valueOf(LEAVE_DOOR.getId().intValue()), LEAVE_DOOR.getName(context)));
        return items;
    }
}
