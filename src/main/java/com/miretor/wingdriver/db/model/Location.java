/*
 * Describes a Location record to the requery persistence library and routes all access to its
 * columns through an entity proxy. Each static attribute pairs a value accessor with a state
 * accessor. The value accessor reads or writes the matching field inherited from AbstractLocation
 * directly, and the state accessor works on a private PropertyState field of this class. $TYPE
 * gathers all sixteen attributes together with a factory and a proxy provider, and each instance
 * builds its own EntityProxy from $TYPE. The public getters and setters, equals, hashCode and
 * toString all go through that proxy, so the attributes must be initialized before $TYPE, and
 * $TYPE before any instance exists.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.AddressType;

import io.requery.Persistable;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.DoubleProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Implementing Persistable lets requery treat the class as an entity. The column values themselves
 * live in fields inherited from AbstractLocation, while this class adds only the per-column state
 * fields, the proxy and the accessors that wrap it.
 */
public class Location extends AbstractLocation implements Persistable {

    /**
     * Key attribute of the entity, and the only one of the sixteen marked with setKey(true).
     * setGenerated(false) means the stored key is whatever the instance holds in id, not a value
     * assigned by the database. It is also not nullable.
     */
    public static final NumericAttribute<Location, Long> ID = new AttributeBuilder<Location, Long>("id", long.class)
            .setProperty(new LongProperty<Location>() {
                // Boxed read used on the proxy's generic get path. It reads the field directly
                // instead of calling getId, because getId itself asks the proxy, which would call
                // back here and never return.
                @Override
                public Long get(Location instance) {
                    return instance.id;
                }

                // Primitive form of the read, so the key can be fetched as a long without boxing.
                // It returns the same field as the boxed get above, so the two can never disagree.
                @Override
                public long getLong(Location instance) {
                    return instance.id;
                }

                // Boxed write used when the proxy assigns the key. It writes the field directly,
                // not through setId, for the same reason the read avoids getId: setId goes through
                // the proxy, which would call back into this property.
                @Override
                public void set(Location instance, Long value) {
                    instance.id = value;
                }

                // Primitive write path into the same field as the boxed set, used when the value
                // arrives as a long and needs no boxing.
                @Override
                public void setLong(Location instance, long value) {
                    instance.id = value;
                }
            })
            .setPropertyName("id")
            .setPropertyState(new Property<Location, PropertyState>() {
                // State accessor for the key. The proxy keeps the id column's PropertyState, such
                // as whether the value was loaded or modified, in $id_state rather than in a
                // structure of its own.
                @Override
                public PropertyState get(Location instance) {
                    return instance.$id_state;
                }

                // Called by the proxy whenever the id column's state changes, for example after
                // setId. Before the first call the field is null, since it has no initializer.
                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$id_state = value;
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
     * Latitude column, a non-nullable double. buildNumeric yields a NumericAttribute, so queries
     * can use numeric comparisons on it, such as ranges over a bounding box together with lon.
     */
    public static final NumericAttribute<Location, Double> LAT = new AttributeBuilder<Location, Double>("lat", double.class)
            .setProperty(new DoubleProperty<Location>() {
                @Override
                public Double get(Location instance) {
                    return instance.lat;
                }

                // Primitive read that lets the proxy hand back lat as a double without creating a
                // Double.
                @Override
                public double getDouble(Location instance) {
                    return instance.lat;
                }

                @Override
                public void set(Location instance, Double value) {
                    instance.lat = value;
                }

                // Primitive write into the inherited lat field, bypassing setLat for the same
                // reason the ID property bypasses setId.
                @Override
                public void setDouble(Location instance, double value) {
                    instance.lat = value;
                }
            })
            .setPropertyName("lat")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$lat_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$lat_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .buildNumeric();

    /**
     * Nullable string column. buildString returns a StringAttribute, which adds string-specific
     * query operations on top of the plain equality tests that build() gives.
     */
    public static final StringAttribute<Location, String> PHONE_FORMATTED = new AttributeBuilder<Location, String>("phoneFormatted", String.class)
            .setProperty(new Property<Location, String>() {
                // Plain Property rather than a typed primitive one, since a String has no unboxed
                // form. Both get and set go straight to the inherited field.
                @Override
                public String get(Location instance) {
                    return instance.phoneFormatted;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.phoneFormatted = value;
                }
            })
            .setPropertyName("phoneFormatted")
            .setPropertyState(new Property<Location, PropertyState>() {
                // Same state pattern as every other attribute: the proxy reads and writes
                // $phoneFormatted_state here and never touches the value field to learn the
                // column's state.
                @Override
                public PropertyState get(Location instance) {
                    return instance.$phoneFormatted_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$phoneFormatted_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Nullable string column, built the same way as phoneFormatted. Because setNullable(true) is
     * set, a null neighborhood is a valid stored value and not a missing one.
     */
    public static final StringAttribute<Location, String> NEIGHBORHOOD = new AttributeBuilder<Location, String>("neighborhood", String.class)
            .setProperty(new Property<Location, String>() {
                @Override
                public String get(Location instance) {
                    return instance.neighborhood;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.neighborhood = value;
                }
            })
            .setPropertyName("neighborhood")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$neighborhood_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$neighborhood_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Free-text address column, also nullable. It is stored independently of lat and lon; nothing
     * in this class derives one from the other.
     */
    public static final StringAttribute<Location, String> ADDRESS = new AttributeBuilder<Location, String>("address", String.class)
            .setProperty(new Property<Location, String>() {
                @Override
                public String get(Location instance) {
                    return instance.address;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.address = value;
                }
            })
            .setPropertyName("address")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$address_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$address_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Non-nullable boolean column. build() rather than buildNumeric or buildString yields a plain
     * QueryAttribute, which supports equality tests in queries but no numeric or string
     * operations.
     */
    public static final QueryAttribute<Location, Boolean> PICKUP = new AttributeBuilder<Location, Boolean>("pickup", boolean.class)
            .setProperty(new BooleanProperty<Location>() {
                @Override
                public Boolean get(Location instance) {
                    return instance.pickup;
                }

                // Primitive read of pickup. isPickup does not rely on it directly: it calls the
                // proxy's generic get and unboxes the Boolean it returns.
                @Override
                public boolean getBoolean(Location instance) {
                    return instance.pickup;
                }

                @Override
                public void set(Location instance, Boolean value) {
                    instance.pickup = value;
                }

                @Override
                public void setBoolean(Location instance, boolean value) {
                    instance.pickup = value;
                }
            })
            .setPropertyName("pickup")
            .setPropertyState(new Property<Location, PropertyState>() {
                // State slot access for pickup. Boolean columns track loaded and modified state
                // exactly as the string columns do.
                @Override
                public PropertyState get(Location instance) {
                    return instance.$pickup_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$pickup_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Nullable email text, stored as given. No format is checked here; any validation would have
     * to happen before setEmail is called.
     */
    public static final StringAttribute<Location, String> EMAIL = new AttributeBuilder<Location, String>("email", String.class)
            .setProperty(new Property<Location, String>() {
                @Override
                public String get(Location instance) {
                    return instance.email;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.email = value;
                }
            })
            .setPropertyName("email")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$email_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$email_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * The column, the property name and the inherited field all use the underscore spelling
     * third_phone. The accessors keep it too, as getThird_phone and setThird_phone, so renaming
     * any one of these means renaming the others.
     */
    public static final StringAttribute<Location, String> THIRD_PHONE = new AttributeBuilder<Location, String>("third_phone", String.class)
            .setProperty(new Property<Location, String>() {
                @Override
                public String get(Location instance) {
                    return instance.third_phone;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.third_phone = value;
                }
            })
            .setPropertyName("third_phone")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$third_phone_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$third_phone_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Nullable contact name, stored separately from companyName; a Location may carry either, both
     * or neither.
     */
    public static final StringAttribute<Location, String> CONTACT_NAME = new AttributeBuilder<Location, String>("contactName", String.class)
            .setProperty(new Property<Location, String>() {
                @Override
                public String get(Location instance) {
                    return instance.contactName;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.contactName = value;
                }
            })
            .setPropertyName("contactName")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$contactName_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$contactName_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Raw phone text, held alongside the separate phoneFormatted column. The two are independent
     * attributes, and nothing in this class keeps them in step when one changes.
     */
    public static final StringAttribute<Location, String> PHONE = new AttributeBuilder<Location, String>("phone", String.class)
            .setProperty(new Property<Location, String>() {
                @Override
                public String get(Location instance) {
                    return instance.phone;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.phone = value;
                }
            })
            .setPropertyName("phone")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$phone_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$phone_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Nullable free-text details column with the same String property and state pattern as the
     * other text columns.
     */
    public static final StringAttribute<Location, String> DETAILS = new AttributeBuilder<Location, String>("details", String.class)
            .setProperty(new Property<Location, String>() {
                @Override
                public String get(Location instance) {
                    return instance.details;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.details = value;
                }
            })
            .setPropertyName("details")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$details_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$details_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Longitude, the partner of lat. Both are non-nullable doubles read through DoubleProperty, so
     * getLat and getLon return plain doubles with no null case to handle.
     */
    public static final NumericAttribute<Location, Double> LON = new AttributeBuilder<Location, Double>("lon", double.class)
            .setProperty(new DoubleProperty<Location>() {
                @Override
                public Double get(Location instance) {
                    return instance.lon;
                }

                // Primitive read of lon, avoiding a Double allocation when the proxy needs the raw
                // value.
                @Override
                public double getDouble(Location instance) {
                    return instance.lon;
                }

                @Override
                public void set(Location instance, Double value) {
                    instance.lon = value;
                }

                @Override
                public void setDouble(Location instance, double value) {
                    instance.lon = value;
                }
            })
            .setPropertyName("lon")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$lon_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$lon_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .buildNumeric();

    /**
     * Second phone number. It uses the same underscore spelling as third_phone in its column name,
     * field and accessors.
     */
    public static final StringAttribute<Location, String> SECOND_PHONE = new AttributeBuilder<Location, String>("second_phone", String.class)
            .setProperty(new Property<Location, String>() {
                @Override
                public String get(Location instance) {
                    return instance.second_phone;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.second_phone = value;
                }
            })
            .setPropertyName("second_phone")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$second_phone_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$second_phone_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Second non-nullable boolean column. Like pickup, it is built with build() and exposed
     * through an is-prefixed getter that unboxes the proxy's value.
     */
    public static final QueryAttribute<Location, Boolean> CONFIRMED_BY_RECIPIENT = new AttributeBuilder<Location, Boolean>("confirmedByRecipient", boolean.class)
            .setProperty(new BooleanProperty<Location>() {
                @Override
                public Boolean get(Location instance) {
                    return instance.confirmedByRecipient;
                }

                // Primitive read of the inherited confirmedByRecipient field, used without boxing.
                @Override
                public boolean getBoolean(Location instance) {
                    return instance.confirmedByRecipient;
                }

                @Override
                public void set(Location instance, Boolean value) {
                    instance.confirmedByRecipient = value;
                }

                @Override
                public void setBoolean(Location instance, boolean value) {
                    instance.confirmedByRecipient = value;
                }
            })
            .setPropertyName("confirmedByRecipient")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$confirmedByRecipient_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$confirmedByRecipient_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * The only enum-typed column. It uses a plain Property because AddressType has no primitive
     * form. Since it is nullable, getAddressType can return null, and a switch on a null enum
     * throws NullPointerException.
     */
    public static final QueryAttribute<Location, AddressType> ADDRESS_TYPE = new AttributeBuilder<Location, AddressType>("addressType", AddressType.class)
            .setProperty(new Property<Location, AddressType>() {
                @Override
                public AddressType get(Location instance) {
                    return instance.addressType;
                }

                @Override
                public void set(Location instance, AddressType value) {
                    instance.addressType = value;
                }
            })
            .setPropertyName("addressType")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$addressType_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$addressType_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .build();

    /**
     * Nullable company name, the last of the text columns; its accessors follow the same proxy
     * pattern as the rest.
     */
    public static final StringAttribute<Location, String> COMPANY_NAME = new AttributeBuilder<Location, String>("companyName", String.class)
            .setProperty(new Property<Location, String>() {
                @Override
                public String get(Location instance) {
                    return instance.companyName;
                }

                @Override
                public void set(Location instance, String value) {
                    instance.companyName = value;
                }
            })
            .setPropertyName("companyName")
            .setPropertyState(new Property<Location, PropertyState>() {
                @Override
                public PropertyState get(Location instance) {
                    return instance.$companyName_state;
                }

                @Override
                public void set(Location instance, PropertyState value) {
                    instance.$companyName_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();


    /**
     * Must stay below all sixteen attribute declarations. Static fields initialize in textual
     * order, so if this moved above any attribute, addAttribute would receive null for it.
     * Cacheable and not immutable lets requery keep instances in its entity cache and track
     * changes made to them.
     */
    public static final Type<Location> $TYPE =
            new TypeBuilder<>(Location.class, "Location")
            .setBaseType(AbstractLocation.class)
            .setCacheable(true)
            .setImmutable(false)
            .setReadOnly(false)
            .setStateless(false)
            .setView(false)
            .setFactory(new Supplier<Location>() {
                // Factory that requery uses when it needs a fresh instance, for example to fill
                // one from a row. It relies on the public no-argument constructor, which leaves
                // every state field null.
                @Override
                public Location get() {
                    return new Location();
                }
            })
            .setProxyProvider(new Function<Location, EntityProxy<Location>>() {
                // Hands requery each instance's own proxy, so the library and this class's getters
                // and setters share one record of values and states for that instance.
                @Override
                public EntityProxy<Location> apply(Location entity) {
                    return entity.$proxy;
                }
            })
                .addAttribute(CONTACT_NAME)
                .addAttribute(CONFIRMED_BY_RECIPIENT)
                .addAttribute(DETAILS)
                .addAttribute(PHONE)
                .addAttribute(ADDRESS_TYPE)
                .addAttribute(LON)
                .addAttribute(EMAIL)
                .addAttribute(COMPANY_NAME)
                .addAttribute(PHONE_FORMATTED)
                .addAttribute(THIRD_PHONE)
                .addAttribute(ADDRESS)
                .addAttribute(NEIGHBORHOOD)
                .addAttribute(ID)
                .addAttribute(PICKUP)
                .addAttribute(LAT)
                .addAttribute(SECOND_PHONE)
            .build();

    /**
     * One proxy per instance, built against $TYPE. transient keeps it out of Java serialization.
     * Instance initializers run only after the superclass constructor returns, so $proxy is still
     * null while AbstractLocation's constructor runs, and nothing reached from there may call the
     * accessors below.
     */
    private final transient EntityProxy<Location> $proxy =
            new EntityProxy<>(this, $TYPE);

    /**
     * Per-column state for id, written only through the state property of ID. Each field below
     * plays the same role for its own attribute, and all of them start as null.
     */
    private PropertyState $id_state;

    private PropertyState $lat_state;

    private PropertyState $phoneFormatted_state;

    private PropertyState $neighborhood_state;

    private PropertyState $address_state;

    private PropertyState $pickup_state;

    private PropertyState $email_state;

    private PropertyState $third_phone_state;

    private PropertyState $contactName_state;

    private PropertyState $phone_state;

    private PropertyState $details_state;

    private PropertyState $lon_state;

    private PropertyState $second_phone_state;

    private PropertyState $confirmedByRecipient_state;

    private PropertyState $addressType_state;

    private PropertyState $companyName_state;

    /**
     * No-argument constructor used by the $TYPE factory. It leaves every column at whatever the
     * inherited fields start with.
     */
    public Location() {
    }

    /**
     * Passes the parcel on to AbstractLocation. This class adds no state of its own here, so every
     * PropertyState field stays null until the proxy assigns one.
     */
    protected Location(Parcel parcel) {
        super(parcel);
    }

    /**
     * Returns the value of id.
     * @return id
     */
    public long getId() {
        // Reads through the proxy so the read can take part in state tracking. longValue unboxes
        // the Long that the proxy obtains from the ID property.
        return $proxy.get(ID).longValue();
    }

    /**
     * Sets the value of id.
     * @param id new value
     */
    public void setId(long id) {
        // Autoboxes id to a Long and lets the proxy write it through the ID property and record
        // the change in $id_state. Assigning the inherited field directly would skip that state
        // update.
        $proxy.set(ID, id);
    }

    /**
     * Returns the value of lat.
     * @return lat
     */
    public double getLat() {
        // Unboxes the Double that the proxy returns for lat. The column is declared non-nullable,
        // matching the primitive return type.
        return $proxy.get(LAT).doubleValue();
    }

    /**
     * Sets the value of lat.
     * @param lat new value
     */
    public void setLat(double lat) {
        // Setting through the proxy records lat as changed. Writing the field directly would leave
        // $lat_state untouched, so requery would not see the change.
        $proxy.set(LAT, lat);
    }

    /**
     * Returns the value of phoneFormatted.
     * @return phoneFormatted
     */
    public String getPhoneFormatted() {
        return $proxy.get(PHONE_FORMATTED);
    }

    /**
     * Sets the value of phoneFormatted.
     * @param phoneFormatted new value
     */
    public void setPhoneFormatted(String phoneFormatted) {
        // Passing null is allowed here, because PHONE_FORMATTED is declared nullable.
        $proxy.set(PHONE_FORMATTED, phoneFormatted);
    }

    /**
     * Returns the value of neighborhood.
     * @return neighborhood
     */
    public String getNeighborhood() {
        return $proxy.get(NEIGHBORHOOD);
    }

    /**
     * Sets the value of neighborhood.
     * @param neighborhood new value
     */
    public void setNeighborhood(String neighborhood) {
        // Goes through the proxy like every setter, so a change to neighborhood is tracked in
        // $neighborhood_state.
        $proxy.set(NEIGHBORHOOD, neighborhood);
    }

    /**
     * Returns the value of address.
     * @return address
     */
    public String getAddress() {
        return $proxy.get(ADDRESS);
    }

    /**
     * Sets the value of address.
     * @param address new value
     */
    public void setAddress(String address) {
        // Null is a valid address because the attribute is nullable; the proxy records that null
        // like any other value.
        $proxy.set(ADDRESS, address);
    }

    /**
     * Returns the value of pickup.
     * @return pickup
     */
    public boolean isPickup() {
        // The proxy returns a Boolean, and booleanValue turns it into the primitive that the
        // signature promises.
        return $proxy.get(PICKUP).booleanValue();
    }

    /**
     * Sets the value of pickup.
     * @param pickup new value
     */
    public void setPickup(boolean pickup) {
        // Autoboxes the flag and routes it through the proxy so that $pickup_state reflects the
        // change.
        $proxy.set(PICKUP, pickup);
    }

    /**
     * Returns the value of email.
     * @return email
     */
    public String getEmail() {
        return $proxy.get(EMAIL);
    }

    /**
     * Sets the value of email.
     * @param email new value
     */
    public void setEmail(String email) {
        // No format check is made here; the string is passed to the proxy exactly as given.
        $proxy.set(EMAIL, email);
    }

    /**
     * Returns the value of third_phone.
     * @return third_phone
     */
    public String getThird_phone() {
        // Reads the underscore-named column through the proxy; the result may be null.
        return $proxy.get(THIRD_PHONE);
    }

    /**
     * Sets the value of third_phone.
     * @param third_phone new value
     */
    public void setThird_phone(String third_phone) {
        // Writes third_phone through the proxy, so the change is tracked in $third_phone_state.
        $proxy.set(THIRD_PHONE, third_phone);
    }

    /**
     * Returns the value of contactName.
     * @return contactName
     */
    public String getContactName() {
        return $proxy.get(CONTACT_NAME);
    }

    /**
     * Sets the value of contactName.
     * @param contactName new value
     */
    public void setContactName(String contactName) {
        // Accepts null, because CONTACT_NAME is nullable; the change is tracked by the proxy.
        $proxy.set(CONTACT_NAME, contactName);
    }

    /**
     * Returns the value of phone.
     * @return phone
     */
    public String getPhone() {
        // Returns the raw phone text. Any formatted form must be read separately through
        // getPhoneFormatted.
        return $proxy.get(PHONE);
    }

    /**
     * Sets the value of phone.
     * @param phone new value
     */
    public void setPhone(String phone) {
        // Updates only the phone column. phoneFormatted is left as it was, so callers that change
        // one may also need to change the other.
        $proxy.set(PHONE, phone);
    }

    /**
     * Returns the value of details.
     * @return details
     */
    public String getDetails() {
        // Reads details through the proxy; the result may be null, since the attribute is
        // nullable.
        return $proxy.get(DETAILS);
    }

    /**
     * Sets the value of details.
     * @param details new value
     */
    public void setDetails(String details) {
        $proxy.set(DETAILS, details);
    }

    /**
     * Returns the value of lon.
     * @return lon
     */
    public double getLon() {
        // Unboxes the Double that the proxy returns for lon. The column is non-nullable, like lat.
        return $proxy.get(LON).doubleValue();
    }

    /**
     * Sets the value of lon.
     * @param lon new value
     */
    public void setLon(double lon) {
        // Routes the longitude through the proxy so that $lon_state records the change.
        $proxy.set(LON, lon);
    }

    /**
     * Returns the value of second_phone.
     * @return second_phone
     */
    public String getSecond_phone() {
        // Reads the second_phone column through the proxy; the result may be null.
        return $proxy.get(SECOND_PHONE);
    }

    /**
     * Sets the value of second_phone.
     * @param second_phone new value
     */
    public void setSecond_phone(String second_phone) {
        // Writes second_phone through the proxy, so the change is tracked in $second_phone_state.
        $proxy.set(SECOND_PHONE, second_phone);
    }

    /**
     * Returns the value of confirmedByRecipient.
     * @return confirmedByRecipient
     */
    public boolean isConfirmedByRecipient() {
        // Unboxes the proxy's Boolean. The flag is non-nullable, so the primitive return type
        // matches the declared column.
        return $proxy.get(CONFIRMED_BY_RECIPIENT).booleanValue();
    }

    /**
     * Sets the value of confirmedByRecipient.
     * @param confirmedByRecipient new value
     */
    public void setConfirmedByRecipient(boolean confirmedByRecipient) {
        // Autoboxes the flag and lets the proxy record it in $confirmedByRecipient_state.
        $proxy.set(CONFIRMED_BY_RECIPIENT, confirmedByRecipient);
    }

    /**
     * Returns the value of addressType.
     * @return addressType
     */
    public AddressType getAddressType() {
        // May return null, since ADDRESS_TYPE is nullable; check for null before switching on the
        // result.
        return $proxy.get(ADDRESS_TYPE);
    }

    /**
     * Sets the value of addressType.
     * @param addressType new value
     */
    public void setAddressType(AddressType addressType) {
        // Stores the enum through the proxy. How AddressType maps to a column value is left to
        // requery.
        $proxy.set(ADDRESS_TYPE, addressType);
    }

    /**
     * Returns the value of companyName.
     * @return companyName
     */
    public String getCompanyName() {
        // Reads companyName through the proxy; the result may be null, since the attribute is
        // nullable.
        return $proxy.get(COMPANY_NAME);
    }

    /**
     * Sets the value of companyName.
     * @param companyName new value
     */
    public void setCompanyName(String companyName) {
        // Writes through the proxy so that $companyName_state records the change.
        $proxy.set(COMPANY_NAME, companyName);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Location) {
            // Equality is decided by comparing the two proxies, not the objects or their fields.
            // null and non-Location arguments fail the instanceof test and give false, so
            // equals(null) needs no separate null check.
            return ((Location)obj).$proxy.equals($proxy);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same proxy that equals compares, so hashing and equality are based on the same
        // object.
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        // The text also comes from the proxy, so it reflects the proxy's view of the entity rather
        // than any formatting in AbstractLocation.
        return $proxy.toString();
    }
}
