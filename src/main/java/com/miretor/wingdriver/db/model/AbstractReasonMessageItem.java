package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Persistable;
import io.requery.Table;
import io.requery.query.Tuple;
import io.requery.reactivex.ReactiveEntityStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Entity
@Table(name = "reason_message_table")
public abstract class AbstractReasonMessageItem implements Parcelable {

    @Generated
    @Key
    long id;

    OrderStatus status;

    String descriptionEn;
    String descriptionHin;
    String descriptionUr;

    String useItEn;
    String useItHin;
    String useItUr;

    String doNotUseItEn;
    String doNotUseItHin;
    String doNotUseItUr;

    public static final Creator<ReasonMessageItem> CREATOR = new Creator<ReasonMessageItem>() {
        @Override
        public ReasonMessageItem createFromParcel(Parcel in) {
            return new ReasonMessageItem(in);
        }

        @Override
        public ReasonMessageItem[] newArray(int size) {
            return new ReasonMessageItem[size];
        }
    };

    protected AbstractReasonMessageItem() {
        super();
    }

    protected AbstractReasonMessageItem(Parcel in) {
        id = in.readLong();

        int orderStatusIndex = in.readInt();
        status = orderStatusIndex == -1 ? null : OrderStatus.values()[orderStatusIndex];

        descriptionEn = in.readString();
        descriptionHin = in.readString();
        descriptionUr = in.readString();

        useItEn = in.readString();
        useItHin = in.readString();
        useItUr = in.readString();

        doNotUseItEn = in.readString();
        doNotUseItHin = in.readString();
        doNotUseItUr = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);

        dest.writeInt(status == null ? -1 : status.ordinal());

        dest.writeString(descriptionEn);
        dest.writeString(descriptionHin);
        dest.writeString(descriptionUr);

        dest.writeString(useItEn);
        dest.writeString(useItHin);
        dest.writeString(useItUr);

        dest.writeString(doNotUseItEn);
        dest.writeString(doNotUseItHin);
        dest.writeString(doNotUseItUr);
    }

    public Single<ReasonMessageItem> save(ReasonMessageItem rm) {
        return RxHelper.getSingle(App.getApplication().getDataStore().upsert(rm));
    }

    public static synchronized void saveItems(List<ReasonMessageItem> rmList) {

        if (rmList.isEmpty())
            return;

        Map<Long, ReasonMessageItem> orderItemMap = new HashMap<>();

        for (ReasonMessageItem item : rmList) {
            orderItemMap.put(item.getId(), item);
        }

        final ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();

        List<Tuple> existingRecipients = dataStore.select(ReasonMessageItem.ID)
                .where(ReasonMessageItem.ID.in(orderItemMap.keySet()))
                .get().toList();

        List<ReasonMessageItem> updatedItems = new ArrayList<>();

        for (Tuple t : existingRecipients) {
            Long id = t.get(ReasonMessageItem.ID);
            if (orderItemMap.containsKey(id)) {
                updatedItems.add(orderItemMap.get(id));
                orderItemMap.remove(id);
            }
        }

        dataStore.upsert(updatedItems).blockingGet();

        if (orderItemMap.values().size() > 0) {

            // Remaining items are checked one by one: inserted if still missing, updated otherwise

            for (Map.Entry<Long, ReasonMessageItem> entry : orderItemMap.entrySet()) {

                List<Tuple> existingList = dataStore.select(ReasonMessageItem.ID)
                        .where(ReasonMessageItem.ID.in(entry.getKey()))
                        .get().toList();

                if (existingList.size() == 0) {
                    try {
                        dataStore.insert(entry.getValue()).blockingGet();
                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                } else {
                    dataStore.update(entry.getValue()).blockingGet();
                }
            }
        }
    }

    public static void delete(ReasonMessageItem rm) {
        App.getApplication().getDataStore().delete(ReasonMessageItem.class)
                .where(ReasonMessageItem.ID.eq(rm.getId()))
                .get().value();
    }

    public static ReasonMessageItem getByStatus(OrderStatus status) {
        final ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();
        return dataStore.select(ReasonMessageItem.class)
                .where(ReasonMessageItem.STATUS.equal(status))
                .get().firstOrNull();
    }

    public static Observable<ReasonMessageItem> getItem(OrderStatus status) {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();
        return dataStore.select(ReasonMessageItem.class)
                .where(ReasonMessageItem.STATUS.equal(status))
                .get()
                .observable();
    }

    public static void deleteAll() {
        App.getApplication().getDataStore().delete(ReasonMessageItem.class).get().value();
    }

    public static List<ReasonMessageItem> getListItemForSync() {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();

        return dataStore.select(ReasonMessageItem.class)
                .orderBy(ReasonMessageItem.ID).get().toList();

    }

}
