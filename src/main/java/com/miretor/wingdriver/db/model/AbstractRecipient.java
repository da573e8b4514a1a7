/*
 * Persists recipients as a requery entity keyed by id and lets them cross Android Parcels:
 * writeToParcel writes id, name and description, and the Parcel constructor reads them back in
 * that same order to build the Recipient that CREATOR returns. save upserts through the app's
 * shared data store, and getRecipient queries that store by id.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.requery.Entity;
import io.requery.Key;

@Entity
public abstract class AbstractRecipient implements Parcelable {

    @Key
    long id;

    String name;

    String description;

    public static final Creator<Recipient> CREATOR = new Creator<Recipient>() {
        @Override
        public Recipient createFromParcel(Parcel in) {
            return new Recipient(in);
        }

        @Override
        public Recipient[] newArray(int size) {
            return new Recipient[size];
        }
    };

    protected AbstractRecipient() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, or fields will be read into the
        // wrong members.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
    }

    protected AbstractRecipient(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
    }

    /**
     * Saves the argument, not this instance, wrapping the upsert as a Single.
     */
    public Single<Recipient> save(Recipient recipient) {
        return RxHelper.getSingle(App.getApplication().getDataStore().upsert(recipient));
    }

    /**
     * Because id is the key, the Observable yields at most one matching Recipient.
     */
    public static Observable<Recipient> getRecipient(long id) {
        return App.getApplication().getDataStore()
                .select(Recipient.class)
                .where(Recipient.ID.equal(id))
                .get()
                .observable();
    }

}
