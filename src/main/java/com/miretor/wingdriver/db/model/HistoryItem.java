/*
 * Maps one delivery-history record to the "history_table" table with the requery ORM. Each static
 * attribute pairs a column with field accessors and a per-field PropertyState slot. $TYPE gathers
 * those attributes together with a factory and a proxy lookup. Every public getter and setter goes
 * through the per-instance EntityProxy rather than touching fields directly, so requery can track
 * which values were loaded or changed. The attributes must exist before $TYPE is built, and $TYPE
 * must exist before any instance creates its proxy.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.OrderStatus;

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

import java.util.Date;

/**
 * Persistable marks the class as a requery entity; the mapped fields read and written by the
 * accessors below live on this instance, most likely declared in AbstractHistoryItem since they
 * are not declared here.
 */
public class HistoryItem extends AbstractHistoryItem implements Persistable {

    /**
     * Primary key attribute; its builder uses the primitive long.class, and the LongProperty below
     * lets requery read and write the key without boxing.
     */
    public static final NumericAttribute<HistoryItem, Long> ID = new AttributeBuilder<HistoryItem, Long>("id", long.class)
            .setProperty(new LongProperty<HistoryItem>() {
                @Override
                public Long get(HistoryItem instance) {
                    return instance.id;
                }

                @Override
                public void set(HistoryItem instance, Long id) {
                    instance.id = id;
                }

                @Override
                public long getLong(HistoryItem instance) {
                    return instance.id;
                }

                @Override
                public void setLong(HistoryItem instance, long id) {
                    instance.id = id;
                }
            }).setPropertyName("id")
            .setPropertyState(new Property<HistoryItem, PropertyState>() {
                @Override
                public PropertyState get(HistoryItem instance) {
                    return instance.$id_state;
                }

                @Override
                public void set(HistoryItem instance, PropertyState state) {
                    instance.$id_state = state;
                }
            }).setKey(true)
            .setGenerated(true) .setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

    /**
     * Column name "created_date" differs from the property name "date", so queries on DATE target
     * created_date in SQL; building it as numeric gives it the comparison operators such as
     * greaterThan or between.
     */
    public static final NumericAttribute<HistoryItem, Date> DATE = new AttributeBuilder<HistoryItem, Date>("created_date", Date.class)
            .setProperty(new Property<HistoryItem, Date>() {
                @Override
                public Date get(HistoryItem instance) {return instance.date;}

                @Override
                public void set(HistoryItem instance, Date date) {instance.date = date;}
            }).setPropertyName("date")
            .setPropertyState(new Property<HistoryItem, PropertyState>() {
                @Override
                public PropertyState get(HistoryItem instance) {return instance.$date_state;}

                @Override
                public void set(HistoryItem instance, PropertyState state) {instance.$date_state = state;}
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();

    /**
     * Built with plain build() rather than a numeric or string variant, so it only offers general
     * operators such as eq and in; how the DeliveredEnum value is stored is left to requery's
     * converter for enums.
     */
    public static final QueryAttribute<HistoryItem, DeliveredEnum> ACTUAL_DELIVERY_OPTION =
            new AttributeBuilder<HistoryItem, DeliveredEnum>("actualDeliveryOption", DeliveredEnum.class)
                    .setProperty(new Property<HistoryItem, DeliveredEnum>() {
                        @Override
                        public DeliveredEnum get(HistoryItem instance) {return instance.actualDeliveryOption;}

                        @Override
                        public void set(HistoryItem instance, DeliveredEnum actualDeliveryOption) {instance.actualDeliveryOption = actualDeliveryOption;}
                    }).setPropertyName("actualDeliveryOption")
                    .setPropertyState(new Property<HistoryItem, PropertyState>() {
                        @Override
                        public PropertyState get(HistoryItem instance) {return instance.$actualDeliveryOption_state;}

                        @Override
                        public void set(HistoryItem instance, PropertyState state) {instance.$actualDeliveryOption_state = state;}
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * A string attribute adds text operators such as like; nullable, so a record without a
     * cancellation keeps null here.
     */
    public static final StringAttribute<HistoryItem, String> CANCELLATION_REASON =
            new AttributeBuilder<HistoryItem, String>("cancellationReason", String.class)
                    .setProperty(new Property<HistoryItem, String>() {
                        @Override
                        public String get(HistoryItem instance) {return instance.cancellationReason;}

                        @Override
                        public void set(HistoryItem instance, String cancellationReason) {instance.cancellationReason = cancellationReason;}
                    }).setPropertyName("cancellationReason")
                    .setPropertyState(new Property<HistoryItem, PropertyState>() {
                        @Override
                        public PropertyState get(HistoryItem instance) {return instance.$cancellationReason_state;}

                        @Override
                        public void set(HistoryItem instance, PropertyState state) {instance.$cancellationReason_state = state;}
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();

    /**
     * Declared with the boxed Long.class and a plain Property, unlike ID, so the order reference
     * may be null when no order is linked.
     */
    public static final NumericAttribute<HistoryItem, Long> ORDER_ID = new AttributeBuilder<HistoryItem, Long>("orderId", Long.class)
            .setProperty(new Property<HistoryItem, Long>() {
                @Override
                public Long get(HistoryItem instance) {
                    return instance.orderId;
                }

                @Override
                public void set(HistoryItem instance, Long orderId) {
                    instance.orderId = orderId;
                }
            }).setPropertyName("orderId")
            .setPropertyState(new Property<HistoryItem, PropertyState>() {
                @Override
                public PropertyState get(HistoryItem instance) {
                    return instance.$orderId_state;
                }

                @Override
                public void set(HistoryItem instance, PropertyState state) {
                    instance.$orderId_state = state;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .buildNumeric();

    public static final QueryAttribute<HistoryItem, OrderStatus> STATUS =
            new AttributeBuilder<HistoryItem, OrderStatus>("status", OrderStatus.class)
                    .setProperty(new Property<HistoryItem, OrderStatus>() {
                        @Override
                        public OrderStatus get(HistoryItem instance) {return instance.status;}

                        @Override
                        public void set(HistoryItem instance, OrderStatus status) {instance.status = status;}
                    }).setPropertyName("status")
                    .setPropertyState(new Property<HistoryItem, PropertyState>() {
                        @Override
                        public PropertyState get(HistoryItem instance) {return instance.$status_state;}

                        @Override
                        public void set(HistoryItem instance, PropertyState state) {instance.$status_state = state;}
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Non-nullable boolean backed by a primitive field; BooleanProperty lets requery read and
     * write it without boxing.
     */
    public static final QueryAttribute<HistoryItem, Boolean> SYNCED =
            new AttributeBuilder<HistoryItem, Boolean>("synced", boolean.class)
                    .setProperty(new BooleanProperty<HistoryItem>() {
                        @Override
                        public Boolean get(HistoryItem instance) {return instance.synced;}

                        // The Boolean parameter is unboxed on assignment, so passing null here
                        // would throw a NullPointerException.
                        @Override
                        public void set(HistoryItem instance, Boolean synced) {instance.synced = synced;}

                        @Override
                        public boolean getBoolean(HistoryItem instance) {return instance.synced;}

                        @Override
                        public void setBoolean(HistoryItem instance, boolean synced) {instance.synced = synced;}
                    }).setPropertyName("synced")
                    .setPropertyState(new Property<HistoryItem, PropertyState>() {
                        @Override
                        public PropertyState get(HistoryItem instance) {return instance.$synced_state;}

                        @Override
                        public void set(HistoryItem instance, PropertyState state) {instance.$synced_state = state;}
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Free-text note stored separately from CANCELLATION_REASON, using the same nullable string
     * mapping.
     */
    public static final StringAttribute<HistoryItem, String> DRIVER_CANCELLATION_NOTE =
            new AttributeBuilder<HistoryItem, String>("driverCancellationNote", String.class)
                    .setProperty(new Property<HistoryItem, String>() {
                        @Override
                        public String get(HistoryItem instance) {return instance.driverCancellationNote;}

                        @Override
                        public void set(HistoryItem instance, String note) {instance.driverCancellationNote = note;}
                    }).setPropertyName("driverCancellationNote")
                    .setPropertyState(new Property<HistoryItem, PropertyState>() {
                        @Override
                        public PropertyState get(HistoryItem instance) {return instance.$driverCancellationNote_state;}

                        @Override
                        public void set(HistoryItem instance, PropertyState state) {instance.$driverCancellationNote_state = state;}
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
                    .buildString();

    /**
     * Entity metadata for requery: it names the table, marks rows cacheable and mutable, and ties
     * the base class to this concrete type.
     */
    public static final Type<HistoryItem> $TYPE =
            new TypeBuilder<HistoryItem>(HistoryItem.class, "history_table").setBaseType(AbstractHistoryItem.class)
                    .setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
                    .setFactory(new Supplier<HistoryItem>() {
                        @Override
                        public HistoryItem get() {
                            return new HistoryItem();
                        }
                    }).setProxyProvider(new Function<HistoryItem, EntityProxy<HistoryItem>>() {
                        @Override
                        public EntityProxy<HistoryItem> apply(HistoryItem entity) {
                            return entity.$proxy;
                        }
                    }).addAttribute(DATE).addAttribute(STATUS).addAttribute(ORDER_ID)
                    .addAttribute(DRIVER_CANCELLATION_NOTE).addAttribute(SYNCED).addAttribute(ID)
                    .addAttribute(CANCELLATION_REASON)
                    .addAttribute(ACTUAL_DELIVERY_OPTION).build();

    /**
     * State slots read and written only by the property-state accessors of the matching
     * attributes.
     */
    private PropertyState $actualDeliveryOption_state;

    private PropertyState $cancellationReason_state;

    private PropertyState $date_state;

    private PropertyState $driverCancellationNote_state;

    private PropertyState $id_state;

    private PropertyState $orderId_state;

    private PropertyState $status_state;

    private PropertyState $synced_state;

    /**
     * Built once per instance from $TYPE, which is already set because static initializers run
     * before any constructor. Transient keeps it out of Java serialization, and it is rebuilt in
     * every constructor, including the Parcel one.
     */
    private final transient EntityProxy<HistoryItem> $proxy = new EntityProxy<>(this, $TYPE);

    public HistoryItem() {
    }

    /**
     * Restores field values from a Parcel through the superclass. The proxy is still created by
     * the field initializer, but the state slots start empty.
     */
    protected HistoryItem(Parcel in) {
        super(in);
    }

    /**
     * Unboxes the value from the proxy, so a null key, as on an object not yet inserted and
     * loaded, would throw a NullPointerException instead of returning zero.
     */
    public long getId() {
        return $proxy.get(ID).longValue();
    }

    public Date getDate() {
        return $proxy.get(DATE);
    }

    /**
     * Writing through the proxy rather than the field records the change in $date_state, so a
     * later update knows this column is dirty; the other setters follow the same path.
     */
    public void setDate(Date date) {
        $proxy.set(DATE, date);
    }

    public DeliveredEnum getActualDeliveryOption() {
        return $proxy.get(ACTUAL_DELIVERY_OPTION);
    }

    public void setActualDeliveryOption(DeliveredEnum actualDeliveryOption) {
        $proxy.set(ACTUAL_DELIVERY_OPTION, actualDeliveryOption);
    }

    public String getCancellationReason() {
        return $proxy.get(CANCELLATION_REASON);
    }

    public void setCancellationReason(String cancellationReason) {
        $proxy.set(CANCELLATION_REASON, cancellationReason);
    }

    public Long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    public void setOrderId(Long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    public OrderStatus getStatus() {
        return $proxy.get(STATUS);
    }

    public void setStatus(OrderStatus status) {
        $proxy.set(STATUS, status);
    }

    /**
     * The proxy returns a boxed Boolean; the non-null mapping of SYNCED keeps the unboxing here
     * from failing on loaded rows.
     */
    public boolean isSynced() {
        return $proxy.get(SYNCED).booleanValue();
    }

    /**
     * The primitive argument is boxed for the proxy call, and the change is recorded like any
     * other setter.
     */
    public void setSynced(boolean synced) {
        $proxy.set(SYNCED, synced);
    }

    public String getDriverCancellationNote() {
        return $proxy.get(DRIVER_CANCELLATION_NOTE);
    }

    public void setDriverCancellationNote(String driverCancellationNote) {
        $proxy.set(DRIVER_CANCELLATION_NOTE, driverCancellationNote);
    }

    /**
     * Equality is delegated to the proxies, which compare this entity's mapped attribute values
     * rather than object identity.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof HistoryItem) && ((HistoryItem) o).$proxy.equals(this.$proxy);
    }

    /**
     * Uses the same proxy as equals, so objects that are equal also share a hash code, as HashMap
     * and HashSet require.
     */
    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * The text comes from the proxy's description of the entity.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }
}
