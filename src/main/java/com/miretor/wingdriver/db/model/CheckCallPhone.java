/*
 * Maps a row of "check_call_phone_table" for requery, pairing a number with an order id and a
 * called value. Static attribute objects describe the columns and reach the inherited fields and
 * per-attribute state fields. $TYPE gathers them, and all accessors go through the instance's
 * EntityProxy built from $TYPE. The key is generated by the database, so there is no setter for
 * it.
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

public class CheckCallPhone extends AbstractCheckCallPhone implements Persistable {

    /**
     * Built against the fully initialized $TYPE. Transient, and still null while the superclass
     * constructor, including the Parcel one, runs.
     */
    private final transient EntityProxy<CheckCallPhone> $proxy = new EntityProxy<>(this, $TYPE);
    public CheckCallPhone() {
        super();
    }

    protected CheckCallPhone(Parcel in) {
        super(in);
    }

    /**
     * ID is a generated, read-only key filled in on insert. The Long from the proxy is unboxed
     * here.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Mapped to the column "call_done", not "called". The value is a nullable String, not a
     * boolean.
     */
    public String getCalled() {
        return $proxy.get(CALLED);
    }

    public void setCalled(String called) {
        $proxy.set(CALLED, called);
    }

    public String getNumber() {
        return $proxy.get(NUMBER);
    }

    public void setNumber(String number) {
        $proxy.set(NUMBER, number);
    }

    /**
     * Nullable, so a record can exist without an order id.
     */
    public Long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    public void setOrderId(Long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    /**
     * Requires the same class and equal proxies. hashCode uses the same proxy, so the two stay
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CheckCallPhone && ((CheckCallPhone) o).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * Primary key column "id", generated by the database and never written on update. LongProperty
     * reads and writes the value without boxing.
     */
    public static final NumericAttribute<CheckCallPhone, Long> ID = new AttributeBuilder<CheckCallPhone, Long>("id", long.class) // primitive long
            .setProperty(new LongProperty<CheckCallPhone>() {
                @Override
                public Long get(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.id;
                }
                @Override
                public void set(CheckCallPhone checkCallPhone, Long value) {
                    checkCallPhone.id = value;
                }
                @Override
                public long getLong(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.id;
                }
                @Override
                public void setLong(CheckCallPhone checkCallPhone, long value) {
                    checkCallPhone.id = value;
                }
            })
            .setPropertyName("id")
            .setPropertyState(new Property<CheckCallPhone, PropertyState>() {
                // Gives the proxy access to $id_state, where it records whether this attribute has
                // been loaded or modified.
                @Override
                public PropertyState get(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.$id_state;
                }
                @Override
                public void set(CheckCallPhone checkCallPhone, PropertyState value) {
                    checkCallPhone.$id_state = value;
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
     * The property is named "called" but the column is "call_done", so queries using CALLED target
     * call_done. Built as a string attribute, so string operators such as like are available.
     */
    public static final StringAttribute<CheckCallPhone, String> CALLED = new AttributeBuilder<CheckCallPhone, String>("call_done", String.class)
            .setProperty(new Property<CheckCallPhone, String>() {
                @Override
                public String get(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.called;
                }
                @Override
                public void set(CheckCallPhone checkCallPhone, String value) {
                    checkCallPhone.called = value;
                }
            })
            .setPropertyName("called")
            .setPropertyState(new Property<CheckCallPhone, PropertyState>() {
                @Override
                public PropertyState get(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.$called_state;
                }
                @Override
                public void set(CheckCallPhone checkCallPhone, PropertyState value) {
                    checkCallPhone.$called_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Nullable string column "number". Storing the number as text keeps leading zeros and a plus
     * sign, which a numeric column would drop.
     */
    public static final StringAttribute<CheckCallPhone, String> NUMBER = new AttributeBuilder<CheckCallPhone, String>("number", String.class)
            .setProperty(new Property<CheckCallPhone, String>() {
                @Override
                public String get(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.number;
                }
                @Override
                public void set(CheckCallPhone checkCallPhone, String value) {
                    checkCallPhone.number = value;
                }
            })
            .setPropertyName("number")
            .setPropertyState(new Property<CheckCallPhone, PropertyState>() {
                @Override
                public PropertyState get(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.$number_state;
                }
                @Override
                public void set(CheckCallPhone checkCallPhone, PropertyState value) {
                    checkCallPhone.$number_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Built from Long.class so the column accepts null. buildNumeric allows comparisons on the
     * order id in queries.
     */
    public static final NumericAttribute<CheckCallPhone, Long> ORDER_ID = new AttributeBuilder<CheckCallPhone, Long>("orderId", Long.class)
            .setProperty(new Property<CheckCallPhone, Long>() {
                @Override
                public Long get(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.orderId;
                }
                @Override
                public void set(CheckCallPhone checkCallPhone, Long value) {
                    checkCallPhone.orderId = value;
                }
            })
            .setPropertyName("orderId")
            .setPropertyState(new Property<CheckCallPhone, PropertyState>() {
                @Override
                public PropertyState get(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.$orderId_state;
                }
                @Override
                public void set(CheckCallPhone checkCallPhone, PropertyState value) {
                    checkCallPhone.$orderId_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildNumeric();

    /**
     * Table "check_call_phone_table". This must stay below CALLED, NUMBER, ORDER_ID and ID,
     * because static fields initialize in textual order and a forward reference would add null.
     * The factory and proxy provider let requery create instances from rows and reach each
     * instance's proxy.
     */
    public static final Type<CheckCallPhone> $TYPE = new TypeBuilder<>(CheckCallPhone.class, "check_call_phone_table")
            .setBaseType(AbstractCheckCallPhone.class)
            .setCacheable(true) .setImmutable(false)
            .setReadOnly(false)
            .setStateless(false)
            .setView(false) .setFactory(new Supplier<CheckCallPhone>() {
                @Override
                public CheckCallPhone get() {
                    return new CheckCallPhone();
                }
            })
            .setProxyProvider(new Function<CheckCallPhone, EntityProxy<CheckCallPhone>>() {
                @Override
                public EntityProxy<CheckCallPhone> apply(CheckCallPhone checkCallPhone) {
                    return checkCallPhone.$proxy;
                }
            })
            .addAttribute(CALLED)
            .addAttribute(NUMBER)
            .addAttribute(ORDER_ID)
            .addAttribute(ID)
            .build();

    /**
     * Per-attribute state slots maintained by the proxy through the setPropertyState accessors
     * above.
     */
    private PropertyState $id_state;
    private PropertyState $called_state;
    private PropertyState $number_state;
    private PropertyState $orderId_state;
}
