/*
 * Maps one charge record to a row of receive_charge_table through requery. Each static attribute
 * pairs a column with direct field accessors and with a slot that holds that column's load and
 * change state. $TYPE gathers the attributes together with a factory and a proxy provider. Requery
 * uses $TYPE to create instances while reading rows and to reach each instance's $proxy, which
 * reads and writes the inherited fields through those accessors. The public getters and setters go
 * through the same proxy, so changes made in app code are tracked for the next update.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.PaymentDoneByType;

import io.requery.Persistable;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Requery entity over AbstractReceiveChargeItem, rows of "receive_charge_table". Every getter and
 * setter goes through $proxy.
 */
public class ReceiveChargeItem extends AbstractReceiveChargeItem implements Persistable {
    /**
     * The column is named created_date while the property is date, so SQL built from DATE uses
     * created_date. As a numeric attribute it supports range comparisons on dates, such as
     * greater-than or between. It is nullable, so a charge may be stored without a date.
     */
    public static final NumericAttribute<ReceiveChargeItem, Date> DATE = 
    new AttributeBuilder<ReceiveChargeItem, Date>("created_date", Date.class)
    .setProperty(new Property<ReceiveChargeItem, Date>() {
        // These are raw field reads and writes used by the proxy itself. They touch only the field
        // and leave change tracking to the proxy.
        @Override
        public Date get(ReceiveChargeItem entity) {
            return entity.date;
        }

        @Override
        public void set(ReceiveChargeItem entity, Date value) {
            entity.date = value;
        }
    })
    .setPropertyName("date")
    .setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
        // Gives the proxy a place to keep this column's PropertyState on the entity, in the
        // $date_state field.
        @Override
        public PropertyState get(ReceiveChargeItem entity) {
            return entity.$date_state;
        }

        @Override
        public void set(ReceiveChargeItem entity, PropertyState value) {
            entity.$date_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildNumeric();

    /**
     * The database assigns this primary key on insert, since it is generated and read-only, which
     * is why the class has getId but no setId. The LongProperty lets the proxy move the value as a
     * primitive long.
     */
    public static final NumericAttribute<ReceiveChargeItem, Long> ID = 
    new AttributeBuilder<ReceiveChargeItem, Long>("id", long.class)
    .setProperty(new LongProperty<ReceiveChargeItem>() {
        @Override
        public Long get(ReceiveChargeItem entity) {
            return entity.id;
        }

        @Override
        public void set(ReceiveChargeItem entity, Long value) {
            entity.id = value;
        }

        // This primitive pair sits alongside the boxed get and set above, so callers that hold a
        // long skip boxing.
        @Override
        public long getLong(ReceiveChargeItem entity) {
            return entity.id;
        }

        @Override
        public void setLong(ReceiveChargeItem entity, long value) {
            entity.id = value;
        }
    })
    .setPropertyName("id")
    .setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
        @Override
        public PropertyState get(ReceiveChargeItem entity) {
            return entity.$id_state;
        }

        @Override
        public void set(ReceiveChargeItem entity, PropertyState value) {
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
     * The column is not nullable and maps to a primitive boolean, so every row carries a paid
     * value. As a plain QueryAttribute it supports equality and null tests in queries, but not
     * range comparisons.
     */
    public static final QueryAttribute<ReceiveChargeItem, Boolean> PAID = 
    new AttributeBuilder<ReceiveChargeItem, Boolean>("paid", boolean.class)
    .setProperty(new BooleanProperty<ReceiveChargeItem>() {
        @Override
        public Boolean get(ReceiveChargeItem entity) {
            return entity.paid;
        }

        @Override
        public void set(ReceiveChargeItem entity, Boolean value) {
            entity.paid = value;
        }

        // This is the primitive access path used when the proxy handles the flag without a Boolean
        // wrapper.
        @Override
        public boolean getBoolean(ReceiveChargeItem entity) {
            return entity.paid;
        }

        @Override
        public void setBoolean(ReceiveChargeItem entity, boolean value) {
            entity.paid = value;
        }
    })
    .setPropertyName("paid")
    .setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
        @Override
        public PropertyState get(ReceiveChargeItem entity) {
            return entity.$paid_state;
        }

        @Override
        public void set(ReceiveChargeItem entity, PropertyState value) {
            entity.$paid_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(false)
    .setUnique(false)
    .build();

    /**
     * Links the charge to an order only by the order's id value. It is a primitive long column
     * that may not be null, unlike the nullable Long orderId on SignatureItem.
     */
    public static final NumericAttribute<ReceiveChargeItem, Long> ORDER_ID = 
    new AttributeBuilder<ReceiveChargeItem, Long>("orderId", long.class)
    .setProperty(new LongProperty<ReceiveChargeItem>() {
        @Override
        public Long get(ReceiveChargeItem entity) {
            return entity.orderId;
        }

        @Override
        public void set(ReceiveChargeItem entity, Long value) {
            entity.orderId = value;
        }

        // These are primitive accessors for orderId, matching the long.class column type declared
        // above.
        @Override
        public long getLong(ReceiveChargeItem entity) {
            return entity.orderId;
        }

        @Override
        public void setLong(ReceiveChargeItem entity, long value) {
            entity.orderId = value;
        }
    })
    .setPropertyName("orderId")
    .setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
        @Override
        public PropertyState get(ReceiveChargeItem entity) {
            return entity.$orderId_state;
        }

        @Override
        public void set(ReceiveChargeItem entity, PropertyState value) {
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
     * A nullable enum column, so a charge may have no type. As a QueryAttribute it is filtered by
     * equality or membership rather than by ranges.
     */
    public static final QueryAttribute<ReceiveChargeItem, ChargeType> CHARGE_TYPE = 
    new AttributeBuilder<ReceiveChargeItem, ChargeType>("chargeType", ChargeType.class)
    .setProperty(new Property<ReceiveChargeItem, ChargeType>() {
        @Override
        public ChargeType get(ReceiveChargeItem entity) {
            return entity.chargeType;
        }

        @Override
        public void set(ReceiveChargeItem entity, ChargeType value) {
            entity.chargeType = value;
        }
    })
    .setPropertyName("chargeType")
    .setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
        @Override
        public PropertyState get(ReceiveChargeItem entity) {
            return entity.$chargeType_state;
        }

        @Override
        public void set(ReceiveChargeItem entity, PropertyState value) {
            entity.$chargeType_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .build();

    /**
     * BigDecimal keeps the amount exact where binary floating point would round it. It is numeric,
     * so queries can compare amounts, and nullable, so getCharge can return null.
     */
    public static final NumericAttribute<ReceiveChargeItem, BigDecimal> CHARGE = 
    new AttributeBuilder<ReceiveChargeItem, BigDecimal>("charge", BigDecimal.class)
    .setProperty(new Property<ReceiveChargeItem, BigDecimal>() {
        @Override
        public BigDecimal get(ReceiveChargeItem entity) {
            return entity.charge;
        }

        @Override
        public void set(ReceiveChargeItem entity, BigDecimal value) {
            entity.charge = value;
        }
    })
    .setPropertyName("charge")
    .setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
        @Override
        public PropertyState get(ReceiveChargeItem entity) {
            return entity.$charge_state;
        }

        @Override
        public void set(ReceiveChargeItem entity, PropertyState value) {
            entity.$charge_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildNumeric();

    /**
     * Records the payer as a PaymentDoneByType value. It is nullable and set independently of
     * PAID, so neither field forces the other.
     */
    public static final QueryAttribute<ReceiveChargeItem, PaymentDoneByType> PAYER = 
    new AttributeBuilder<ReceiveChargeItem, PaymentDoneByType>("payer", PaymentDoneByType.class)
    .setProperty(new Property<ReceiveChargeItem, PaymentDoneByType>() {
        @Override
        public PaymentDoneByType get(ReceiveChargeItem entity) {
            return entity.payer;
        }

        @Override
        public void set(ReceiveChargeItem entity, PaymentDoneByType value) {
            entity.payer = value;
        }
    })
    .setPropertyName("payer")
    .setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
        @Override
        public PropertyState get(ReceiveChargeItem entity) {
            return entity.$payer_state;
        }

        @Override
        public void set(ReceiveChargeItem entity, PropertyState value) {
            entity.$payer_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .build();

    /**
     * Describes the table receive_charge_table, with AbstractReceiveChargeItem as base type. It is
     * cacheable, so loaded entities can be reused by key. It must stay below every attribute
     * constant, because Java runs static initializers top to bottom and addAttribute would
     * otherwise receive null.
     */
    public static final Type<ReceiveChargeItem> $TYPE = new TypeBuilder<ReceiveChargeItem>(ReceiveChargeItem.class, "receive_charge_table")
    .setBaseType(AbstractReceiveChargeItem.class)
    .setCacheable(true)
    .setImmutable(false)
    .setReadOnly(false)
    .setStateless(false)
    .setView(false)
    .setFactory(new Supplier<ReceiveChargeItem>() {
        // Requery calls this factory for a blank instance before filling it from a result row. It
        // uses the no-argument constructor.
        @Override
        public ReceiveChargeItem get() {
            return new ReceiveChargeItem();
        }
    })
    .setProxyProvider(new Function<ReceiveChargeItem, EntityProxy<ReceiveChargeItem>>() {
        // Lets requery reach the proxy stored on each instance, which holds its state and performs
        // its reads and writes.
        @Override
        public EntityProxy<ReceiveChargeItem> apply(ReceiveChargeItem entity) {
            return entity.$proxy;
        }
    })
    .addAttribute(DATE)
    .addAttribute(PAYER)
    .addAttribute(ORDER_ID)
    .addAttribute(PAID)
    .addAttribute(ID)
    .addAttribute(CHARGE_TYPE)
    .addAttribute(CHARGE)
    .build();

    /**
     * These per-column state slots are read and written only by the setPropertyState accessors
     * above. The proxy uses them to know whether each column is loaded or changed.
     */
    private PropertyState $date_state;

    private PropertyState $id_state;

    private PropertyState $paid_state;

    private PropertyState $orderId_state;

    private PropertyState $chargeType_state;

    private PropertyState $charge_state;

    private PropertyState $payer_state;

    /**
     * Each instance gets its own proxy built from the static $TYPE, which is already initialized
     * by the time any constructor runs. The field is transient, so Java serialization skips it.
     */
    private final transient EntityProxy<ReceiveChargeItem> $proxy = new EntityProxy<ReceiveChargeItem>(this, $TYPE);

    /**
     * Delegates to the base class's Parcel constructor. Field initializers, including $proxy, run
     * only after super(in) returns.
     */
    protected ReceiveChargeItem(Parcel in) {
        super(in);
    }

    /**
     * This no-argument constructor is the one the $TYPE factory invokes when requery materializes
     * a row.
     */
    public ReceiveChargeItem() {
    }

    public Date getDate() {
        return $proxy.get(DATE);
    }

    public void setDate(Date date) {
        $proxy.set(DATE, date);
    }

    /**
     * Unboxes the Long held by the proxy into a long. The key column is non-null.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Returns a primitive, unboxed from the proxy's value for the non-null paid column.
     */
    public boolean isPaid() {
        return $proxy.get(PAID);
    }

    public void setPaid(boolean paid) {
        $proxy.set(PAID, paid);
    }

    public long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    /**
     * The long is boxed to Long for the proxy, which records orderId as modified.
     */
    public void setOrderId(long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    public ChargeType getChargeType() {
        return $proxy.get(CHARGE_TYPE);
    }

    public void setChargeType(ChargeType chargeType) {
        $proxy.set(CHARGE_TYPE, chargeType);
    }

    /**
     * May return null, because CHARGE is nullable.
     */
    public BigDecimal getCharge() {
        return $proxy.get(CHARGE);
    }

    public void setCharge(BigDecimal charge) {
        $proxy.set(CHARGE, charge);
    }

    public PaymentDoneByType getPayer() {
        return $proxy.get(PAYER);
    }

    public void setPayer(PaymentDoneByType payer) {
        $proxy.set(PAYER, payer);
    }

    /**
     * Equality and hashCode both defer to the proxy, which keeps them consistent with each other.
     * Objects of any other class are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReceiveChargeItem && ((ReceiveChargeItem)obj).$proxy.equals(this.$proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * The text comes from the proxy's formatting of the entity's attribute values.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }
}
