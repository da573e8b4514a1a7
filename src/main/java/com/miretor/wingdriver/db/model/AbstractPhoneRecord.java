package com.miretor.wingdriver.db.model;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Single;
import io.requery.Column;
import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Table;

import java.util.List;

@Table(name = "record_table")
@Entity
public abstract class AbstractPhoneRecord {

    @Generated
    @Key
    long id;
    @Column(name = "created_date")
    long date;
    String number;
    long orderId;
    String callerName;
    String calledName;
    String callDirection;
    int coming;
    Integer duration;
    String filePath;
    boolean synced;

    protected AbstractPhoneRecord() {
    }

    public static List<PhoneRecord> getItemsForSync() {
        return App.getApplication().getDataStore().select(PhoneRecord.class)
                .where(PhoneRecord.SYNCED.eq(false)).orderBy(PhoneRecord.ID)
                .get().toList();
    }

    public Single<PhoneRecord> save(PhoneRecord mPhoneRecord) {
        return RxHelper.getSingle(App.getApplication().getDataStore().upsert(mPhoneRecord));
    }

    public static void delete(PhoneRecord mPhoneRecord) {
        App.getApplication().getDataStore().delete(PhoneRecord.class)
                .where(PhoneRecord.ID.eq(mPhoneRecord.getId())).get().value();
    }
}
