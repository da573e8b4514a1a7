package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Table;

@Table(name = "currency_table")
@Entity
public abstract class AbstractCurrency implements Parcelable {

    @Generated
    @Key
    long id;

    String name;

    String code;

    protected AbstractCurrency() {
    }

    protected AbstractCurrency(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.code = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
    }

    @Override public int describeContents() { return 0; }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override public Currency createFromParcel(Parcel source) {return new Currency(source);}

        @Override public Currency[] newArray(int size) {return new Currency[size];}
    };
}
