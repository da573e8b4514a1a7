package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Single;
import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Table;

import java.util.List;

@Table(name = "barcode_table")
@Entity
public abstract class AbstractBarcodeItem implements Parcelable {

    @Key
    @Generated
    long id;

    Long orderId;

    String barcode;

    String type;

    boolean synced = true;

    protected AbstractBarcodeItem() {
    }

    protected AbstractBarcodeItem(Parcel in) {
        this.id = in.readLong();
        final long orderId = in.readLong();
        if (orderId > 0) {
            this.orderId = orderId;
        } else {
            this.orderId = null;
        }
        this.barcode = in.readString();
        this.type = in.readString();
        this.synced = in.readByte() != 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.orderId!=null?this.orderId:-1);
        dest.writeString(this.barcode);
        dest.writeString(this.type);
        dest.writeByte((byte)(this.synced ? 1 : 0));
    }

    @Override public int describeContents() { return 0; }

    public static final Creator<BarcodeItem> CREATOR = new Creator<BarcodeItem>() {
        @Override public BarcodeItem createFromParcel(Parcel source) {return new BarcodeItem(source);}

        @Override public BarcodeItem[] newArray(int size) {return new BarcodeItem[size];}
    };

    public static List<BarcodeItem> getBarcodeItemsForSync() {
        return App.getApplication().getDataStore().select(BarcodeItem.class)
                .where(BarcodeItem.SYNCED.eq(false)).orderBy(BarcodeItem.ID)
                .get().toList();
    }

    public static BarcodeItem getBarcodeItemBarcode(String barcode) {
        return App.getApplication().getDataStore().select(BarcodeItem.class)
                .where(BarcodeItem.BARCODE.equal(barcode)).limit(1)
                .get().firstOrNull();
    }

    public Single<BarcodeItem> save(BarcodeItem mBarcodeItem) {
        return RxHelper.getSingle(App.getApplication().getDataStore().upsert(mBarcodeItem));
    }

    public static void delete(BarcodeItem mBarcodeItem) {
        App.getApplication().getDataStore().delete(BarcodeItem.class)
                .where(BarcodeItem.ID.eq(mBarcodeItem.getId())).get().value();
    }
}
