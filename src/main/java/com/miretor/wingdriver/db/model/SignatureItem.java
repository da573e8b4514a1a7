/*
 * Maps a signature record to a row of signature_table through requery. Eleven static attributes
 * each pair a column with field accessors and a state slot, and $TYPE gathers them with a factory
 * and a proxy provider. Besides the generated key, the row holds nullable Long ids, nullable
 * strings, and two flags: local, whose column definition defaults to false, and synced, which may
 * not be null. Requery creates instances through the factory and moves values through each
 * instance's $proxy. The public accessors use that same proxy, so changes are tracked for the next
 * update.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import io.requery.Persistable;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Requery entity over AbstractSignatureItem, rows of "signature_table". Every getter and setter
 * goes through $proxy.
 */
public class SignatureItem extends AbstractSignatureItem implements Persistable {
    /**
     * The column local_history backs the property local. setDefinition supplies the SQL type text
     * boolean default false, which requery uses when it generates the table. The column is
     * nullable, unlike SYNCED.
     */
    public static final QueryAttribute<SignatureItem, Boolean> LOCAL = 
    new AttributeBuilder<SignatureItem, Boolean>("local_history", boolean.class)
    .setProperty(new BooleanProperty<SignatureItem>() {
        @Override
        public Boolean get(SignatureItem entity) {
            return entity.local;
        }

        // Skips a null value, so the field keeps whatever it held before instead of receiving
        // null.
        @Override
        public void set(SignatureItem entity, Boolean value) {
            if(value != null) {
                entity.local = value;
            }
        }

        @Override
        public boolean getBoolean(SignatureItem entity) {
            return entity.local;
        }

        // The primitive path cannot carry null, so no guard is needed here.
        @Override
        public void setBoolean(SignatureItem entity, boolean value) {
            entity.local = value;
        }
    })
    .setPropertyName("local")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$local_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$local_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .setDefinition("boolean default false")
    .build();

    /**
     * The database assigns this key on insert, since it is generated and read-only, which is why
     * there is a getId but no setId. The LongProperty gives primitive access.
     */
    public static final NumericAttribute<SignatureItem, Long> ID = 
    new AttributeBuilder<SignatureItem, Long>("id", long.class)
    .setProperty(new LongProperty<SignatureItem>() {
        @Override
        public Long get(SignatureItem entity) {
            return entity.id;
        }

        @Override
        public void set(SignatureItem entity, Long value) {
            entity.id = value;
        }

        @Override
        public long getLong(SignatureItem entity) {
            return entity.id;
        }

        @Override
        public void setLong(SignatureItem entity, long value) {
            entity.id = value;
        }
    })
    .setPropertyName("id")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$id_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$id_state = value;
        }
    })
    .setKey(true)
    .setGenerated(true)
    .setReadOnly(true)
    .setLazy(false)
    .setNullable(false)
    .setUnique(false)
    .buildNumeric();

    /**
     * Declared with Long.class and a plain Property rather than a LongProperty, so the value can
     * be null. A signature therefore need not belong to an order, and getOrderId can return null.
     */
    public static final NumericAttribute<SignatureItem, Long> ORDER_ID = 
    new AttributeBuilder<SignatureItem, Long>("orderId", Long.class)
    .setProperty(new Property<SignatureItem, Long>() {
        @Override
        public Long get(SignatureItem entity) {
            return entity.orderId;
        }

        @Override
        public void set(SignatureItem entity, Long value) {
            entity.orderId = value;
        }
    })
    .setPropertyName("orderId")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$orderId_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$orderId_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildNumeric();

    /**
     * A nullable string column. As a StringAttribute it supports text operations such as like in
     * queries.
     */
    public static final StringAttribute<SignatureItem, String> TYPE = 
    new AttributeBuilder<SignatureItem, String>("type", String.class)
    .setProperty(new Property<SignatureItem, String>() {
        @Override
        public String get(SignatureItem entity) {
            return entity.type;
        }

        @Override
        public void set(SignatureItem entity, String value) {
            entity.type = value;
        }
    })
    .setPropertyName("type")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$type_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$type_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * A nullable Long id using a plain Property, so null stays representable. getSignatureId can
     * return null.
     */
    public static final NumericAttribute<SignatureItem, Long> SIGNATURE_ID = 
    new AttributeBuilder<SignatureItem, Long>("signatureId", Long.class)
    .setProperty(new Property<SignatureItem, Long>() {
        @Override
        public Long get(SignatureItem entity) {
            return entity.signatureId;
        }

        @Override
        public void set(SignatureItem entity, Long value) {
            entity.signatureId = value;
        }
    })
    .setPropertyName("signatureId")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$signatureId_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$signatureId_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildNumeric();

    /**
     * A nullable text column with string query operations available.
     */
    public static final StringAttribute<SignatureItem, String> PHONE = 
    new AttributeBuilder<SignatureItem, String>("phone", String.class)
    .setProperty(new Property<SignatureItem, String>() {
        @Override
        public String get(SignatureItem entity) {
            return entity.phone;
        }

        @Override
        public void set(SignatureItem entity, String value) {
            entity.phone = value;
        }
    })
    .setPropertyName("phone")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$phone_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$phone_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * A nullable text column, independent of PHOTO_ID, so either one can be set without the other.
     */
    public static final StringAttribute<SignatureItem, String> PHOTO = 
    new AttributeBuilder<SignatureItem, String>("photo", String.class)
    .setProperty(new Property<SignatureItem, String>() {
        @Override
        public String get(SignatureItem entity) {
            return entity.photo;
        }

        @Override
        public void set(SignatureItem entity, String value) {
            entity.photo = value;
        }
    })
    .setPropertyName("photo")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$photo_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$photo_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * A nullable Long id stored through a plain Property, so it can be null. getPhotoId can return
     * null.
     */
    public static final NumericAttribute<SignatureItem, Long> PHOTO_ID = 
    new AttributeBuilder<SignatureItem, Long>("photoId", Long.class)
    .setProperty(new Property<SignatureItem, Long>() {
        @Override
        public Long get(SignatureItem entity) {
            return entity.photoId;
        }

        @Override
        public void set(SignatureItem entity, Long value) {
            entity.photoId = value;
        }
    })
    .setPropertyName("photoId")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$photoId_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$photoId_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildNumeric();

    /**
     * A nullable text column. It is stored separately from SIGNATURE_ID, and nothing here ties the
     * two together.
     */
    public static final StringAttribute<SignatureItem, String> SIGNATURE = 
    new AttributeBuilder<SignatureItem, String>("signature", String.class)
    .setProperty(new Property<SignatureItem, String>() {
        @Override
        public String get(SignatureItem entity) {
            return entity.signature;
        }

        @Override
        public void set(SignatureItem entity, String value) {
            entity.signature = value;
        }
    })
    .setPropertyName("signature")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$signature_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$signature_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * A nullable text column with string query operations.
     */
    public static final StringAttribute<SignatureItem, String> NAME = 
    new AttributeBuilder<SignatureItem, String>("name", String.class)
    .setProperty(new Property<SignatureItem, String>() {
        @Override
        public String get(SignatureItem entity) {
            return entity.name;
        }

        @Override
        public void set(SignatureItem entity, String value) {
            entity.name = value;
        }
    })
    .setPropertyName("name")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$name_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$name_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * A primitive boolean that may not be null. Unlike LOCAL it carries no custom column
     * definition, so its column comes from requery's default mapping for boolean.
     */
    public static final QueryAttribute<SignatureItem, Boolean> SYNCED = 
    new AttributeBuilder<SignatureItem, Boolean>("synced", boolean.class)
    .setProperty(new BooleanProperty<SignatureItem>() {
        @Override
        public Boolean get(SignatureItem entity) {
            return entity.synced;
        }

        // Assigns the boxed value as it arrives. Calls through setSynced always pass a non-null
        // value, because that setter takes a primitive.
        @Override
        public void set(SignatureItem entity, Boolean value) {
            entity.synced = value;
        }

        @Override
        public boolean getBoolean(SignatureItem entity) {
            return entity.synced;
        }

        @Override
        public void setBoolean(SignatureItem entity, boolean value) {
            entity.synced = value;
        }
    })
    .setPropertyName("synced")
    .setPropertyState(new Property<SignatureItem, PropertyState>() {
        @Override
        public PropertyState get(SignatureItem entity) {
            return entity.$synced_state;
        }

        @Override
        public void set(SignatureItem entity, PropertyState value) {
            entity.$synced_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(false)
    .setUnique(false)
    .build();

    /**
     * Describes signature_table, with AbstractSignatureItem as base type, and is cacheable. It
     * must stay below all eleven attributes, because static initializers run in declaration order
     * and an earlier position would hand addAttribute nulls.
     */
    public static final Type<SignatureItem> $TYPE = new TypeBuilder<SignatureItem>(SignatureItem.class, "signature_table")
    .setBaseType(AbstractSignatureItem.class)
    .setCacheable(true)
    .setImmutable(false)
    .setReadOnly(false)
    .setStateless(false)
    .setView(false)
    .setFactory(new Supplier<SignatureItem>() {
        // Requery calls this factory for a blank entity before populating it from a result row.
        @Override
        public SignatureItem get() {
            return new SignatureItem();
        }
    })
    .setProxyProvider(new Function<SignatureItem, EntityProxy<SignatureItem>>() {
        // Lets requery reach each instance's proxy, which tracks that instance's state.
        @Override
        public EntityProxy<SignatureItem> apply(SignatureItem entity) {
            return entity.$proxy;
        }
    })
    .addAttribute(ORDER_ID)
    .addAttribute(SYNCED)
    .addAttribute(PHONE)
    .addAttribute(LOCAL)
    .addAttribute(PHOTO_ID)
    .addAttribute(ID)
    .addAttribute(PHOTO)
    .addAttribute(TYPE)
    .addAttribute(SIGNATURE_ID)
    .addAttribute(SIGNATURE)
    .addAttribute(NAME)
    .build();

    /**
     * These per-column state slots are written and read only by the setPropertyState accessors
     * above. The proxy uses them to know what is loaded or changed.
     */
    private PropertyState $local_state;

    private PropertyState $id_state;

    private PropertyState $orderId_state;

    private PropertyState $type_state;

    private PropertyState $signatureId_state;

    private PropertyState $phone_state;

    private PropertyState $photo_state;

    private PropertyState $photoId_state;

    private PropertyState $signature_state;

    private PropertyState $name_state;

    private PropertyState $synced_state;

    /**
     * Built from the static $TYPE for each instance. It is transient, so Java serialization leaves
     * it out.
     */
    private final transient EntityProxy<SignatureItem> $proxy = new EntityProxy<SignatureItem>(this, $TYPE);

    /**
     * Delegates to the base Parcel constructor. $proxy is assigned only after super(in) returns,
     * because field initializers follow the super call.
     */
    protected SignatureItem(Parcel in) {
        super(in);
    }

    /**
     * This no-argument constructor is the one the $TYPE factory uses.
     */
    public SignatureItem() {
    }

    /**
     * Returns a primitive, unboxing the proxy's value for local_history.
     */
    public boolean isLocal() {
        return $proxy.get(LOCAL);
    }

    /**
     * The primitive argument is boxed for the proxy, so the null-skipping setter in LOCAL always
     * receives a value here.
     */
    public void setLocal(boolean local) {
        $proxy.set(LOCAL, local);
    }

    /**
     * Unboxes the database-assigned key. There is no setter because the column is generated and
     * read-only.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Returns a boxed Long that is null when the signature has no order, unlike the primitive
     * orderId of ReceiveChargeItem.
     */
    public Long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    public void setOrderId(Long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    public String getType() {
        return $proxy.get(TYPE);
    }

    public void setType(String type) {
        $proxy.set(TYPE, type);
    }

    /**
     * May return null, because SIGNATURE_ID is nullable.
     */
    public Long getSignatureId() {
        return $proxy.get(SIGNATURE_ID);
    }

    public void setSignatureId(Long signatureId) {
        $proxy.set(SIGNATURE_ID, signatureId);
    }

    public String getPhone() {
        return $proxy.get(PHONE);
    }

    public void setPhone(String phone) {
        $proxy.set(PHONE, phone);
    }

    public String getPhoto() {
        return $proxy.get(PHOTO);
    }

    public void setPhoto(String photo) {
        $proxy.set(PHOTO, photo);
    }

    /**
     * May return null, because PHOTO_ID is nullable.
     */
    public Long getPhotoId() {
        return $proxy.get(PHOTO_ID);
    }

    public void setPhotoId(Long photoId) {
        $proxy.set(PHOTO_ID, photoId);
    }

    public String getSignature() {
        return $proxy.get(SIGNATURE);
    }

    public void setSignature(String signature) {
        $proxy.set(SIGNATURE, signature);
    }

    public String getName() {
        return $proxy.get(NAME);
    }

    public void setName(String name) {
        $proxy.set(NAME, name);
    }

    /**
     * Unboxes the proxy's value for the non-null synced column.
     */
    public boolean isSynced() {
        return $proxy.get(SYNCED);
    }

    /**
     * Goes through the proxy so the synced change is recorded as modified.
     */
    public void setSynced(boolean synced) {
        $proxy.set(SYNCED, synced);
    }

    /**
     * Equality and hashCode both defer to the proxy, which keeps them consistent with each other.
     * Any object that is not a SignatureItem is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SignatureItem && ((SignatureItem)obj).$proxy.equals(this.$proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * The text is the proxy's rendering of the entity's attribute values.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }
}
