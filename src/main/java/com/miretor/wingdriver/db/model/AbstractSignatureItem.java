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
import io.requery.Persistable;
import io.requery.Table;
import io.requery.reactivex.ReactiveEntityStore;

import java.util.List;

@Entity
@Table(name = "signature_table")
public abstract class AbstractSignatureItem implements Parcelable {

    @Generated
    @Key
    long id;

    Long orderId;

    boolean synced = true;

    @Column(definition = "boolean default false", name = "local_history")
    boolean local = false;

    String name;
    String phone;
    String signature;
    String photo;
    String type;

    Long signatureId;
    Long photoId;

    public static final Creator<SignatureItem> CREATOR = new Creator<SignatureItem>() {
        @Override
        public SignatureItem createFromParcel(Parcel in) {
            return new SignatureItem(in);
        }

        @Override
        public SignatureItem[] newArray(int size) {
            return new SignatureItem[size];
        }
    };

    protected AbstractSignatureItem() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeValue(orderId);

        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(signature);
        dest.writeString(photo);
        dest.writeString(type);
        dest.writeValue(signatureId);
        dest.writeValue(photoId);

        dest.writeByte((byte) (synced ? 1 : 0));
    }

    protected AbstractSignatureItem(Parcel in) {
        id = in.readLong();
        orderId = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        phone = in.readString();
        signature = in.readString();
        photo = in.readString();
        type = in.readString();
        signatureId = (Long) in.readValue(Long.class.getClassLoader());
        photoId = (Long) in.readValue(Long.class.getClassLoader());

        synced = in.readByte() != 0;
    }

    public static List<SignatureItem> getSignatureItemForSync() {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();
        return dataStore.select(SignatureItem.class).where(SignatureItem.SYNCED.eq(false))
                .orderBy(SignatureItem.ID)
                .get()
                .toList();
    }

    public static void delete(SignatureItem signatureItem) {
        App.getApplication().getDataStore().delete(SignatureItem.class)
                .where(SignatureItem.ID.eq(signatureItem.getId()))
                .get().value();
    }

    public static void deleteAll() {
        App.getApplication().getDataStore().delete(SignatureItem.class).get().value();
    }

    public static Single<SignatureItem> save(SignatureItem signatureItem) {
        return RxHelper.getSingle(App.getApplication().getDataStore().upsert(signatureItem));
    }

    public static Observable<SignatureItem> getSignatureItem(long id) {
        return App.getApplication().getDataStore()
                .select(SignatureItem.class)
                .where(SignatureItem.ID.equal(id))
                .get()
                .observable();
    }

    public static Observable<SignatureItem> getSignatureItemByOrderIdAndType(long orderId, String type) {
        return App.getApplication().getDataStore()
                .select(SignatureItem.class)
                .where(SignatureItem.ORDER_ID.equal(orderId)).and(SignatureItem.TYPE.equal(type))
                .get()
                .observable();
    }
}
