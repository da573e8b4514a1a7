/*
 * Holds one fetch-order item, filled either through the setters or in one pass from a server JSON
 * object. The JSON constructor reads each key on its own, leaving text fields null when a key is
 * missing or JSON null, setting both prices to 0 and paid to false by default, and turning the
 * status and match-type strings into enum values through FetchItemStatus.get and
 * MatchTypeEnum.get. The class implements Serializable, so any field type added later must also be
 * serializable or serializing an item fails.
 */
package com.miretor.wingdriver.ui.order.fetch;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchItem implements Serializable {

    private String actualImgUrl;

    private Integer id;

    private double actualPrice;

    private double approxPrice;

    private String itemDescription;

    private String message;

    private String itemName;

    private ArrayList<String> photos;

    private String shopName;

    private FetchItemStatus status;

    private MatchTypeEnum matchTypeEnum;

    private String actualDesc;

    private String actualName;

    private Boolean paid;

    /**
     * Leaves every reference field null and both prices 0, so callers must set whatever they later
     * read.
     */
    public FetchItem() {
    }

    /**
     * Throws JSONException when id is missing or is not an integer, or when photos is present but
     * is not an array. The scalar keys other than id fall back quietly.
     */
    public FetchItem(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getInt("id");

        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // keeps the field null instead of storing the text "null".
        if (!jsonObject.isNull("actual_photo")) {
            this.actualImgUrl = jsonObject.optString("actual_photo");
        }

        // A price that is absent or cannot be read as a number becomes 0, so a stored 0 cannot be
        // told apart from a missing price.
        this.actualPrice = jsonObject.optDouble("actual_price", 0d);

        this.approxPrice = jsonObject.optDouble("approx_price", 0d);

        if (!jsonObject.isNull("desc")) {
            this.itemDescription = jsonObject.optString("desc");
        }

        if (!jsonObject.isNull("message")) {
            this.message = jsonObject.optString("message");
        }

        if (!jsonObject.isNull("name")) {
            this.itemName = jsonObject.optString("name");
        }

        // photos stays null when the key is absent or null, but becomes an empty list for [], so
        // callers must handle both cases.
        if (!jsonObject.isNull("photos")) {
            JSONArray jsonArray = jsonObject.getJSONArray("photos");
            int length = jsonArray.length();
            this.photos = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                photos.add(jsonArray.getString(i));
            }
        }

        if (!jsonObject.isNull("shop_name")) {
            this.shopName = jsonObject.optString("shop_name");
        }

        if (!jsonObject.isNull("actual_description")) {
            this.actualDesc = jsonObject.optString("actual_description");
        }

        if (!jsonObject.isNull("actual_name")) {
            this.actualName = jsonObject.optString("actual_name");
        }

        if (!jsonObject.isNull("status")) {
            // Empty or unknown status text falls back to CREATED inside FetchItemStatus.get, so a
            // misspelled server value shows as created.
            this.status = FetchItemStatus.get(jsonObject.optString("status"));
        }

        if (!jsonObject.isNull("match_type")) {
            // Matching is case-sensitive here, and anything it does not recognise becomes
            // EXACT_ITEM.
            this.matchTypeEnum = MatchTypeEnum.get(jsonObject.optString("match_type"));
        }

        // Stored as a boxed Boolean but never null after this constructor; an absent key gives
        // false.
        this.paid = jsonObject.optBoolean("paid", false);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getActualImgUrl() {
        return actualImgUrl;
    }

    public void setActualImgUrl(String actualImgUrl) {
        this.actualImgUrl = actualImgUrl;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public double getApproxPrice() {
        return approxPrice;
    }

    public void setApproxPrice(double approxPrice) {
        this.approxPrice = approxPrice;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public FetchItemStatus getStatus() {
        return status;
    }

    public void setStatus(FetchItemStatus status) {
        this.status = status;
    }

    public MatchTypeEnum getMatchTypeEnum() {
        return matchTypeEnum;
    }

    public void setMatchTypeEnum(MatchTypeEnum matchTypeEnum) {
        this.matchTypeEnum = matchTypeEnum;
    }

    public String getActualDesc() {
        return actualDesc;
    }

    public void setActualDesc(String actualDesc) {
        this.actualDesc = actualDesc;
    }

    public String getActualName() {
        return actualName;
    }

    public void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }
}
