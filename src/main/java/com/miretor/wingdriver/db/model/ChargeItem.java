/*
 * Maps a charge row of "charge_table" for requery, following the same pattern. Static attribute
 * objects describe each column and reach its inherited field and a per-attribute state field.
 * $TYPE bundles them with a factory and a proxy provider, and every accessor goes through the
 * instance's EntityProxy. Unlike BarcodeItem, ID here is neither generated nor read-only, so the
 * caller supplies it through setId before the row is inserted. The date is stored under a column
 * name that differs from its property name.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.ChargeType;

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

public class ChargeItem extends AbstractChargeItem implements Persistable {

    /**
     * Built against $TYPE once class initialization has finished. Transient, and not yet assigned
     * while the superclass constructor, including the Parcel one, is running.
     */
    private final transient EntityProxy<ChargeItem> $proxy = new EntityProxy<>(this, $TYPE);
    public ChargeItem() {
        super();
    }

    protected ChargeItem(Parcel in) {
        super(in);
    }

    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Writes through the proxy, so the key is marked as modified. Because ID is the primary key
     * and is not generated, it has to be set before insert and must be unique in charge_table.
     */
    public void setId(long id) {
        $proxy.set(ID, id);
    }

    /**
     * Backed by the created_date column; may return null because DATE is nullable.
     */
    public Date getDate() {
        return $proxy.get(DATE);
    }

    public void setDate(Date date) {
        $proxy.set(DATE, date);
    }

    /**
     * BigDecimal keeps the amount exact, with no binary rounding. Returns null when no charge was
     * stored, since CHARGE is nullable.
     */
    public BigDecimal getCharge() {
        return $proxy.get(CHARGE);
    }

    public void setCharge(BigDecimal charge) {
        $proxy.set(CHARGE, charge);
    }

    public ChargeType getChargeType() {
        return $proxy.get(CHARGE_TYPE);
    }

    public void setChargeType(ChargeType chargeType) {
        $proxy.set(CHARGE_TYPE, chargeType);
    }

    /**
     * Unboxes the Boolean returned by the proxy; PAID is declared non-nullable.
     */
    public boolean isPaid() {
        return $proxy.get(PAID);
    }

    public void setPaid(boolean paid) {
        $proxy.set(PAID, paid);
    }

    /**
     * Requires the same class and equal proxies. hashCode uses the same proxy, which keeps the two
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ChargeItem && ((ChargeItem) o).$proxy.equals($proxy);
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
     * Key column "id" with generated and read-only both false. requery therefore writes whatever
     * value the field holds on insert instead of expecting a database-generated key. LongProperty
     * lets that value move without boxing.
     */
    public static final NumericAttribute<ChargeItem, Long> ID = new AttributeBuilder<ChargeItem, Long>("id", long.class) // primitive long
            .setProperty(new LongProperty<ChargeItem>() {
                @Override
                public Long get(ChargeItem chargeItem) {
                    return chargeItem.id;
                }
                @Override
                public void set(ChargeItem chargeItem, Long value) {
                    chargeItem.id = value;
                }
                @Override
                public long getLong(ChargeItem chargeItem) {
                    return chargeItem.id;
                }
                @Override
                public void setLong(ChargeItem chargeItem, long value) {
                    chargeItem.id = value;
                }
            })
            .setPropertyName("id")
            .setPropertyState(new Property<ChargeItem, PropertyState>() {
                // Gives the proxy access to $id_state, where it records whether this attribute has
                // been loaded or modified.
                @Override
                public PropertyState get(ChargeItem chargeItem) {
                    return chargeItem.$id_state;
                }
                @Override
                public void set(ChargeItem chargeItem, PropertyState value) {
                    chargeItem.$id_state = value;
                }
            })
            .setKey(true)
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .buildNumeric();

    /**
     * The property is named "date" but the column is "created_date". Queries built from DATE use
     * the column name, while the accessor uses the field. Built as numeric so dates can be
     * compared and ordered in queries, for example selecting charges after a given day.
     */
    public static final NumericAttribute<ChargeItem, Date> DATE = new AttributeBuilder<ChargeItem, Date>("created_date", Date.class)
            .setProperty(new Property<ChargeItem, Date>() {
                @Override
                public Date get(ChargeItem chargeItem) {
                    return chargeItem.date;
                }
                @Override
                public void set(ChargeItem chargeItem, Date value) {
                    chargeItem.date = value;
                }
            })
            .setPropertyName("date")
            .setPropertyState(new Property<ChargeItem, PropertyState>() {
                @Override
                public PropertyState get(ChargeItem chargeItem) {
                    return chargeItem.$date_state;
                }
                @Override
                public void set(ChargeItem chargeItem, PropertyState value) {
                    chargeItem.$date_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildNumeric();

    /**
     * Nullable numeric column for the amount. NumericAttribute offers comparisons and aggregate
     * functions such as sum and max on it in queries.
     */
    public static final NumericAttribute<ChargeItem, BigDecimal> CHARGE = new AttributeBuilder<ChargeItem, BigDecimal>("charge", BigDecimal.class)
            .setProperty(new Property<ChargeItem, BigDecimal>() {
                @Override
                public BigDecimal get(ChargeItem chargeItem) {
                    return chargeItem.charge;
                }
                @Override
                public void set(ChargeItem chargeItem, BigDecimal value) {
                    chargeItem.charge = value;
                }
            })
            .setPropertyName("charge")
            .setPropertyState(new Property<ChargeItem, PropertyState>() {
                @Override
                public PropertyState get(ChargeItem chargeItem) {
                    return chargeItem.$charge_state;
                }
                @Override
                public void set(ChargeItem chargeItem, PropertyState value) {
                    chargeItem.$charge_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildNumeric();

    /**
     * Nullable column typed by the ChargeType enum. Plain build() gives a QueryAttribute, so
     * queries get equality, membership and null tests but no numeric or string operators.
     */
    public static final QueryAttribute<ChargeItem, ChargeType> CHARGE_TYPE = new AttributeBuilder<ChargeItem, ChargeType>("chargeType", ChargeType.class)
            .setProperty(new Property<ChargeItem, ChargeType>() {
                @Override
                public ChargeType get(ChargeItem chargeItem) {
                    return chargeItem.chargeType;
                }
                @Override
                public void set(ChargeItem chargeItem, ChargeType value) {
                    chargeItem.chargeType = value;
                }
            })
            .setPropertyName("chargeType")
            .setPropertyState(new Property<ChargeItem, PropertyState>() {
                @Override
                public PropertyState get(ChargeItem chargeItem) {
                    return chargeItem.$chargeType_state;
                }
                @Override
                public void set(ChargeItem chargeItem, PropertyState value) {
                    chargeItem.$chargeType_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .build();

    /**
     * Non-nullable boolean column. The BooleanProperty overrides let the primitive field be read
     * and written without boxing.
     */
    public static final QueryAttribute<ChargeItem, Boolean> PAID = new AttributeBuilder<ChargeItem, Boolean>("paid", boolean.class) // primitive boolean
            .setProperty(new BooleanProperty<ChargeItem>() {
                @Override
                public Boolean get(ChargeItem chargeItem) {
                    return chargeItem.paid;
                }

                @Override
                public void set(ChargeItem chargeItem, Boolean value) {
                    chargeItem.paid = value;
                }
                @Override
                public boolean getBoolean(ChargeItem chargeItem) {
                    return chargeItem.paid;
                }
                @Override
                public void setBoolean(ChargeItem chargeItem, boolean value) {
                    chargeItem.paid = value;
                }
            })
            .setPropertyName("paid")
            .setPropertyState(new Property<ChargeItem, PropertyState>() {
                @Override
                public PropertyState get(ChargeItem chargeItem) {
                    return chargeItem.$paid_state;
                }
                @Override
                public void set(ChargeItem chargeItem, PropertyState value) {
                    chargeItem.$paid_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Table "charge_table". This must stay below DATE, PAID, ID, CHARGE_TYPE and CHARGE, because
     * static fields initialize in textual order and a forward reference would still be null here.
     * The factory lets requery create instances when reading rows, the proxy provider lets it
     * reach each one's proxy, and cacheable allows loaded charges to be kept in the entity cache.
     */
    public static final Type<ChargeItem> $TYPE = new TypeBuilder<>(ChargeItem.class, "charge_table")
            .setBaseType(AbstractChargeItem.class)
            .setCacheable(true) .setImmutable(false)
            .setReadOnly(false)
            .setStateless(false)
            .setView(false) .setFactory(new Supplier<ChargeItem>() {
                @Override
                public ChargeItem get() {
                    return new ChargeItem();
                }
            })
            .setProxyProvider(new Function<ChargeItem, EntityProxy<ChargeItem>>() {
                @Override
                public EntityProxy<ChargeItem> apply(ChargeItem chargeItem) {
                    return chargeItem.$proxy;
                }
            })
            .addAttribute(DATE)
            .addAttribute(PAID)
            .addAttribute(ID)
            .addAttribute(CHARGE_TYPE)
            .addAttribute(CHARGE)
            .build();

    /**
     * Per-attribute state slots written and read by the proxy through the setPropertyState
     * accessors above.
     */
    private PropertyState $id_state;
    private PropertyState $date_state;
    private PropertyState $charge_state;
    private PropertyState $chargeType_state;
    private PropertyState $paid_state;
}
