/*
 * Maps one row of the reason_message_table table to an object for the requery store. Each row has
 * a generated numeric key, a nullable OrderStatus and ten nullable string columns. Each static
 * attribute pairs a column name with two Properties: one reads or writes the inherited value
 * field, and one reads or writes the matching PropertyState field declared here. $TYPE gathers all
 * eleven attributes with a factory and a proxy provider, and every instance wraps itself in an
 * EntityProxy built over $TYPE. Getters and setters never touch fields directly; they go through
 * that proxy, which calls back into the attribute Properties.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.OrderStatus;

import io.requery.Persistable;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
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
 * The value fields reached through entity.id, entity.status and the string columns are not
 * declared in this class, so they come from AbstractReasonMessageItem. Only the per-attribute
 * PropertyState fields and the proxy are declared here.
 */
public class ReasonMessageItem extends AbstractReasonMessageItem implements Persistable {

    /**
     * The $TYPE factory calls this public no-argument constructor whenever requery needs a fresh
     * instance, so it must stay public and argument-free.
     */
    public ReasonMessageItem(){
    }

    /**
     * Rebuilds an item from a Parcel through the superclass. Instance field initializers,
     * including $proxy, run only after super(in) returns, so the superclass constructor fills the
     * inherited fields before this instance has a proxy.
     */
    protected ReasonMessageItem(Parcel in) {
        super(in);
    }


    /**
     * Returns the value of id.
     *
     * @return value of id.
     */
    public long getId() {
        // There is no setter for id because ID is marked generated and read-only, so its value is
        // expected to come from the store. The proxy returns a Long, which is unboxed into the
        // primitive long result.
        return $proxy.get(ID);
    }

    /**
     * Returns the value of status.
     *
     * @return value of status.
     */
    public OrderStatus getStatus() {
        // Reads through the proxy rather than the field, so requery can consult $status_state. The
        // result may be null because STATUS is declared nullable.
        return $proxy.get(STATUS);
    }

    /**
     * Sets the value of status.
     *
     * @param status value to set
     */
    public void setStatus(OrderStatus status) {
        // Writing through the proxy instead of assigning the field lets the proxy update
        // $status_state, which marks this column as changed for a later update.
        $proxy.set(STATUS, status);
    }

    /**
     * Returns the value of doNotUseItHin.
     *
     * @return value of doNotUseItHin.
     */
    public String getDoNotUseItHin() {
        // Null is an ordinary result here, since DO_NOT_USE_IT_HIN is nullable.
        return $proxy.get(DO_NOT_USE_IT_HIN);
    }

    /**
     * Sets the value of doNotUseItHin.
     *
     * @param doNotUseItHin value to set
     */
    public void setDoNotUseItHin(String doNotUseItHin) {
        // Passing null is allowed because the attribute is nullable.
        $proxy.set(DO_NOT_USE_IT_HIN, doNotUseItHin);
    }

    /**
     * Returns the value of doNotUseItUr.
     *
     * @return value of doNotUseItUr.
     */
    public String getDoNotUseItUr() {
        return $proxy.get(DO_NOT_USE_IT_UR);
    }

    /**
     * Sets the value of doNotUseItUr.
     *
     * @param doNotUseItUr value to set
     */
    public void setDoNotUseItUr(String doNotUseItUr) {
        $proxy.set(DO_NOT_USE_IT_UR, doNotUseItUr);
    }

    /**
     * Returns the value of doNotUseItEn.
     *
     * @return value of doNotUseItEn.
     */
    public String getDoNotUseItEn() {
        return $proxy.get(DO_NOT_USE_IT_EN);
    }

    /**
     * Sets the value of doNotUseItEn.
     *
     * @param doNotUseItEn value to set
     */
    public void setDoNotUseItEn(String doNotUseItEn) {
        $proxy.set(DO_NOT_USE_IT_EN, doNotUseItEn);
    }

    /**
     * Returns the value of descriptionEn.
     *
     * @return value of descriptionEn.
     */
    public String getDescriptionEn() {
        // Like every string getter here, this returns whatever the proxy reads through
        // DESCRIPTION_EN's Property from the inherited field.
        return $proxy.get(DESCRIPTION_EN);
    }

    /**
     * Sets the value of descriptionEn.
     *
     * @param descriptionEn value to set
     */
    public void setDescriptionEn(String descriptionEn) {
        // Setting a value here and writing the inherited field directly differ: only this path
        // goes through the proxy and its state tracking.
        $proxy.set(DESCRIPTION_EN, descriptionEn);
    }

    /**
     * Returns the value of useItHin.
     *
     * @return value of useItHin.
     */
    public String getUseItHin() {
        return $proxy.get(USE_IT_HIN);
    }

    /**
     * Sets the value of useItHin.
     *
     * @param useItHin value to set
     */
    public void setUseItHin(String useItHin) {
        $proxy.set(USE_IT_HIN, useItHin);
    }

    /**
     * Returns the value of descriptionHin.
     *
     * @return value of descriptionHin.
     */
    public String getDescriptionHin() {
        return $proxy.get(DESCRIPTION_HIN);
    }

    /**
     * Sets the value of descriptionHin.
     *
     * @param descriptionHin value to set
     */
    public void setDescriptionHin(String descriptionHin) {
        $proxy.set(DESCRIPTION_HIN, descriptionHin);
    }

    /**
     * Returns the value of useItEn.
     *
     * @return value of useItEn.
     */
    public String getUseItEn() {
        return $proxy.get(USE_IT_EN);
    }

    /**
     * Sets the value of useItEn.
     *
     * @param useItEn value to set
     */
    public void setUseItEn(String useItEn) {
        $proxy.set(USE_IT_EN, useItEn);
    }

    /**
     * Returns the value of descriptionUr.
     *
     * @return value of descriptionUr.
     */
    public String getDescriptionUr() {
        return $proxy.get(DESCRIPTION_UR);
    }

    /**
     * Sets the value of descriptionUr.
     *
     * @param descriptionUr value to set
     */
    public void setDescriptionUr(String descriptionUr) {
        $proxy.set(DESCRIPTION_UR, descriptionUr);
    }

    /**
     * Returns the value of useItUr.
     *
     * @return value of useItUr.
     */
    public String getUseItUr() {
        return $proxy.get(USE_IT_UR);
    }

    /**
     * Sets the value of useItUr.
     *
     * @param useItUr value to set
     */
    public void setUseItUr(String useItUr) {
        $proxy.set(USE_IT_UR, useItUr);
    }

    /**
     * Built once per instance over this entity and $TYPE. It is final, so each item keeps a single
     * proxy, and transient, so Java serialization skips it. $TYPE is already built when this runs,
     * because class static initialization finishes before any constructor executes.
     */
    private final transient EntityProxy<ReasonMessageItem> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality is delegated to the two proxies. Null and objects of any other class fail the
        // instanceof test, so the result is false.
        return obj instanceof ReasonMessageItem && ((ReasonMessageItem) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        // Uses the same proxy that equals compares, so equals and hashCode rest on one object and
        // stay paired.
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        // The text form is produced by the proxy, not assembled from fields here.
        return $proxy.toString();
    }

    /**
     * Primary-key attribute for column "id": a key, generated by the store, read-only and
     * non-null. buildNumeric makes it a NumericAttribute, which allows numeric comparisons when it
     * is used in queries.
     */
    public static final NumericAttribute<ReasonMessageItem, Long> ID = new AttributeBuilder<ReasonMessageItem, Long>("id", long.class)
        .setProperty(new LongProperty<ReasonMessageItem>() {
            // The boxed accessors serve generic code that handles the value as a Long.
            public Long get(ReasonMessageItem entity) {
                return entity.id;
            }

            public void set(ReasonMessageItem entity, Long value) {
                entity.id = value;
            }

            // LongProperty's primitive accessors let the proxy move the id without boxing.
            public long getLong(ReasonMessageItem entity) {
                return entity.id;
            }

            // Because value is a primitive here, this path can never store a null id.
            public void setLong(ReasonMessageItem entity, long value) {
                entity.id = value;
            }

        })
        .setPropertyName("id")
        .setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            // Through this pair the proxy keeps the load or modify state of id in $id_state.
            public PropertyState get(ReasonMessageItem entity) {
                return entity.$id_state;
            }

            public void set(ReasonMessageItem entity, PropertyState value) {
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
     * Built with build() rather than buildString or buildNumeric, so STATUS is a plain
     * QueryAttribute typed to OrderStatus. It is nullable, eager, not generated and not unique.
     */
    public static final QueryAttribute<ReasonMessageItem, OrderStatus> STATUS = new AttributeBuilder<ReasonMessageItem, OrderStatus>("status", OrderStatus.class)
        .setProperty(new Property<ReasonMessageItem, OrderStatus>() {
            public OrderStatus get(ReasonMessageItem entity) {
                return entity.status;
            }

            public void set(ReasonMessageItem entity, OrderStatus value) {
                entity.status = value;
            }
        })
        .setPropertyName("status")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            // The state accessor for status; the proxy reads and writes $status_state only through
            // this pair.
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$status_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$status_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .build();

    /**
     * Every string column from here on has the same shape. It has a value Property on the
     * inherited field and a state Property on its own state field. It is nullable, eager, not
     * generated and not unique, and buildString turns it into a StringAttribute.
     */
    public static final StringAttribute<ReasonMessageItem, String> DO_NOT_USE_IT_HIN = new AttributeBuilder<ReasonMessageItem, String>("doNotUseItHin", String.class)
        .setProperty(new Property<ReasonMessageItem, String>() {
            public String get(ReasonMessageItem entity) {
                return entity.doNotUseItHin;
            }

            public void set(ReasonMessageItem entity, String value) {
                entity.doNotUseItHin = value;
            }
        })
        .setPropertyName("doNotUseItHin")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$doNotUseItHin_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$doNotUseItHin_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .buildString();

    /**
     * If a column is added, it needs a new attribute like this, a new state field below and an
     * addAttribute call in $TYPE; otherwise $TYPE never registers it.
     */
    public static final StringAttribute<ReasonMessageItem, String> DO_NOT_USE_IT_UR = new AttributeBuilder<ReasonMessageItem, String>("doNotUseItUr", String.class)
        .setProperty(new Property<ReasonMessageItem, String>() {
            public String get(ReasonMessageItem entity) {
                return entity.doNotUseItUr;
            }

            public void set(ReasonMessageItem entity, String value) {
                entity.doNotUseItUr = value;
            }
        })
        .setPropertyName("doNotUseItUr")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            // Each state accessor must point at its own state field; sharing one field between
            // attributes would mix their tracked states.
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$doNotUseItUr_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$doNotUseItUr_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .buildString();

    public static final StringAttribute<ReasonMessageItem, String> DO_NOT_USE_IT_EN = new AttributeBuilder<ReasonMessageItem, String>("doNotUseItEn", String.class)
        .setProperty(new Property<ReasonMessageItem, String>() {
            public String get(ReasonMessageItem entity) {
                return entity.doNotUseItEn;
            }

            public void set(ReasonMessageItem entity, String value) {
                entity.doNotUseItEn = value;
            }
        })
        .setPropertyName("doNotUseItEn")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$doNotUseItEn_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$doNotUseItEn_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .buildString();

    /**
     * DESCRIPTION_EN is declared before USE_IT_HIN, but $TYPE registers it last; registration
     * follows the addAttribute calls, not this textual order.
     */
    public static final StringAttribute<ReasonMessageItem, String> DESCRIPTION_EN = new AttributeBuilder<ReasonMessageItem, String>("descriptionEn", String.class)
        .setProperty(new Property<ReasonMessageItem, String>() {
            public String get(ReasonMessageItem entity) {
                return entity.descriptionEn;
            }

            public void set(ReasonMessageItem entity, String value) {
                entity.descriptionEn = value;
            }
        })
        .setPropertyName("descriptionEn")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$descriptionEn_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$descriptionEn_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .buildString();

    public static final StringAttribute<ReasonMessageItem, String> USE_IT_HIN = new AttributeBuilder<ReasonMessageItem, String>("useItHin", String.class)
        .setProperty(new Property<ReasonMessageItem, String>() {
            public String get(ReasonMessageItem entity) {
                return entity.useItHin;
            }

            public void set(ReasonMessageItem entity, String value) {
                entity.useItHin = value;
            }
        })
        .setPropertyName("useItHin")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$useItHin_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$useItHin_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .buildString();

    /**
     * Like the other string attributes, it accepts null, so the inherited field may hold null
     * after a load.
     */
    public static final StringAttribute<ReasonMessageItem, String> DESCRIPTION_HIN = new AttributeBuilder<ReasonMessageItem, String>("descriptionHin", String.class)
        .setProperty(new Property<ReasonMessageItem, String>() {
            public String get(ReasonMessageItem entity) {
                return entity.descriptionHin;
            }

            public void set(ReasonMessageItem entity, String value) {
                entity.descriptionHin = value;
            }
        })
        .setPropertyName("descriptionHin")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$descriptionHin_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$descriptionHin_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .buildString();

    public static final StringAttribute<ReasonMessageItem, String> USE_IT_EN = new AttributeBuilder<ReasonMessageItem, String>("useItEn", String.class)
        .setProperty(new Property<ReasonMessageItem, String>() {
            public String get(ReasonMessageItem entity) {
                return entity.useItEn;
            }

            public void set(ReasonMessageItem entity, String value) {
                entity.useItEn = value;
            }
        })
        .setPropertyName("useItEn")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$useItEn_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$useItEn_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .buildString();

    public static final StringAttribute<ReasonMessageItem, String> DESCRIPTION_UR = new AttributeBuilder<ReasonMessageItem, String>("descriptionUr", String.class)
        .setProperty(new Property<ReasonMessageItem, String>() {
            public String get(ReasonMessageItem entity) {
                return entity.descriptionUr;
            }

            public void set(ReasonMessageItem entity, String value) {
                entity.descriptionUr = value;
            }
        })
        .setPropertyName("descriptionUr")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$descriptionUr_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$descriptionUr_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .buildString();

    /**
     * This is the last attribute initialized before $TYPE, which needs all of them to be non-null
     * when it is built.
     */
    public static final StringAttribute<ReasonMessageItem, String> USE_IT_UR = new AttributeBuilder<ReasonMessageItem, String>("useItUr", String.class)
        .setProperty(new Property<ReasonMessageItem, String>() {
            public String get(ReasonMessageItem entity) {
                return entity.useItUr;
            }

            public void set(ReasonMessageItem entity, String value) {
                entity.useItUr = value;
            }
        })
        .setPropertyName("useItUr")
        .setPropertyState(new Property<ReasonMessageItem, io.requery.proxy.PropertyState>() {
            public io.requery.proxy.PropertyState get(ReasonMessageItem entity) {
                return entity.$useItUr_state;
            }

            public void set(ReasonMessageItem entity, io.requery.proxy.PropertyState value) {
                entity.$useItUr_state = value;
            }
        })
        .setGenerated(false)
        .setReadOnly(false)
        .setLazy(false)
        .setNullable(true)
        .setUnique(false)
        .buildString();

    /**
     * Type descriptor for table reason_message_table, with AbstractReasonMessageItem as its base
     * type, cacheable and mutable. It must stay below every attribute: static fields initialize in
     * textual order, so moving it above them would hand null references to addAttribute. It
     * registers each of the eleven declared attributes exactly once, in an order different from
     * their declarations.
     */
    public static final Type<ReasonMessageItem> $TYPE = new TypeBuilder<>(ReasonMessageItem.class, "reason_message_table")
        .setBaseType(AbstractReasonMessageItem.class)
        .setCacheable(true)
        .setImmutable(false)
        .setReadOnly(false)
        .setStateless(false)
        .setView(false)
        .setFactory(new Supplier<ReasonMessageItem>() {
            // requery creates instances through this factory, which depends on the public
            // no-argument constructor.
            public ReasonMessageItem get() {
                return new ReasonMessageItem();
            }
        })
        .setProxyProvider(new Function<ReasonMessageItem, EntityProxy<ReasonMessageItem>>() {
            // Gives requery the instance's own proxy, so the store and the getters share one proxy
            // and one set of state fields.
            public EntityProxy<ReasonMessageItem> apply(ReasonMessageItem entity) {
                return entity.$proxy;
            }
        })
        .addAttribute(USE_IT_HIN)
        .addAttribute(DESCRIPTION_UR)
        .addAttribute(STATUS)
        .addAttribute(DO_NOT_USE_IT_UR)
        .addAttribute(DESCRIPTION_HIN)
        .addAttribute(USE_IT_EN)
        .addAttribute(DO_NOT_USE_IT_EN)
        .addAttribute(USE_IT_UR)
        .addAttribute(DO_NOT_USE_IT_HIN)
        .addAttribute(ID)
        .addAttribute(DESCRIPTION_EN)
        .build();

    /**
     * Each PropertyState field belongs to exactly one attribute and is reached only through that
     * attribute's setPropertyState accessors. Each starts as null until the proxy assigns it.
     */
    private PropertyState $id_state;

    /**
     * Tracks the status column; setStatus changes it through the proxy.
     */
    private PropertyState $status_state;

    private PropertyState $doNotUseItHin_state;

    private PropertyState $doNotUseItUr_state;

    private PropertyState $doNotUseItEn_state;

    /**
     * Tracks descriptionEn, reached through DESCRIPTION_EN's state Property.
     */
    private PropertyState $descriptionEn_state;

    private PropertyState $useItHin_state;

    private PropertyState $descriptionHin_state;

    private PropertyState $useItEn_state;

    private PropertyState $descriptionUr_state;

    /**
     * Tracks useItUr; it is the last of the eleven state fields, one for each registered
     * attribute.
     */
    private PropertyState $useItUr_state;
}
