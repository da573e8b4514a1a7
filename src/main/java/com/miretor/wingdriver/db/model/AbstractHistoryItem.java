package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Single;
import io.requery.Column;
import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Table;

import java.util.Date;
import java.util.List;

@Table(name = "history_table")
@Entity
public abstract class AbstractHistoryItem implements Parcelable {

    @Generated
    @Key
    long id;

    Long orderId;

    boolean synced = true;

    @Column(name = "created_date")
    Date date;

    OrderStatus status;

    String driverCancellationNote;

    String cancellationReason;

    DeliveredEnum actualDeliveryOption;

    protected AbstractHistoryItem() {
    }

    protected AbstractHistoryItem(Parcel in) {
        this.id = in.readLong();
        this.orderId = in.readLong();
        this.synced = in.readByte() != 0;
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : OrderStatus.values()[tmpStatus];
        this.driverCancellationNote = in.readString();
        this.cancellationReason = in.readString();
        int tmpActualDeliveryOption = in.readInt();
        this.actualDeliveryOption = tmpActualDeliveryOption == -1 ? null : DeliveredEnum.values()[tmpActualDeliveryOption];
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.orderId!=null?this.orderId:0);
        dest.writeByte((byte)(this.synced ? 1 : 0));
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.driverCancellationNote);
        dest.writeString(this.cancellationReason);
        dest.writeInt(this.actualDeliveryOption == null ? -1 : this.actualDeliveryOption.ordinal());
    }

    @Override public int describeContents() { return 0; }

    public static final Creator<HistoryItem> CREATOR = new Creator<HistoryItem>() {
        @Override public HistoryItem createFromParcel(Parcel source) {return new HistoryItem(source);}

        @Override public HistoryItem[] newArray(int size) {return new HistoryItem[size];}
    };

    public Single<HistoryItem> save(HistoryItem mTrackingItem) {
        return RxHelper.getSingle(App.getApplication().getDataStore().upsert(mTrackingItem));
    }

    public static void delete(HistoryItem mTrackingItem) {
        App.getApplication().getDataStore().delete(HistoryItem.class)
                .where(HistoryItem.ID.eq(mTrackingItem.getId())).get().value();
    }

    public static void deleteAll() {
        App.getApplication().getDataStore().delete(HistoryItem.class).get().value();
    }

    public static List<HistoryItem> getHistoryItemForSync() {
        return App.getApplication().getDataStore().select(HistoryItem.class)
                .where(HistoryItem.SYNCED.eq(false)).orderBy(HistoryItem.DATE)
                .get().toList();
    }
}
