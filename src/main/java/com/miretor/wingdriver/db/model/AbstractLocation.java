/*
 * Describes a location entity with coordinates, address, contact details, up to three phone
 * numbers and an address type, and lets it travel through an Android Parcel. The Parcel
 * constructor reads fields in the same order writeToParcel writes them. save upserts a location
 * through the app data store as a Single, and getLocation queries one by id as an Observable. The
 * getValid helpers decide which phone string callers receive.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.AddressType;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.requery.Entity;
import io.requery.Key;

@Entity
public abstract class AbstractLocation implements Parcelable {

    @Key
    long id;

    double lat;
    double lon;
    boolean pickup;
    String details;
    String address;
    String contactName;
    String email;
    String phone;
    /**
     * Optional extra numbers; getValidSecondPhone and getValidThirdPhone treat empty strings as
     * absent.
     */
    String second_phone;
    String third_phone;
    /**
     * getValidPhone uses this in place of phone whenever it is non-empty.
     */
    String phoneFormatted;
    String companyName;
    boolean confirmedByRecipient;
    String neighborhood;
    AddressType addressType;

    protected AbstractLocation() {
    }

    protected AbstractLocation(Parcel in) {
        this.id = in.readLong();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.pickup = in.readByte() != 0;
        this.details = in.readString();
        this.address = in.readString();
        this.contactName = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.second_phone = in.readString();
        this.third_phone = in.readString();
        this.phoneFormatted = in.readString();
        this.companyName = in.readString();
        this.confirmedByRecipient = in.readByte() != 0;
        this.neighborhood = in.readString();
        // The address type travels as its ordinal, with -1 for null, so AddressType must keep the
        // same constant order on both sides.
        int tmpAddressType = in.readInt();
        this.addressType = tmpAddressType == -1 ? null : AddressType.values()[tmpAddressType];
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeByte((byte)(this.pickup ? 1 : 0));
        dest.writeString(this.details);
        dest.writeString(this.address);
        dest.writeString(this.contactName);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.second_phone);
        dest.writeString(this.third_phone);
        dest.writeString(this.phoneFormatted);
        dest.writeString(this.companyName);
        dest.writeByte((byte)(this.confirmedByRecipient ? 1 : 0));
        dest.writeString(this.neighborhood);
        dest.writeInt(this.addressType == null ? -1 : this.addressType.ordinal());
    }

    @Override public int describeContents() { return 0; }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override public Location createFromParcel(Parcel source) {return new Location(source);}

        @Override public Location[] newArray(int size) {return new Location[size];}
    };

    /**
     * Upserts the given location rather than this one, and wraps the result with
     * RxHelper.getSingle.
     */
    public Single<Location> save(Location location) {
        return RxHelper.getSingle(App.getApplication().getDataStore().upsert(location));
    }

    /**
     * Matches on the key column, so at most one row is emitted.
     */
    public static Observable<Location> getLocation(long id) {
        return App.getApplication().getDataStore().select(Location.class)
                .where(Location.ID.equal(id))
                .get().observable();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. With phoneFormatted "" and phone "123" this
     * returns "123"; if both are empty, it returns phone as is, which may be null or "".
     */
    public String getValidPhone() {
        if (TextUtils.isEmpty(phoneFormatted)) {
            return phone;
        }
        return phoneFormatted;
    }

    /**
     * Returns null for both an empty and a null second number.
     */
    public String getValidSecondPhone() {
        if (!TextUtils.isEmpty(second_phone)) {
            return second_phone;
        }
        return null;
    }

    /**
     * Applies the same rule as getValidSecondPhone to the third number.
     */
    public String getValidThirdPhone() {
        if (!TextUtils.isEmpty(third_phone)) {
            return third_phone;
        }
        return null;
    }
}
