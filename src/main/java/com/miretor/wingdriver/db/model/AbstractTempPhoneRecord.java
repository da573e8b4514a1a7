package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Single;
import io.requery.Column;
import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Table;

import java.util.List;

@Entity
@Table(name = "temp_record_table")
public abstract class AbstractTempPhoneRecord implements Parcelable {

    @Generated
    @Key
    long id;

    long orderId;

    String number;
    String calledName;
    String callerName;

    @Column(name = "created_date")
    long time;

    public static final Creator<TempPhoneRecord> CREATOR = new Creator<TempPhoneRecord>() {
        @Override
        public TempPhoneRecord createFromParcel(Parcel in) {
            return new TempPhoneRecord(in);
        }

        @Override
        public TempPhoneRecord[] newArray(int size) {
            return new TempPhoneRecord[size];
        }
    };

    protected AbstractTempPhoneRecord() {
        super();
    }

    protected AbstractTempPhoneRecord(Parcel in) {
        id = in.readLong();
        orderId = in.readLong();
        number = in.readString();
        calledName = in.readString();
        callerName = in.readString();
        time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(orderId);
        dest.writeString(number);
        dest.writeString(calledName);
        dest.writeString(callerName);
        dest.writeLong(time);
    }

    public Single<TempPhoneRecord> save(TempPhoneRecord tmp) {
        return RxHelper.getSingle(App.getApplication().getDataStore().insert(tmp));
    }

    public static TempPhoneRecord getLastRecord() {
        List<TempPhoneRecord> list = App.getApplication().getDataStore()
                .select(TempPhoneRecord.class)
                .orderBy(TempPhoneRecord.TIME.desc())
                .get().
                        toList();

        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public static void deleteAll() {
        App.getApplication().getDataStore().delete(TempPhoneRecord.class).get().value();
    }

    public static void delete(TempPhoneRecord tmpRecord) {
        App.getApplication().getDataStore().delete(TempPhoneRecord.class)
                .where(TempPhoneRecord.ID.eq(tmpRecord.getId()))
                .get().value();
    }

}
