package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.data.CourierType;

import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Table;

@Table(name = "package_table")
@Entity
public abstract class AbstractPackageItem implements Parcelable {

    @Generated
    @Key
    long id;

    String name;

    String  capacity;

    String fromCity;

    String toCity;

    String menuName;

    CourierType courierType;

    protected AbstractPackageItem() {
    }

    protected AbstractPackageItem(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.capacity = in.readString();
        this.fromCity = in.readString();
        this.toCity = in.readString();
        this.menuName = in.readString();
        int tmpCourierType = in.readInt();
        this.courierType = tmpCourierType == -1 ? null : CourierType.values()[tmpCourierType];
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.capacity);
        dest.writeString(this.fromCity);
        dest.writeString(this.toCity);
        dest.writeString(this.menuName);
        dest.writeInt(this.courierType == null ? -1 : this.courierType.ordinal());
    }

    @Override public int describeContents() { return 0; }

    public static final Creator<PackageItem> CREATOR = new Creator<PackageItem>() {
        @Override public PackageItem createFromParcel(Parcel source) {return new PackageItem(source);}

        @Override public PackageItem[] newArray(int size) {return new PackageItem[size];}
    };
}
