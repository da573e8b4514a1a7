/*
 * Maps a barcode row of "barcode_table" for the requery ORM. Each static attribute object
 * describes one column and says how to reach its inherited backing field and its state field.
 * $TYPE gathers those attributes together with a factory and a proxy provider. Every instance owns
 * an EntityProxy built from $TYPE, and all getters and setters go through that proxy instead of
 * the fields, so requery can track what was loaded or changed. equals, hashCode and toString also
 * delegate to the proxy, and the Parcel constructor simply passes the Parcel to
 * AbstractBarcodeItem.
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

public class BarcodeItem extends AbstractBarcodeItem implements Persistable {

    /**
     * Built per instance against the static $TYPE, which is complete before any constructor runs
     * because class initialization finishes first. Transient, so Java serialization skips it. It
     * is assigned only after the superclass constructor returns, so it is still null while super()
     * or super(in) runs.
     */
    private final transient EntityProxy<BarcodeItem> $proxy = new EntityProxy<>(this, $TYPE);
    public BarcodeItem() {
        super();
    }

    protected BarcodeItem(Parcel in) {
        super(in);
    }

    /**
     * There is no setter because ID is generated and read-only: the database fills the key in on
     * insert. The Long the proxy returns is unboxed to long here.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    public String getType() {
        return $proxy.get(TYPE);
    }

    public void setType(String type) {
        $proxy.set(TYPE, type);
    }

    /**
     * The proxy hands back a Boolean that is unboxed here; SYNCED is declared non-nullable.
     */
    public boolean isSynced() {
        return $proxy.get(SYNCED);
    }

    public void setSynced(boolean synced) {
        $proxy.set(SYNCED, synced);
    }

    /**
     * Boxed Long because ORDER_ID is nullable, so a barcode row can exist without an order id.
     */
    public Long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    public void setOrderId(Long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    public String getBarcode() {
        return $proxy.get(BARCODE);
    }

    public void setBarcode(String barcode) {
        $proxy.set(BARCODE, barcode);
    }

    /**
     * Requires the same class and equal proxies. hashCode below uses the same proxy, which keeps
     * the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BarcodeItem && ((BarcodeItem) o).$proxy.equals($proxy);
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
     * Primary key column "id". LongProperty adds getLong and setLong so the value moves without
     * boxing. Generated plus read-only means inserts leave it to the database and updates never
     * write it.
     */
    public static final NumericAttribute<BarcodeItem, Long> ID = new AttributeBuilder<BarcodeItem, Long>("id", long.class) // primitive long
            .setProperty(new LongProperty<BarcodeItem>() {
                @Override
                public Long get(BarcodeItem barcodeItem) {
                    return barcodeItem.id;
                }
                @Override
                public void set(BarcodeItem barcodeItem, Long value) {
                    barcodeItem.id = value;
                }
                @Override
                public long getLong(BarcodeItem barcodeItem) {
                    return barcodeItem.id;
                }
                @Override
                public void setLong(BarcodeItem barcodeItem, long value) {
                    barcodeItem.id = value;
                }
            })
            .setPropertyName("id")
            .setPropertyState(new Property<BarcodeItem, PropertyState>() {
                // Gives the proxy access to $id_state, where it records whether this attribute has
                // been loaded or modified.
                @Override
                public PropertyState get(BarcodeItem barcodeItem) {
                    return barcodeItem.$id_state;
                }
                @Override
                public void set(BarcodeItem barcodeItem, PropertyState value) {
                    barcodeItem.$id_state = value;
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
     * Nullable string column "type". buildString yields a StringAttribute, so queries can use
     * string operations such as like on it.
     */
    public static final StringAttribute<BarcodeItem, String> TYPE = new AttributeBuilder<BarcodeItem, String>("type", String.class)
            .setProperty(new Property<BarcodeItem, String>() {
                @Override
                public String get(BarcodeItem barcodeItem) {
                    return barcodeItem.type;
                }
                @Override
                public void set(BarcodeItem barcodeItem, String value) {
                    barcodeItem.type = value;
                }
            })
            .setPropertyName("type")
            .setPropertyState(new Property<BarcodeItem, PropertyState>() {
                @Override
                public PropertyState get(BarcodeItem barcodeItem) {
                    return barcodeItem.$type_state;
                }
                @Override
                public void set(BarcodeItem barcodeItem, PropertyState value) {
                    barcodeItem.$type_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Non-nullable boolean column. BooleanProperty adds getBoolean and setBoolean so the primitive
     * field is read and written without boxing. Plain build() gives a QueryAttribute with no
     * numeric or string operators.
     */
    public static final QueryAttribute<BarcodeItem, Boolean> SYNCED = new AttributeBuilder<BarcodeItem, Boolean>("synced", boolean.class) // primitive boolean
            .setProperty(new BooleanProperty<BarcodeItem>() {
                @Override
                public Boolean get(BarcodeItem barcodeItem) {
                    return barcodeItem.synced;
                }

                @Override
                public void set(BarcodeItem barcodeItem, Boolean value) {
                    barcodeItem.synced = value;
                }
                @Override
                public boolean getBoolean(BarcodeItem barcodeItem) {
                    return barcodeItem.synced;
                }
                @Override
                public void setBoolean(BarcodeItem barcodeItem, boolean value) {
                    barcodeItem.synced = value;
                }
            })
            .setPropertyName("synced")
            .setPropertyState(new Property<BarcodeItem, PropertyState>() {
                @Override
                public PropertyState get(BarcodeItem barcodeItem) {
                    return barcodeItem.$synced_state;
                }
                @Override
                public void set(BarcodeItem barcodeItem, PropertyState value) {
                    barcodeItem.$synced_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Built from Long.class rather than long.class, unlike ID, so the column accepts null.
     * buildNumeric allows range comparisons on it in queries.
     */
    public static final NumericAttribute<BarcodeItem, Long> ORDER_ID = new AttributeBuilder<BarcodeItem, Long>("orderId", Long.class)
            .setProperty(new Property<BarcodeItem, Long>() {
                @Override
                public Long get(BarcodeItem barcodeItem) {
                    return barcodeItem.orderId;
                }
                @Override
                public void set(BarcodeItem barcodeItem, Long value) {
                    barcodeItem.orderId = value;
                }
            })
            .setPropertyName("orderId")
            .setPropertyState(new Property<BarcodeItem, PropertyState>() {
                @Override
                public PropertyState get(BarcodeItem barcodeItem) {
                    return barcodeItem.$orderId_state;
                }
                @Override
                public void set(BarcodeItem barcodeItem, PropertyState value) {
                    barcodeItem.$orderId_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildNumeric();

    /**
     * Nullable string column named "barcode", read and written through the barcode field.
     */
    public static final StringAttribute<BarcodeItem, String> BARCODE = new AttributeBuilder<BarcodeItem, String>("barcode", String.class)
            .setProperty(new Property<BarcodeItem, String>() {
                @Override
                public String get(BarcodeItem barcodeItem) {
                    return barcodeItem.barcode;
                }
                @Override
                public void set(BarcodeItem barcodeItem, String value) {
                    barcodeItem.barcode = value;
                }
            })
            .setPropertyName("barcode")
            .setPropertyState(new Property<BarcodeItem, PropertyState>() {
                @Override
                public PropertyState get(BarcodeItem barcodeItem) {
                    return barcodeItem.$barcode_state;
                }
                @Override
                public void set(BarcodeItem barcodeItem, PropertyState value) {
                    barcodeItem.$barcode_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString();

    /**
     * Table "barcode_table". This must stay below the five attributes it adds, because static
     * fields initialize in textual order and a forward reference here would add null. The factory
     * creates blank instances when requery reads rows, and the proxy provider returns an
     * instance's own $proxy. Cacheable lets requery keep loaded entities in its entity cache.
     */
    public static final Type<BarcodeItem> $TYPE = new TypeBuilder<>(BarcodeItem.class, "barcode_table")
            .setBaseType(AbstractBarcodeItem.class)
            .setCacheable(true) .setImmutable(false)
            .setReadOnly(false)
            .setStateless(false)
            .setView(false) .setFactory(new Supplier<BarcodeItem>() {
                @Override
                public BarcodeItem get() {
                    return new BarcodeItem();
                }
            })
            .setProxyProvider(new Function<BarcodeItem, EntityProxy<BarcodeItem>>() {
                @Override
                public EntityProxy<BarcodeItem> apply(BarcodeItem barcodeItem) {
                    return barcodeItem.$proxy;
                }
            })
            .addAttribute(ORDER_ID)
            .addAttribute(SYNCED)
            .addAttribute(BARCODE)
            .addAttribute(ID)
            .addAttribute(TYPE)
            .build();

    /**
     * One state slot per attribute, reached only through the setPropertyState accessors above. The
     * proxy maintains them; nothing else in this class reads them.
     */
    private PropertyState $id_state;
    private PropertyState $type_state;
    private PropertyState $orderId_state;
    private PropertyState $barcode_state;
    private PropertyState $synced_state;
}
