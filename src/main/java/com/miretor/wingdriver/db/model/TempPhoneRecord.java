/*
 * Maps one temporary call record to a row of temp_record_table through requery. The record holds a
 * phone number, caller and called names, an order id and a time. Each static attribute pairs a
 * column with two Properties: one reads or writes the inherited field directly, and the other
 * holds that column's PropertyState in this class. $TYPE gathers the six attributes with a factory
 * and a proxy provider, and each instance's $proxy is built from $TYPE. The attributes must
 * therefore exist before $TYPE, and $TYPE before any instance; the static initialization order
 * here keeps that.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import io.requery.Persistable;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Requery entity over AbstractTempPhoneRecord, rows of "temp_record_table". Every getter and
 * setter goes through $proxy.
 */
public class TempPhoneRecord extends AbstractTempPhoneRecord implements Persistable {
    /**
     * The Java property is time but the column is created_date, so raw SQL must use created_date
     * while requery queries use TIME. The Long setter ignores null and keeps the previous value,
     * while setLong always assigns; the column itself is declared nullable.
     */
    public static final NumericAttribute<TempPhoneRecord, Long> TIME = 
    new AttributeBuilder<TempPhoneRecord, Long>("created_date", long.class)
    .setProperty(new LongProperty<TempPhoneRecord>() {
        @Override
        public Long get(TempPhoneRecord entity) {
            return entity.time;
        }

        @Override
        public void set(TempPhoneRecord entity, Long value) {
            if(value != null) {
                entity.time = value;
            }
        }

        @Override
        public long getLong(TempPhoneRecord entity) {
            return entity.time;
        }

        @Override
        public void setLong(TempPhoneRecord entity, long value) {
            entity.time = value;
        }
    })
    .setPropertyName("time")
    .setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
        @Override
        public PropertyState get(TempPhoneRecord entity) {
            return entity.$time_state;
        }

        @Override
        public void set(TempPhoneRecord entity, PropertyState value) {
            entity.$time_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildNumeric();

    /**
     * Primary key assigned by the database: it is marked key, generated and read-only. The class
     * therefore exposes getId but no public setter, and the field is written only through this
     * Property, by requery itself.
     */
    public static final NumericAttribute<TempPhoneRecord, Long> ID = 
    new AttributeBuilder<TempPhoneRecord, Long>("id", long.class)
    .setProperty(new LongProperty<TempPhoneRecord>() {
        @Override
        public Long get(TempPhoneRecord entity) {
            return entity.id;
        }

        @Override
        public void set(TempPhoneRecord entity, Long value) {
            entity.id = value;
        }

        @Override
        public long getLong(TempPhoneRecord entity) {
            return entity.id;
        }

        @Override
        public void setLong(TempPhoneRecord entity, long value) {
            entity.id = value;
        }
    })
    .setPropertyName("id")
    .setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
        @Override
        public PropertyState get(TempPhoneRecord entity) {
            return entity.$id_state;
        }

        @Override
        public void set(TempPhoneRecord entity, PropertyState value) {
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
     * Column and property share the name calledName, and the value may be null.
     */
    public static final StringAttribute<TempPhoneRecord, String> CALLED_NAME = 
    new AttributeBuilder<TempPhoneRecord, String>("calledName", String.class)
    .setProperty(new Property<TempPhoneRecord, String>() {
        @Override
        public String get(TempPhoneRecord entity) {
            return entity.calledName;
        }

        @Override
        public void set(TempPhoneRecord entity, String value) {
            entity.calledName = value;
        }
    })
    .setPropertyName("calledName")
    .setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
        @Override
        public PropertyState get(TempPhoneRecord entity) {
            return entity.$calledName_state;
        }

        @Override
        public void set(TempPhoneRecord entity, PropertyState value) {
            entity.$calledName_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * orderId is the only non-key column declared non-nullable; its setters assign without any
     * null check, unlike the TIME Long setter.
     */
    public static final NumericAttribute<TempPhoneRecord, Long> ORDER_ID = 
    new AttributeBuilder<TempPhoneRecord, Long>("orderId", long.class)
    .setProperty(new LongProperty<TempPhoneRecord>() {
        @Override
        public Long get(TempPhoneRecord entity) {
            return entity.orderId;
        }

        @Override
        public void set(TempPhoneRecord entity, Long value) {
            entity.orderId = value;
        }

        @Override
        public long getLong(TempPhoneRecord entity) {
            return entity.orderId;
        }

        @Override
        public void setLong(TempPhoneRecord entity, long value) {
            entity.orderId = value;
        }
    })
    .setPropertyName("orderId")
    .setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
        @Override
        public PropertyState get(TempPhoneRecord entity) {
            return entity.$orderId_state;
        }

        @Override
        public void set(TempPhoneRecord entity, PropertyState value) {
            entity.$orderId_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(false)
    .setUnique(false)
    .buildNumeric();

    /**
     * number and callerName are plain nullable string columns whose column names match their
     * property names; their setters store null as given.
     */
    public static final StringAttribute<TempPhoneRecord, String> NUMBER = 
    new AttributeBuilder<TempPhoneRecord, String>("number", String.class)
    .setProperty(new Property<TempPhoneRecord, String>() {
        @Override
        public String get(TempPhoneRecord entity) {
            return entity.number;
        }

        @Override
        public void set(TempPhoneRecord entity, String value) {
            entity.number = value;
        }
    })
    .setPropertyName("number")
    .setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
        @Override
        public PropertyState get(TempPhoneRecord entity) {
            return entity.$number_state;
        }

        @Override
        public void set(TempPhoneRecord entity, PropertyState value) {
            entity.$number_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    public static final StringAttribute<TempPhoneRecord, String> CALLER_NAME = 
    new AttributeBuilder<TempPhoneRecord, String>("callerName", String.class)
    .setProperty(new Property<TempPhoneRecord, String>() {
        @Override
        public String get(TempPhoneRecord entity) {
            return entity.callerName;
        }

        @Override
        public void set(TempPhoneRecord entity, String value) {
            entity.callerName = value;
        }
    })
    .setPropertyName("callerName")
    .setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
        @Override
        public PropertyState get(TempPhoneRecord entity) {
            return entity.$callerName_state;
        }

        @Override
        public void set(TempPhoneRecord entity, PropertyState value) {
            entity.$callerName_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * Registers the entity under temp_record_table with AbstractTempPhoneRecord as its base type.
     * It is cacheable and mutable, so entities may be kept in requery's entity cache and their
     * changes tracked through the state fields below.
     */
    public static final Type<TempPhoneRecord> $TYPE = new TypeBuilder<TempPhoneRecord>(TempPhoneRecord.class, "temp_record_table")
    .setBaseType(AbstractTempPhoneRecord.class)
    .setCacheable(true)
    .setImmutable(false)
    .setReadOnly(false)
    .setStateless(false)
    .setView(false)
    .setFactory(new Supplier<TempPhoneRecord>() {
        // Factory requery calls to create an empty instance when it materializes a row, which is
        // why the public no-argument constructor exists.
        @Override
        public TempPhoneRecord get() {
            return new TempPhoneRecord();
        }
    })
    .setProxyProvider(new Function<TempPhoneRecord, EntityProxy<TempPhoneRecord>>() {
        // Gives requery the per-instance proxy so it can read and write the attributes and states
        // of any TempPhoneRecord.
        @Override
        public EntityProxy<TempPhoneRecord> apply(TempPhoneRecord entity) {
            return entity.$proxy;
        }
    })
    .addAttribute(NUMBER)
    .addAttribute(ORDER_ID)
    .addAttribute(TIME)
    .addAttribute(CALLER_NAME)
    .addAttribute(ID)
    .addAttribute(CALLED_NAME)
    .build();

    /**
     * One PropertyState per attribute, read and written only through that attribute's state
     * Property; requery uses it to know whether a value was loaded or modified.
     */
    private PropertyState $time_state;

    private PropertyState $id_state;

    private PropertyState $calledName_state;

    private PropertyState $orderId_state;

    private PropertyState $number_state;

    private PropertyState $callerName_state;

    /**
     * Transient so Java serialization skips it; it is created per instance from $TYPE, and every
     * accessor below routes through it.
     */
    private final transient EntityProxy<TempPhoneRecord> $proxy = new EntityProxy<TempPhoneRecord>(this, $TYPE);

    /**
     * super(in) fills the inherited fields directly, and Java runs this class's field initializers
     * only after super returns. $proxy therefore exists afterward, but the state fields stay null
     * and the parceled values were never recorded through the proxy.
     */
    protected TempPhoneRecord(Parcel in) {
        super(in);
    }

    public TempPhoneRecord() {
    }

    /**
     * The proxy reads through TIME's Property and returns a Long that this method unboxes into a
     * long.
     */
    public long getTime() {
        return $proxy.get(TIME);
    }

    public void setTime(long time) {
        $proxy.set(TIME, time);
    }

    /**
     * ID is read-only, so the key has a getter here but no setter.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    public String getCalledName() {
        return $proxy.get(CALLED_NAME);
    }

    public void setCalledName(String calledName) {
        $proxy.set(CALLED_NAME, calledName);
    }

    public long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    /**
     * Setters go through the proxy so the attribute's state is updated along with the field, which
     * a direct field write would skip.
     */
    public void setOrderId(long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    public String getNumber() {
        return $proxy.get(NUMBER);
    }

    public void setNumber(String number) {
        $proxy.set(NUMBER, number);
    }

    public String getCallerName() {
        return $proxy.get(CALLER_NAME);
    }

    public void setCallerName(String callerName) {
        $proxy.set(CALLER_NAME, callerName);
    }

    /**
     * Equality requires another TempPhoneRecord and is decided by the two proxies; hashCode uses
     * the same proxy, so equals and hashCode stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof TempPhoneRecord && ((TempPhoneRecord)obj).$proxy.equals(this.$proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        // Text comes from the proxy, so it reflects the attribute values the proxy holds.
        return $proxy.toString();
    }
}
