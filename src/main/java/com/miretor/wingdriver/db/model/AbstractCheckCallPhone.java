package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.requery.Column;
import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Table;

@Table(name = "check_call_phone_table")
@Entity
public abstract class AbstractCheckCallPhone implements Parcelable {

    @Generated
    @Key
    long id;

    Long orderId;

    @Column(name = "call_done")
    String called;

    String number;

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.orderId!=null?this.orderId:-1);
        dest.writeString(this.called);
        dest.writeString(this.number);
    }

    protected AbstractCheckCallPhone() {
    }

    protected AbstractCheckCallPhone(Parcel in) {
        this.id = in.readLong();
        final long orderId = in.readLong();
        if (orderId > 0) {
            this.orderId = orderId;
        } else {
            this.orderId = null;
        }
        this.called = in.readString();
        this.number = in.readString();
    }

    @Override public int describeContents() { return 0; }

    public static final Parcelable.Creator<CheckCallPhone> CREATOR = new Parcelable.Creator<CheckCallPhone>() {
        @Override public CheckCallPhone createFromParcel(Parcel source) {return new CheckCallPhone(source);}

        @Override public CheckCallPhone[] newArray(int size) {return new CheckCallPhone[size];}
    };

    public Single<CheckCallPhone> save(CheckCallPhone mCheckCallPhone) {
        return RxHelper.getSingle(App.getApplication().getDataStore().upsert(mCheckCallPhone));
    }

    public static Observable<CheckCallPhone> checkNumber(long id,String type) {
        return App.getApplication().getDataStore().select(CheckCallPhone.class)
                .where(CheckCallPhone.ORDER_ID.equal(id)).and(CheckCallPhone.CALLED.equal(type))
                .get().observable();
    }

    public static void delete(CheckCallPhone mCheckCallPhone) {
        App.getApplication().getDataStore().delete(CheckCallPhone.class)
                .where(CheckCallPhone.ID.eq(mCheckCallPhone.getId())).get().value();
    }
}
