/*
 * Maps call-log rows in the table "record_table" to PhoneRecord objects through the requery
 * library. Each static attribute names one column and carries two accessor objects: one reads or
 * writes the record's backing value field, and one reads or writes that field's PropertyState
 * slot. The $TYPE descriptor gathers every attribute with a factory and a proxy lookup, and each
 * instance builds its own EntityProxy from $TYPE. All public getters and setters go through that
 * proxy rather than touching fields directly, so the store sees every read and write.
 */
package com.miretor.wingdriver.db.model;

import io.requery.Persistable;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Entity class whose public accessors go through $proxy; the raw value fields it reads are reached
 * only through the attribute accessors below, and its own fields hold per-column PropertyState
 * plus the proxy itself.
 */
public class PhoneRecord extends AbstractPhoneRecord implements Persistable {

    /**
     * Primary key column "id": marked key, generated and read-only, so the database supplies the
     * value on insert and the class exposes a getter but no setter for it.
     */
    public static final NumericAttribute<PhoneRecord, Long> ID =
            new AttributeBuilder<PhoneRecord, Long>("id", long.class)
                    .setProperty(new LongProperty<PhoneRecord>() {
                        // Boxed read used when the proxy asks for the value as an object; it
                        // autoboxes the long backing field.
                        @Override
                        public Long get(PhoneRecord phoneRecord) {
                            return phoneRecord.id;
                        }

                        // Boxed write; passing null here would fail on unboxing into the long
                        // field, which is acceptable only because the key is non-nullable and
                        // written by the store.
                        @Override
                        public void set(PhoneRecord phoneRecord, Long id) {
                            phoneRecord.id = id;
                        }

                        // Primitive read path offered by LongProperty so the library can skip
                        // boxing when it handles long columns.
                        @Override
                        public long getLong(PhoneRecord phoneRecord) {
                            return phoneRecord.id;
                        }

                        @Override
                        public void setLong(PhoneRecord phoneRecord, long id) {
                            phoneRecord.id = id;
                        }
                    })
                    .setPropertyName("id")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        // State accessor lets the proxy record whether this column is loaded,
                        // modified or fetched, keeping that flag in $id_state rather than inside
                        // the library.
                        @Override
                        public PropertyState get(PhoneRecord entity) {
                            return entity.$id_state;
                        }

                        @Override
                        public void set(PhoneRecord entity, PropertyState value) {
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
     * Maps the Java property "date" to the column "created_date", so queries built from DATE hit
     * created_date even though the getter is named getDate.
     */
    public static final NumericAttribute<PhoneRecord, Long> DATE =
            new AttributeBuilder<PhoneRecord, Long>("created_date", long.class)
                    .setProperty(new LongProperty<PhoneRecord>() {
                        @Override
                        public Long get(PhoneRecord phoneRecord) {
                            return phoneRecord.date;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, Long date) {
                            // Null is ignored rather than unboxed into the long field; for example
                            // set(record, null) leaves an earlier date of 1500 in place instead of
                            // throwing, while the column is still declared nullable.
                            if (date != null) {
                                phoneRecord.date = date;
                            }
                        }

                        @Override
                        public long getLong(PhoneRecord phoneRecord) {
                            return phoneRecord.date;
                        }

                        // Primitive write has no null case, so it always overwrites the field.
                        @Override
                        public void setLong(PhoneRecord phoneRecord, long date) {
                            phoneRecord.date = date;
                        }
                    })
                    .setPropertyName("date")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        // Reads and writes the date column's state slot, used by the proxy to
                        // track changes to this column only.
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$date_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$date_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(true)
                    .setUnique(false)
                    .buildNumeric();

    /**
     * Text column "calledName"; nullable, so a null name is stored and read back as null with no
     * check.
     */
    public final static StringAttribute<PhoneRecord, String> CALLED_NAME =
            new AttributeBuilder<PhoneRecord, String>("calledName", String.class)
                    .setProperty(new Property<PhoneRecord, String>() {
                        @Override
                        public String get(PhoneRecord phoneRecord) {
                            return phoneRecord.calledName;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, String calledName) {
                            phoneRecord.calledName = calledName;
                        }
                    })
                    .setPropertyName("calledName")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$calledName_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$calledName_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(true)
                    .setUnique(false)
                    .buildString();

    /**
     * Non-nullable long column "orderId"; the long backing value means an unset record carries 0
     * rather than null.
     */
    public final static NumericAttribute<PhoneRecord, Long> ORDER_ID =
            new AttributeBuilder<PhoneRecord, Long>("orderId", long.class)
                    .setProperty(new LongProperty<PhoneRecord>() {
                        @Override
                        public Long get(PhoneRecord phoneRecord) {
                            return phoneRecord.orderId;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, Long orderId) {
                            phoneRecord.orderId = orderId;
                        }

                        @Override
                        public long getLong(PhoneRecord phoneRecord) {
                            return phoneRecord.orderId;
                        }

                        @Override
                        public void setLong(PhoneRecord phoneRecord, long orderId) {
                            phoneRecord.orderId = orderId;
                        }
                    })
                    .setPropertyName("orderId")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        // State slot for orderId, which lets the proxy decide whether this column
                        // needs writing on update.
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$orderId_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$orderId_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(false)
                    .setUnique(false)
                    .buildNumeric();

    /**
     * Uses a plain Property with the boxed Integer class rather than an IntProperty, so null can
     * pass straight through to the column; that matches getDuration returning Integer.
     */
    public static final NumericAttribute<PhoneRecord, Integer> DURATION =
            new AttributeBuilder<PhoneRecord, Integer>("duration", Integer.class)
                    .setProperty(new Property<PhoneRecord, Integer>() {
                        @Override
                        public Integer get(PhoneRecord phoneRecord) {
                            return phoneRecord.duration;
                        }

                        // Direct assignment, no null guard, so setDuration(null) clears the stored
                        // duration.
                        @Override
                        public void set(PhoneRecord phoneRecord, Integer duration) {
                            phoneRecord.duration = duration;
                        }
                    })
                    .setPropertyName("duration")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$duration_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$duration_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(true)
                    .setUnique(false)
                    .buildNumeric();

    /**
     * Nullable text column "callDirection"; the accessors store whatever string is given, with no
     * validation of its content.
     */
    public static final StringAttribute<PhoneRecord, String> CALL_DIRECTION =
            new AttributeBuilder<PhoneRecord, String>("callDirection", String.class)
                    .setProperty(new Property<PhoneRecord, String>() {
                        @Override
                        public String get(PhoneRecord phoneRecord) {
                            return phoneRecord.callDirection;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, String callDirection) {
                            phoneRecord.callDirection = callDirection;
                        }
                    })
                    .setPropertyName("callDirection")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$callDirection_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$callDirection_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(true)
                    .setUnique(false)
                    .buildString();

    /**
     * Nullable text column "filePath"; values pass through unchanged in both directions.
     */
    public static final StringAttribute<PhoneRecord, String> FILE_PATH =
            new AttributeBuilder<PhoneRecord, String>("filePath", String.class)
                    .setProperty(new Property<PhoneRecord, String>() {
                        @Override
                        public String get(PhoneRecord phoneRecord) {
                            return phoneRecord.filePath;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, String filePath) {
                            phoneRecord.filePath = filePath;
                        }
                    })
                    .setPropertyName("filePath")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$filePath_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$filePath_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(true)
                    .setUnique(false)
                    .buildString();

    /**
     * Boolean column "synced", declared as a QueryAttribute and finished with build() because
     * boolean has neither a numeric nor a string builder; non-nullable, so it always holds true or
     * false.
     */
    public static final QueryAttribute<PhoneRecord, Boolean> SYNCED =
            new AttributeBuilder<PhoneRecord, Boolean>("synced", boolean.class)
                    .setProperty(new BooleanProperty<PhoneRecord>() {
                        @Override
                        public Boolean get(PhoneRecord phoneRecord) {
                            return phoneRecord.synced;
                        }

                        // Boxed write unboxes into the boolean field, so a null argument would
                        // throw here.
                        @Override
                        public void set(PhoneRecord phoneRecord, Boolean synced) {
                            phoneRecord.synced = synced;
                        }

                        // Primitive boolean path offered by BooleanProperty, letting the library
                        // read the flag without boxing.
                        @Override
                        public boolean getBoolean(PhoneRecord phoneRecord) {
                            return phoneRecord.synced;
                        }

                        @Override
                        public void setBoolean(PhoneRecord phoneRecord, boolean synced) {
                            phoneRecord.synced = synced;
                        }
                    })
                    .setPropertyName("synced")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        // State slot for synced, flipped by the proxy when setSynced marks the
                        // flag changed.
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$synced_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$synced_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(false)
                    .setUnique(false)
                    .build();

    /**
     * Nullable text column "number"; no formatting or trimming is applied on the way in or out.
     */
    public static final StringAttribute<PhoneRecord, String> NUMBER =
            new AttributeBuilder<PhoneRecord, String>("number", String.class)
                    .setProperty(new Property<PhoneRecord, String>() {
                        @Override
                        public String get(PhoneRecord phoneRecord) {
                            return phoneRecord.number;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, String number) {
                            phoneRecord.number = number;
                        }
                    })
                    .setPropertyName("number")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$number_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$number_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(true)
                    .setUnique(false)
                    .buildString();

    /**
     * Non-nullable int column "coming", declared with int.class and an IntProperty so the
     * primitive getInt and setInt path is available.
     */
    public static final NumericAttribute<PhoneRecord, Integer> COMING =
            new AttributeBuilder<PhoneRecord, Integer>("coming", int.class)
                    .setProperty(new IntProperty<PhoneRecord>() {
                        @Override
                        public Integer get(PhoneRecord phoneRecord) {
                            return phoneRecord.coming;
                        }

                        // Boxed write unboxes into the int field, so a null would throw; the
                        // column is non-nullable.
                        @Override
                        public void set(PhoneRecord phoneRecord, Integer coming) {
                            phoneRecord.coming = coming;
                        }

                        @Override
                        public int getInt(PhoneRecord phoneRecord) {
                            return phoneRecord.coming;
                        }

                        @Override
                        public void setInt(PhoneRecord phoneRecord, int coming) {
                            phoneRecord.coming = coming;
                        }
                    })
                    .setPropertyName("coming")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        // State slot for the coming column, tracked apart from every other column.
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$coming_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$coming_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(false)
                    .setUnique(false)
                    .buildNumeric();

    /**
     * Nullable text column "callerName", the counterpart of CALLED_NAME with identical
     * pass-through accessors.
     */
    public final static StringAttribute<PhoneRecord, String> CALLER_NAME =
            new AttributeBuilder<PhoneRecord, String>("callerName", String.class)
                    .setProperty(new Property<PhoneRecord, String>() {
                        @Override
                        public String get(PhoneRecord phoneRecord) {
                            return phoneRecord.callerName;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, String callerName) {
                            phoneRecord.callerName = callerName;
                        }
                    })
                    .setPropertyName("callerName")
                    .setPropertyState(new Property<PhoneRecord, PropertyState>() {
                        @Override
                        public PropertyState get(PhoneRecord phoneRecord) {
                            return phoneRecord.$callerName_state;
                        }

                        @Override
                        public void set(PhoneRecord phoneRecord, PropertyState value) {
                            phoneRecord.$callerName_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(true)
                    .setUnique(false)
                    .buildString();

    /**
     * Table descriptor for "record_table". It must be declared after every attribute it adds,
     * because static initializers run in textual order and a reference to a later attribute would
     * still be null when addAttribute runs. The entity is cacheable, mutable and not a view.
     */
    public static final Type<PhoneRecord> $TYPE =
            new TypeBuilder<>(PhoneRecord.class, "record_table")
                    .setBaseType(AbstractPhoneRecord.class)
                    .setCacheable(true)
                    .setImmutable(false)
                    .setReadOnly(false)
                    .setStateless(false)
                    .setView(false)
                    .setFactory(new Supplier<PhoneRecord>() {
                        // Factory the store calls to create a blank entity before filling it from
                        // a result row; each call returns a fresh instance whose proxy is already
                        // built.
                        @Override
                        public PhoneRecord get() {
                            return new PhoneRecord();
                        }
                    })
                    .setProxyProvider(new Function<PhoneRecord, EntityProxy<PhoneRecord>>() {
                        // Gives the library each entity's own proxy, through which it reads and
                        // writes attribute values and states.
                        @Override
                        public EntityProxy<PhoneRecord> apply(PhoneRecord entity) {
                            return entity.$proxy;
                        }
                    })
                    .addAttribute(DATE)
                    .addAttribute(NUMBER)
                    .addAttribute(COMING)
                    .addAttribute(ORDER_ID)
                    .addAttribute(CALL_DIRECTION)
                    .addAttribute(SYNCED)
                    .addAttribute(CALLER_NAME)
                    .addAttribute(ID)
                    .addAttribute(CALLED_NAME)
                    .addAttribute(FILE_PATH)
                    .addAttribute(DURATION)
                    .build();

    /**
     * One PropertyState slot per column, reached only through the state accessors above; each
     * starts null until the proxy sets it.
     */
    private PropertyState $callDirection_state;

    private PropertyState $calledName_state;

    private PropertyState $callerName_state;

    private PropertyState $coming_state;

    private PropertyState $date_state;

    private PropertyState $duration_state;

    private PropertyState $filePath_state;

    private PropertyState $id_state;

    private PropertyState $number_state;

    private PropertyState $orderId_state;

    private PropertyState $synced_state;

    /**
     * Built once per instance from $TYPE, which is already initialized because static fields are
     * set before any instance exists; transient keeps it out of Java serialization.
     */
    private final transient EntityProxy<PhoneRecord> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * Reads the key through the proxy and unboxes it to long; there is no setter because ID is
     * read-only.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Returns the created_date value as a long; with the null-ignoring setter on DATE, a null from
     * the database leaves the previous field value in place.
     */
    public long getDate() {
        return $proxy.get(DATE);
    }

    /**
     * The long is boxed and handed to the proxy, which stores it through DATE's accessor and
     * records the change in $date_state, so a later update writes created_date.
     */
    public void setDate(long rhs) {
        $proxy.set(DATE, rhs);
    }

    /**
     * Returns the stored called name, which may be null.
     */
    public String getCalledName() {
        return $proxy.get(CALLED_NAME);
    }

    /**
     * Writes through the proxy so the change is tracked for the next update.
     */
    public void setCalledName(String rhs) {
        $proxy.set(CALLED_NAME, rhs);
    }

    /**
     * Unboxes orderId; the column is non-nullable, so a never-set record reads 0.
     */
    public long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    /**
     * For example setOrderId(42) stores 42 in the backing field via ORDER_ID and flags its state,
     * so the store then writes orderId = 42.
     */
    public void setOrderId(long rhs) {
        $proxy.set(ORDER_ID, rhs);
    }

    /**
     * Returns the boxed duration, so callers must handle null.
     */
    public Integer getDuration() {
        return $proxy.get(DURATION);
    }

    /**
     * Accepts null, which clears the duration column.
     */
    public void setDuration(Integer rhs) {
        $proxy.set(DURATION, rhs);
    }

    /**
     * Returns the direction text as stored, possibly null.
     */
    public String getCallDirection() {
        return $proxy.get(CALL_DIRECTION);
    }

    /**
     * Stores the direction text through the proxy without checking its value.
     */
    public void setCallDirection(String rhs) {
        $proxy.set(CALL_DIRECTION, rhs);
    }

    /**
     * Returns the stored path string, possibly null.
     */
    public String getFilePath() {
        return $proxy.get(FILE_PATH);
    }

    /**
     * Records a new path via the proxy; the string is not checked against the file system.
     */
    public void setFilePath(String rhs) {
        $proxy.set(FILE_PATH, rhs);
    }

    /**
     * Unboxes the synced flag read through the proxy; the column is non-nullable, so it is always
     * true or false.
     */
    public boolean isSynced() {
        return $proxy.get(SYNCED);
    }

    /**
     * Setting the flag goes through the proxy so its state is marked and the new value is
     * persisted on the next update.
     */
    public void setSynced(boolean rhs) {
        $proxy.set(SYNCED, rhs);
    }

    /**
     * Returns the number text exactly as stored, possibly null.
     */
    public String getNumber() {
        return $proxy.get(NUMBER);
    }

    /**
     * Stores the number as given, with no formatting applied.
     */
    public void setNumber(String rhs) {
        $proxy.set(NUMBER, rhs);
    }

    /**
     * Unboxes the coming value; non-nullable, so an unset record reads 0.
     */
    public int getComing() {
        return $proxy.get(COMING);
    }

    /**
     * Writes the int through the proxy, which tracks the change in $coming_state.
     */
    public void setComing(int rhs) {
        $proxy.set(COMING, rhs);
    }

    /**
     * Returns the caller name as stored, possibly null.
     */
    public String getCallerName() {
        return $proxy.get(CALLER_NAME);
    }

    /**
     * Stores the caller name through the proxy so the change is tracked.
     */
    public void setCallerName(String rhs) {
        $proxy.set(CALLER_NAME, rhs);
    }

    /**
     * Equality is delegated entirely to the proxies, so two records are equal exactly when their
     * proxies are equal; a non-PhoneRecord argument, including null, returns false.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof PhoneRecord && ((PhoneRecord) other).$proxy.equals($proxy);
    }

    /**
     * Hash comes from the same proxy used by equals, keeping the two consistent for use in hash
     * sets and maps.
     */
    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * Text form is whatever the proxy produces, so it reflects the values the proxy holds for this
     * record.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }
}
