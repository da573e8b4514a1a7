/*
 * Describes a charge record stored in charge_table that can also travel through an Android Parcel.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds ChargeItem instances from it. save upserts an item through the app data store as a
 * Single, and getChargeItem looks one up by id as an Observable.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.requery.Column;
import io.requery.Entity;
import io.requery.Key;
import io.requery.Table;

import java.math.BigDecimal;
import java.util.Date;

@Table(name = "charge_table")
@Entity
public abstract class AbstractChargeItem implements Parcelable {

    @Key
    long id;

    BigDecimal charge;
    boolean paid;

    @Column(name = "created_date")
    Date date;

    ChargeType chargeType;

    protected AbstractChargeItem() {
    }

    protected AbstractChargeItem(Parcel in) {
        this.id = in.readLong();
        this.charge = (BigDecimal) in.readSerializable();
        this.paid = in.readByte() != 0;
        // -1 stands for a missing date, matching the sentinel writeToParcel uses.
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        // The charge type travels as its ordinal, with -1 for null, so ChargeType must keep the
        // same constant order on both sides.
        int tmpChargeType = in.readInt();
        this.chargeType = tmpChargeType == -1 ? null : ChargeType.values()[tmpChargeType];
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeSerializable(this.charge);
        dest.writeByte((byte)(this.paid ? 1 : 0));
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeInt(this.chargeType == null ? -1 : this.chargeType.ordinal());
    }

    @Override public int describeContents() { return 0; }

    public static final Creator<ChargeItem> CREATOR = new Creator<ChargeItem>() {
        @Override public ChargeItem createFromParcel(Parcel source) {return new ChargeItem(source);}

        @Override public ChargeItem[] newArray(int size) {return new ChargeItem[size];}
    };

    public Single<ChargeItem> save(ChargeItem mItem) {
        return RxHelper.getSingle(App.getApplication().getDataStore().upsert(mItem));
    }
    /**
     * Filters on the key column, so at most one row is emitted.
     */
    public static Observable<ChargeItem> getChargeItem(long id) {
        return App.getApplication().getDataStore().select(ChargeItem.class)
                .where(ChargeItem.ID.equal(id))
                .get().observable();
    }
}
