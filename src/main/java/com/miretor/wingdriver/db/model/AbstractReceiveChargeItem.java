package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.PaymentDoneByType;

import io.requery.Column;
import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Persistable;
import io.requery.Table;
import io.requery.query.Tuple;
import io.requery.reactivex.ReactiveEntityStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Entity
@Table(name = "receive_charge_table")
public abstract class AbstractReceiveChargeItem implements Parcelable {

    @Generated
    @Key
    long id;

    long orderId;
    BigDecimal charge;
    boolean paid;

    @Column(name = "created_date")
    Date date;

    ChargeType chargeType;
    PaymentDoneByType payer;

    public static final Creator<ReceiveChargeItem> CREATOR = new Creator<ReceiveChargeItem>() {
        @Override
        public ReceiveChargeItem createFromParcel(Parcel in) {
            return new ReceiveChargeItem(in);
        }

        @Override
        public ReceiveChargeItem[] newArray(int size) {
            return new ReceiveChargeItem[size];
        }
    };

    protected AbstractReceiveChargeItem() {
        super();
    }

    protected AbstractReceiveChargeItem(Parcel in) {
        id = in.readLong();
        orderId = in.readLong();
        charge = (BigDecimal)in.readSerializable();
        paid = in.readByte() != 0;

        long tmpDate = in.readLong();
        date = tmpDate == -1 ? null : new Date(tmpDate);

        int chargeTypeIndex = in.readInt();
        chargeType = chargeTypeIndex == -1 ? null : ChargeType.values()[chargeTypeIndex];

        int payerIndex = in.readInt();
        payer = payerIndex != -1 ? PaymentDoneByType.values()[payerIndex] : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(orderId);
        dest.writeSerializable(charge);
        dest.writeByte((byte) (paid ? 1 : 0));

        dest.writeLong(date != null ? date.getTime() : -1L);

        dest.writeInt(chargeType == null ? -1 : chargeType.ordinal());
        dest.writeInt(payer != null ? payer.ordinal() : -1);
    }

    public static void saveItems(List<ReceiveChargeItem> orderItems) {

        if (orderItems.isEmpty())
            return;

        Map<Long, ReceiveChargeItem> orderItemMap = new HashMap<>();

        for (ReceiveChargeItem orderItem : orderItems) {
            orderItemMap.put(orderItem.getId(), orderItem);
        }

        final ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();

        List<Tuple> existingRecipients = dataStore.select(ReceiveChargeItem.ID)
                .where(ReceiveChargeItem.ID.in(orderItemMap.keySet())).get().toList();

        List<ReceiveChargeItem> updatedItems = new ArrayList<>();

        for (Tuple t : existingRecipients) {
            Long id = t.get(ReceiveChargeItem.ID);
            if (orderItemMap.containsKey(id)) {
                updatedItems.add(orderItemMap.get(id));
                orderItemMap.remove(id);
            }
        }

        dataStore.upsert(updatedItems).blockingGet();

        if (orderItemMap.values().size() > 0) {
            dataStore.insert(orderItemMap.values()).blockingGet();
        }
    }

    public static List<ReceiveChargeItem> getItemsForSync() {
        final ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();
        return dataStore.select(ReceiveChargeItem.class).get().toList();
    }

    public static void delete(ReceiveChargeItem receiveChargeItem) {
        App.getApplication().getDataStore().delete(ReceiveChargeItem.class)
                .where(ReceiveChargeItem.ID.eq(receiveChargeItem.getId()))
                .get().value();
    }
}
