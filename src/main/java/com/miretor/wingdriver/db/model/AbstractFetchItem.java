/*
 * Holds an item's expected values (name, description, approximate price, photos) next to its
 * actual ones, plus status, match type and paid flag, as an entity that can be parcelled. The
 * Parcel constructor reads fields in the same order writeToParcel writes them, and that order is
 * not the order the fields are declared in.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.db.converters.StringListConverter;
import com.miretor.wingdriver.ui.order.fetch.FetchItemStatus;
import com.miretor.wingdriver.ui.order.fetch.MatchTypeEnum;
import com.google.gson.annotations.SerializedName;

import io.requery.Convert;
import io.requery.Entity;
import io.requery.Key;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Entity
public abstract class AbstractFetchItem implements Parcelable {

    /**
     * Boxed, so an entity can exist without an id; the Parcel format writes a presence byte before
     * it.
     */
    @Key
    Long id;

    String actualPhoto;

    /**
     * Gson reads and writes this field under the JSON key desc.
     */
    @SerializedName("desc")
    String itemDescription;

    String message;

    String name;

    @Convert(StringListConverter.class)
    List<String> photos;

    BigDecimal approxPrice;

    String shopName;

    FetchItemStatus status;

    BigDecimal actualPrice;

    String actualDescription;

    String actualName;

    boolean paid;

    MatchTypeEnum matchType;

    protected AbstractFetchItem() {
    }

    protected AbstractFetchItem(Parcel in) {
        byte tmpId;
        tmpId = in.readByte();
        // A zero byte means the id was null and no long follows; a 1 means a long comes next.
        if (tmpId == 0) {
            id =  null;
        } else {
            id = in.readLong();
        }
        actualPhoto = in.readString();
        itemDescription = in.readString();
        message = in.readString();
        name = in.readString();
        // Reads into a fresh list, so photos is non-null after unparceling; a null list on the
        // writing side comes back as an empty list.
        in.readStringList(this.photos = new ArrayList<>());
        shopName = in.readString();
        actualDescription = in.readString();
        actualName = in.readString();
        paid = in.readByte() != 0;
        // Enums travel as ordinals with -1 for null, so FetchItemStatus and MatchTypeEnum must
        // keep the same constant order on both sides.
        int fetchItemStatus = in.readInt();
        status = (fetchItemStatus == -1 ? null : FetchItemStatus.values()[fetchItemStatus]);
        int matchTypeEnum = in.readInt();
        matchType = (matchTypeEnum == -1 ? null : MatchTypeEnum.values()[matchTypeEnum]);
        // The order is actualPrice, then approxPrice, mirroring the last two writes; swapping
        // either side would put each price into the other field.
        actualPrice = (BigDecimal) in.readSerializable();
        approxPrice = (BigDecimal) in.readSerializable();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(actualPhoto);
        dest.writeString(itemDescription);
        dest.writeString(message);
        dest.writeString(name);
        dest.writeStringList(photos);
        dest.writeString(shopName);
        dest.writeString(actualDescription);
        dest.writeString(actualName);
        dest.writeByte((byte)(paid ? 1 : 0));
        dest.writeInt(status==null?-1:status.ordinal());
        dest.writeInt(matchType==null?-1:matchType.ordinal());
        dest.writeSerializable(actualPrice);
        dest.writeSerializable(approxPrice);
    }

    @Override public int describeContents() { return 0; }

    public static final Parcelable.Creator<FetchItem> CREATOR = new Parcelable.Creator<FetchItem>() {
        @Override public FetchItem createFromParcel(Parcel source) {return new FetchItem(source);}

        @Override public FetchItem[] newArray(int size) {return new FetchItem[size];}
    };
}
