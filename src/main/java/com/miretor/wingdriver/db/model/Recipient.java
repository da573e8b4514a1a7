/*
 * Maps a recipient, with an id the app chooses plus optional name and description text, to a
 * requery table through three static attributes gathered in $TYPE. Requery creates instances with
 * the $TYPE factory and moves field values through each instance's $proxy, whose per-column state
 * lives in the $…_state fields. Unlike the generated keys of the other entities here, this id
 * comes from the caller through setId rather than from the database.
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
 * Requery entity over AbstractRecipient (no table name given, so the table is "Recipient"). Every
 * getter and setter goes through $proxy.
 */
public class Recipient extends AbstractRecipient implements Persistable {
    /**
     * The app supplies this key, which is neither generated nor read-only, so a setId method
     * exists. It is a non-null long with a LongProperty for unboxed access.
     */
    public static final NumericAttribute<Recipient, Long> ID = 
    new AttributeBuilder<Recipient, Long>("id", long.class)
    .setProperty(new LongProperty<Recipient>() {
        @Override
        public Long get(Recipient entity) {
            return entity.id;
        }

        @Override
        public void set(Recipient entity, Long value) {
            entity.id = value;
        }

        // Primitive access to id, used when the proxy handles the key as a long.
        @Override
        public long getLong(Recipient entity) {
            return entity.id;
        }

        @Override
        public void setLong(Recipient entity, long value) {
            entity.id = value;
        }
    })
    .setPropertyName("id")
    .setPropertyState(new Property<Recipient, PropertyState>() {
        @Override
        public PropertyState get(Recipient entity) {
            return entity.$id_state;
        }

        @Override
        public void set(Recipient entity, PropertyState value) {
            entity.$id_state = value;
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
     * A string attribute, so queries can use text operations such as like on it. It is nullable.
     */
    public static final StringAttribute<Recipient, String> NAME = 
    new AttributeBuilder<Recipient, String>("name", String.class)
    .setProperty(new Property<Recipient, String>() {
        @Override
        public String get(Recipient entity) {
            return entity.name;
        }

        @Override
        public void set(Recipient entity, String value) {
            entity.name = value;
        }
    })
    .setPropertyName("name")
    .setPropertyState(new Property<Recipient, PropertyState>() {
        @Override
        public PropertyState get(Recipient entity) {
            return entity.$name_state;
        }

        @Override
        public void set(Recipient entity, PropertyState value) {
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
     * Same shape as NAME: a nullable text column that supports string queries.
     */
    public static final StringAttribute<Recipient, String> DESCRIPTION = 
    new AttributeBuilder<Recipient, String>("description", String.class)
    .setProperty(new Property<Recipient, String>() {
        @Override
        public String get(Recipient entity) {
            return entity.description;
        }

        @Override
        public void set(Recipient entity, String value) {
            entity.description = value;
        }
    })
    .setPropertyName("description")
    .setPropertyState(new Property<Recipient, PropertyState>() {
        @Override
        public PropertyState get(Recipient entity) {
            return entity.$description_state;
        }

        @Override
        public void set(Recipient entity, PropertyState value) {
            entity.$description_state = value;
        }
    })
    .setGenerated(false)
    .setReadOnly(false)
    .setLazy(false)
    .setNullable(true)
    .setUnique(false)
    .buildString();

    /**
     * The table name is Recipient. It must stay below the three attributes, because static
     * initialization runs top to bottom and an earlier position would add nulls. It is cacheable,
     * so loaded recipients can be reused by key.
     */
    public static final Type<Recipient> $TYPE = new TypeBuilder<Recipient>(Recipient.class, "Recipient")
    .setBaseType(AbstractRecipient.class)
    .setCacheable(true)
    .setImmutable(false)
    .setReadOnly(false)
    .setStateless(false)
    .setView(false)
    .setFactory(new Supplier<Recipient>() {
        // Supplies a blank Recipient for requery to fill from a result row.
        @Override
        public Recipient get() {
            return new Recipient();
        }
    })
    .setProxyProvider(new Function<Recipient, EntityProxy<Recipient>>() {
        // Gives requery each instance's own proxy, which holds its column state.
        @Override
        public EntityProxy<Recipient> apply(Recipient entity) {
            return entity.$proxy;
        }
    })
    .addAttribute(DESCRIPTION)
    .addAttribute(ID)
    .addAttribute(NAME)
    .build();

    /**
     * State slots are touched only by the setPropertyState accessors above, which let the proxy
     * track loaded and changed columns.
     */
    private PropertyState $id_state;

    private PropertyState $name_state;

    private PropertyState $description_state;

    /**
     * Built per instance from the static $TYPE, which already exists when this initializer runs.
     * It is transient, so Java serialization omits it.
     */
    private final transient EntityProxy<Recipient> $proxy = new EntityProxy<Recipient>(this, $TYPE);

    /**
     * Delegates to the base Parcel constructor. The $proxy initializer runs after super(in)
     * returns.
     */
    protected Recipient(Parcel in) {
        super(in);
    }

    public Recipient() {
    }

    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Passes the new key through the proxy, which marks the id column as modified.
     */
    public void setId(long id) {
        $proxy.set(ID, id);
    }

    /**
     * Returns null when no name is stored, since NAME is nullable.
     */
    public String getName() {
        return $proxy.get(NAME);
    }

    public void setName(String name) {
        $proxy.set(NAME, name);
    }

    public String getDescription() {
        return $proxy.get(DESCRIPTION);
    }

    public void setDescription(String description) {
        $proxy.set(DESCRIPTION, description);
    }

    /**
     * Equality and hashCode both rest on the proxy, keeping them consistent with each other.
     * Objects of other classes never match.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Recipient && ((Recipient)obj).$proxy.equals(this.$proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * Text is produced by the proxy from the entity's attribute values.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }
}
