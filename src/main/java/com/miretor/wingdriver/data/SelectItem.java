package com.miretor.wingdriver.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A choice in a list: reference items from the server (make, model, body type, colour: id, code,
 * name), reasons and marketplaces. The code is also the parent code when the item is used to ask
 * for its children; the name is what lists show.
 */
public class SelectItem implements Serializable {

    private Long id;
    private String name;
    private String code;
    /**
     * Not read by the JSON constructor and not written by toJSON; only setGparentCode sets it.
     */
    private String gparentCode;
    /** Position of the item in the list it was chosen from. */
    private int selectedIndex;

    public SelectItem() {
    }

    public SelectItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public SelectItem(JSONObject json) {
        // isNull also covers a missing key, so id, name and code stay null rather than 0 or the
        // text "null".
        if (!json.isNull("id")) {
            id = json.optLong("id");
        }
        if (!json.isNull("name")) {
            name = json.optString("name");
        }
        if (!json.isNull("code")) {
            code = json.optString("code");
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGparentCode() {
        return gparentCode;
    }

    public void setGparentCode(String gparentCode) {
        this.gparentCode = gparentCode;
    }

    /**
     * The same fields the JSON constructor reads; null fields are left out.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", id);
            json.putOpt("name", name);
            json.putOpt("code", code);
        } catch (JSONException e) {
            // putOpt throws only for a non-finite number, which a Long or a string cannot be.
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        // Adapters and views that call toString show the name.
        return name;
    }
}
