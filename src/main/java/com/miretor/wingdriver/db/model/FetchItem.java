/*
 * Requery entity for fetch items, in which each static attribute describes one stored field. An
 * attribute gives the field's name, Java type and nullability, plus two accessors: one reads and
 * writes the value field on the entity, and the other reads and writes that field's $..._state
 * slot. $TYPE gathers all fourteen attributes together with a factory and a proxy provider, and
 * every instance builds its own EntityProxy from $TYPE. The value fields come from
 * AbstractFetchItem; this class adds only the state slots, the proxy and the accessor methods that
 * pass the matching attribute to the proxy.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.ui.order.fetch.FetchItemStatus;
import com.miretor.wingdriver.ui.order.fetch.MatchTypeEnum;

import io.requery.Persistable;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

import java.math.BigDecimal;
import java.util.List;

/**
 * Requery entity over AbstractFetchItem (no table name given, so the table is "FetchItem"). Every
 * getter and setter goes through $proxy.
 */
public class FetchItem extends AbstractFetchItem implements Persistable {
    /**
     * Photos attribute: the StringListConverter stores the list as JSON text in one column. The
     * raw List.class cast is needed because a class literal cannot carry <String>.
     */
    public static final QueryAttribute<FetchItem, List<String>> PHOTOS = 
    new AttributeBuilder<FetchItem, List<String>>("photos", (Class)List.class)
    .setProperty(new Property<FetchItem, List<String>>() {
        @Override
        public List<String> get(FetchItem entity) {
            // Plain field access with no state change of its own; the proxy pairs it with the
            // state accessor below when it marks a value as loaded or modified.
            return entity.photos;
        }

        @Override
        public void set(FetchItem entity, List<String> value) {
            entity.photos = value;
        }
    })
    .setPropertyName("photos")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        // Lets the proxy keep this attribute's state in $photos_state on the entity itself, one
        // slot per attribute.
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$photos_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$photos_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .setConverter(new com.miretor.wingdriver.db.converters.StringListConverter())
    .build();

    /**
     * Key column. setKey(true) without generation means a row keeps the id the caller sets, and
     * setNullable(true) allows an item that has no id yet.
     */
    public static final NumericAttribute<FetchItem, Long> ID = 
    new AttributeBuilder<FetchItem, Long>("id", Long.class)
    .setProperty(new Property<FetchItem, Long>() {
        @Override
        public Long get(FetchItem entity) {
            return entity.id;
        }

        @Override
        public void set(FetchItem entity, Long value) {
            entity.id = value;
        }
    })
    .setPropertyName("id")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$id_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$id_state = value;
        }
    })
    .setKey(true)
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildNumeric();

    /**
     * buildString gives a StringAttribute, which adds text query operations on top of plain
     * equality.
     */
    public static final StringAttribute<FetchItem, String> ITEM_DESCRIPTION = 
    new AttributeBuilder<FetchItem, String>("itemDescription", String.class)
    .setProperty(new Property<FetchItem, String>() {
        @Override
        public String get(FetchItem entity) {
            return entity.itemDescription;
        }

        @Override
        public void set(FetchItem entity, String value) {
            entity.itemDescription = value;
        }
    })
    .setPropertyName("itemDescription")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$itemDescription_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$itemDescription_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * The second text attribute, set up the same way as ITEM_DESCRIPTION.
     */
    public static final StringAttribute<FetchItem, String> ACTUAL_DESCRIPTION = 
    new AttributeBuilder<FetchItem, String>("actualDescription", String.class)
    .setProperty(new Property<FetchItem, String>() {
        @Override
        public String get(FetchItem entity) {
            return entity.actualDescription;
        }

        @Override
        public void set(FetchItem entity, String value) {
            entity.actualDescription = value;
        }
    })
    .setPropertyName("actualDescription")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$actualDescription_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$actualDescription_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * Enum attribute with no converter, so requery's default handling for enum types decides how
     * it is stored.
     */
    public static final QueryAttribute<FetchItem, MatchTypeEnum> MATCH_TYPE = 
    new AttributeBuilder<FetchItem, MatchTypeEnum>("matchType", MatchTypeEnum.class)
    .setProperty(new Property<FetchItem, MatchTypeEnum>() {
        @Override
        public MatchTypeEnum get(FetchItem entity) {
            return entity.matchType;
        }

        @Override
        public void set(FetchItem entity, MatchTypeEnum value) {
            entity.matchType = value;
        }
    })
    .setPropertyName("matchType")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$matchType_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$matchType_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .build();

    /**
     * Text attribute for the item's name, nullable like every attribute except PAID.
     */
    public static final StringAttribute<FetchItem, String> NAME = 
    new AttributeBuilder<FetchItem, String>("name", String.class)
    .setProperty(new Property<FetchItem, String>() {
        @Override
        public String get(FetchItem entity) {
            return entity.name;
        }

        @Override
        public void set(FetchItem entity, String value) {
            entity.name = value;
        }
    })
    .setPropertyName("name")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$name_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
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
     * Enum attribute like MATCH_TYPE, also without a converter of its own.
     */
    public static final QueryAttribute<FetchItem, FetchItemStatus> STATUS = 
    new AttributeBuilder<FetchItem, FetchItemStatus>("status", FetchItemStatus.class)
    .setProperty(new Property<FetchItem, FetchItemStatus>() {
        @Override
        public FetchItemStatus get(FetchItem entity) {
            return entity.status;
        }

        @Override
        public void set(FetchItem entity, FetchItemStatus value) {
            entity.status = value;
        }
    })
    .setPropertyName("status")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$status_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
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
     * buildNumeric gives a NumericAttribute over BigDecimal, so queries can compare and aggregate
     * on it, for example approxPrice greater than 10.
     */
    public static final NumericAttribute<FetchItem, BigDecimal> APPROX_PRICE = 
    new AttributeBuilder<FetchItem, BigDecimal>("approxPrice", BigDecimal.class)
    .setProperty(new Property<FetchItem, BigDecimal>() {
        @Override
        public BigDecimal get(FetchItem entity) {
            return entity.approxPrice;
        }

        @Override
        public void set(FetchItem entity, BigDecimal value) {
            entity.approxPrice = value;
        }
    })
    .setPropertyName("approxPrice")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$approxPrice_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$approxPrice_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildNumeric();

    /**
     * Declared with the primitive boolean.class and a BooleanProperty, whose getBoolean and
     * setBoolean move the value without boxing. It is the only attribute marked non-nullable.
     */
    public static final QueryAttribute<FetchItem, Boolean> PAID = 
    new AttributeBuilder<FetchItem, Boolean>("paid", boolean.class)
    .setProperty(new BooleanProperty<FetchItem>() {
        @Override
        public Boolean get(FetchItem entity) {
            return entity.paid;
        }

        @Override
        public void set(FetchItem entity, Boolean value) {
            entity.paid = value;
        }

        @Override
        public boolean getBoolean(FetchItem entity) {
            return entity.paid;
        }

        @Override
        public void setBoolean(FetchItem entity, boolean value) {
            entity.paid = value;
        }
    })
    .setPropertyName("paid")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$paid_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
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
     * A single string, unlike PHOTOS, so it needs no converter.
     */
    public static final StringAttribute<FetchItem, String> ACTUAL_PHOTO = 
    new AttributeBuilder<FetchItem, String>("actualPhoto", String.class)
    .setProperty(new Property<FetchItem, String>() {
        @Override
        public String get(FetchItem entity) {
            return entity.actualPhoto;
        }

        @Override
        public void set(FetchItem entity, String value) {
            entity.actualPhoto = value;
        }
    })
    .setPropertyName("actualPhoto")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$actualPhoto_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$actualPhoto_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * Text attribute built the same way as NAME.
     */
    public static final StringAttribute<FetchItem, String> ACTUAL_NAME = 
    new AttributeBuilder<FetchItem, String>("actualName", String.class)
    .setProperty(new Property<FetchItem, String>() {
        @Override
        public String get(FetchItem entity) {
            return entity.actualName;
        }

        @Override
        public void set(FetchItem entity, String value) {
            entity.actualName = value;
        }
    })
    .setPropertyName("actualName")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$actualName_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$actualName_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * Second BigDecimal numeric attribute, built the same way as APPROX_PRICE.
     */
    public static final NumericAttribute<FetchItem, BigDecimal> ACTUAL_PRICE = 
    new AttributeBuilder<FetchItem, BigDecimal>("actualPrice", BigDecimal.class)
    .setProperty(new Property<FetchItem, BigDecimal>() {
        @Override
        public BigDecimal get(FetchItem entity) {
            return entity.actualPrice;
        }

        @Override
        public void set(FetchItem entity, BigDecimal value) {
            entity.actualPrice = value;
        }
    })
    .setPropertyName("actualPrice")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$actualPrice_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$actualPrice_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildNumeric();

    /**
     * Text attribute, nullable, with the same builder settings as the other strings.
     */
    public static final StringAttribute<FetchItem, String> MESSAGE = 
    new AttributeBuilder<FetchItem, String>("message", String.class)
    .setProperty(new Property<FetchItem, String>() {
        @Override
        public String get(FetchItem entity) {
            return entity.message;
        }

        @Override
        public void set(FetchItem entity, String value) {
            entity.message = value;
        }
    })
    .setPropertyName("message")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$message_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$message_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * The last attribute built here; it has to be declared before $TYPE, which registers it.
     */
    public static final StringAttribute<FetchItem, String> SHOP_NAME = 
    new AttributeBuilder<FetchItem, String>("shopName", String.class)
    .setProperty(new Property<FetchItem, String>() {
        @Override
        public String get(FetchItem entity) {
            return entity.shopName;
        }

        @Override
        public void set(FetchItem entity, String value) {
            entity.shopName = value;
        }
    })
    .setPropertyName("shopName")
    .setPropertyState(new Property<FetchItem, PropertyState>() {
        @Override
        public PropertyState get(FetchItem entity) {
            return entity.$shopName_state;
        }

        @Override
        public void set(FetchItem entity, PropertyState value) {
            entity.$shopName_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * Declared after every attribute because static fields are initialized in the order they
     * appear; placed first, it would pass nulls to addAttribute. setCacheable(true) lets requery
     * keep loaded items in its entity cache by key.
     */
    public static final Type<FetchItem> $TYPE = new TypeBuilder<FetchItem>(FetchItem.class, "FetchItem")
    .setBaseType(AbstractFetchItem.class)
    .setCacheable(true)
    .setImmutable(false)
    .setReadOnly(false)
    .setStateless(false)
    .setView(false)
    .setFactory(new Supplier<FetchItem>() {
        @Override
        public FetchItem get() {
            // The factory gives requery a blank item to fill when it loads a row, using the public
            // no-argument constructor.
            return new FetchItem();
        }
    })
    .setProxyProvider(new Function<FetchItem, EntityProxy<FetchItem>>() {
        @Override
        public EntityProxy<FetchItem> apply(FetchItem entity) {
            // This is how requery reaches the proxy of any item it holds, since $proxy is private.
            return entity.$proxy;
        }
    })
    .addAttribute(SHOP_NAME)
    .addAttribute(ACTUAL_DESCRIPTION)
    .addAttribute(PAID)
    .addAttribute(ITEM_DESCRIPTION)
    .addAttribute(MATCH_TYPE)
    .addAttribute(NAME)
    .addAttribute(ACTUAL_PRICE)
    .addAttribute(MESSAGE)
    .addAttribute(STATUS)
    .addAttribute(ACTUAL_PHOTO)
    .addAttribute(APPROX_PRICE)
    .addAttribute(ACTUAL_NAME)
    .addAttribute(ID)
    .addAttribute(PHOTOS)
    .build();

    /**
     * One state slot per attribute, each null until the proxy writes it through the matching
     * setPropertyState accessor.
     */
    private PropertyState $photos_state;

    private PropertyState $id_state;

    private PropertyState $itemDescription_state;

    private PropertyState $actualDescription_state;

    private PropertyState $matchType_state;

    private PropertyState $name_state;

    private PropertyState $status_state;

    private PropertyState $approxPrice_state;

    private PropertyState $paid_state;

    private PropertyState $actualPhoto_state;

    private PropertyState $actualName_state;

    private PropertyState $actualPrice_state;

    private PropertyState $message_state;

    private PropertyState $shopName_state;

    /**
     * $TYPE is always set by the time this runs, because static fields are initialized before any
     * instance. transient keeps the proxy out of Java serialization.
     */
    private final transient EntityProxy<FetchItem> $proxy = new EntityProxy<FetchItem>(this, $TYPE);

    protected FetchItem(Parcel in) {
        // Field initializers, $proxy among them, run only after super(in) returns. So the parent
        // constructor can fill the fields only directly, and a setter called from it would find
        // $proxy null.
        super(in);
    }

    /**
     * Used by the $TYPE factory and by callers building a new item before saving it.
     */
    public FetchItem() {
    }

    public List<String> getPhotos() {
        // The proxy reads the value through the PHOTOS property, so the getter returns what is in
        // the entity's field.
        return $proxy.get(PHOTOS);
    }

    @SuppressWarnings("unchecked")
    public void setPhotos(List<String> photos) {
        // Setting through the proxy also records a state change for the attribute, so a later
        // update knows that photos changed.
        $proxy.set(PHOTOS, (List<String>)photos);
    }

    public Long getId() {
        // Null until an id is set or loaded, since the key is nullable and not generated.
        return $proxy.get(ID);
    }

    public void setId(Long id) {
        $proxy.set(ID, id);
    }

    public String getItemDescription() {
        return $proxy.get(ITEM_DESCRIPTION);
    }

    public void setItemDescription(String itemDescription) {
        $proxy.set(ITEM_DESCRIPTION, itemDescription);
    }

    public String getActualDescription() {
        return $proxy.get(ACTUAL_DESCRIPTION);
    }

    public void setActualDescription(String actualDescription) {
        $proxy.set(ACTUAL_DESCRIPTION, actualDescription);
    }

    public MatchTypeEnum getMatchType() {
        return $proxy.get(MATCH_TYPE);
    }

    public void setMatchType(MatchTypeEnum matchType) {
        $proxy.set(MATCH_TYPE, matchType);
    }

    public String getName() {
        return $proxy.get(NAME);
    }

    public void setName(String name) {
        $proxy.set(NAME, name);
    }

    public FetchItemStatus getStatus() {
        return $proxy.get(STATUS);
    }

    public void setStatus(FetchItemStatus status) {
        $proxy.set(STATUS, status);
    }

    public BigDecimal getApproxPrice() {
        return $proxy.get(APPROX_PRICE);
    }

    public void setApproxPrice(BigDecimal approxPrice) {
        $proxy.set(APPROX_PRICE, approxPrice);
    }

    public boolean isPaid() {
        // The proxy returns a boxed Boolean, which is unboxed here into the primitive result.
        return $proxy.get(PAID);
    }

    public void setPaid(boolean paid) {
        // The primitive is boxed for the proxy's generic set.
        $proxy.set(PAID, paid);
    }

    public String getActualPhoto() {
        return $proxy.get(ACTUAL_PHOTO);
    }

    public void setActualPhoto(String actualPhoto) {
        $proxy.set(ACTUAL_PHOTO, actualPhoto);
    }

    public String getActualName() {
        return $proxy.get(ACTUAL_NAME);
    }

    public void setActualName(String actualName) {
        $proxy.set(ACTUAL_NAME, actualName);
    }

    public BigDecimal getActualPrice() {
        return $proxy.get(ACTUAL_PRICE);
    }

    public void setActualPrice(BigDecimal actualPrice) {
        $proxy.set(ACTUAL_PRICE, actualPrice);
    }

    public String getMessage() {
        return $proxy.get(MESSAGE);
    }

    public void setMessage(String message) {
        $proxy.set(MESSAGE, message);
    }

    public String getShopName() {
        return $proxy.get(SHOP_NAME);
    }

    public void setShopName(String shopName) {
        $proxy.set(SHOP_NAME, shopName);
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a FetchItem, null included, gives false before the proxies are
        // compared.
        return obj instanceof FetchItem && ((FetchItem)obj).$proxy.equals(this.$proxy);
    }

    @Override
    public int hashCode() {
        // Hashes through the same proxy that equals compares, so the two stay consistent.
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        // Text comes from the proxy, not from the fields directly.
        return $proxy.toString();
    }
}
