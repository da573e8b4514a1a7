/*
 * Requery entity base for customers kept in user_table, and Parcelable so a Customer can be passed
 * in an Intent or Bundle. The id is the key but has no @Generated, so whoever creates a customer
 * must set it. The Parcel constructor must read the fields in the same order writeToParcel writes
 * them.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.Entity;
import io.requery.Key;
import io.requery.Table;

@Table(name = "user_table")
@Entity
public abstract class AbstractCustomer implements Parcelable {

    @Key
    Long id;

    String description;

    String name;

    String phone;

    protected AbstractCustomer() {
    }

    protected AbstractCustomer(Parcel in) {
        // A 0 byte marks a null id, 1 is followed by the id.
        this.id = in.readByte() == 0 ? null : in.readLong();
        this.description = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // A null id writes only the 0 marker and no long, so the reader must check the marker
        // first; id 7 writes 1 and then 7.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    @Override public int describeContents() { return 0; }

    /**
     * CREATOR hands back Customer objects, so Customer needs a constructor that takes a Parcel.
     */
    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override public Customer createFromParcel(Parcel source) {return new Customer(source);}

        @Override public Customer[] newArray(int size) {return new Customer[size];}
    };
}
