/*
 * Maps rows of the requery table "user_table" onto Customer objects with a nullable Long key and
 * nullable description, name and phone strings. Attribute constants each pair a field accessor
 * with a PropertyState accessor, and $TYPE combines them with a factory and a proxy provider. All
 * getters and setters route through the instance's EntityProxy so requery tracks loaded and
 * modified values. Unlike Currency's key, this key is neither generated nor read-only, so setId is
 * how its value is supplied.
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
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

public class Customer extends AbstractCustomer implements Persistable {

	/**
	 * Declared with boxed Long and a plain Property rather than a primitive LongProperty, matching
	 * setNullable(true). Because setGenerated is false, the key comes from setId rather than from
	 * the database.
	 */
	public static final NumericAttribute<Customer, Long> ID = new AttributeBuilder<Customer, Long>("id", Long.class)
			.setProperty(new Property<Customer, Long>() {
				@Override
				public Long get(Customer proxy) {
					return proxy.id;
				}

				@Override
				public void set(Customer proxy, Long value) {
					proxy.id = value;
				}
			}).setPropertyName("id").setPropertyState(new Property<Customer, PropertyState>() {
				@Override
				public PropertyState get(Customer proxy) {
					return proxy.$id_state;
				}

				@Override
				public void set(Customer proxy, PropertyState value) {
					proxy.$id_state = value;
				}
			}).setKey(true).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();

	public static final StringAttribute<Customer, String> DESCRIPTION = new AttributeBuilder<Customer, String>("description", String.class)
			.setProperty(new Property<Customer, String>() {
				@Override
				public String get(Customer proxy) {
					return proxy.description;
				}

				@Override
				public void set(Customer proxy, String value) {
					proxy.description = value;
				}
			}).setPropertyName("description").setPropertyState(new Property<Customer, PropertyState>() {
				@Override
				public PropertyState get(Customer proxy) {
					return proxy.$description_state;
				}

				@Override
				public void set(Customer proxy, PropertyState value) {
					proxy.$description_state = value;
				}
			}).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();

	public static final StringAttribute<Customer, String> NAME = new AttributeBuilder<Customer, String>("name", String.class)
			.setProperty(new Property<Customer, String>() {
				@Override
				public String get(Customer proxy) {
					return proxy.name;
				}

				@Override
				public void set(Customer proxy, String value) {
					proxy.name = value;
				}
			}).setPropertyName("name").setPropertyState(new Property<Customer, PropertyState>() {
				@Override
				public PropertyState get(Customer proxy) {
					return proxy.$name_state;
				}

				@Override
				public void set(Customer proxy, PropertyState value) {
					proxy.$name_state = value;
				}
			}).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();

	public static final StringAttribute<Customer, String> PHONE = new AttributeBuilder<Customer, String>("phone", String.class)
			.setProperty(new Property<Customer, String>() {
				@Override
				public String get(Customer proxy) {
					return proxy.phone;
				}

				@Override
				public void set(Customer proxy, String value) {
					proxy.phone = value;
				}
			}).setPropertyName("phone").setPropertyState(new Property<Customer, PropertyState>() {
				@Override
				public PropertyState get(Customer proxy) {
					return proxy.$phone_state;
				}

				@Override
				public void set(Customer proxy, PropertyState value) {
					proxy.$phone_state = value;
				}
			}).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();

	/**
	 * Must follow the four attribute constants it registers. The factory creates empty instances
	 * for requery to populate, and the proxy provider returns each instance's $proxy.
	 */
	public static final Type<Customer> $TYPE = new TypeBuilder<Customer>(Customer.class, "user_table").setBaseType(AbstractCustomer.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false).setFactory(new Supplier<Customer>() {
		@Override
		public Customer get() {
			return new Customer();
		}
	}).setProxyProvider(new Function<Customer, EntityProxy<Customer>>() {
		@Override
		public EntityProxy<Customer> apply(Customer proxy) {
			return proxy.$proxy;
		}
	}).addAttribute(DESCRIPTION).addAttribute(PHONE).addAttribute(ID).addAttribute(NAME).build();

	/**
	 * Depends on $TYPE, which static initialisation finishes before any Customer is constructed;
	 * transient excludes it from Java serialisation.
	 */
	private final transient EntityProxy<Customer> $proxy = new EntityProxy<Customer>(this, $TYPE);

	/**
	 * Per-attribute state slots, written only through the state accessors declared on the
	 * attribute constants above.
	 */
	private PropertyState $description_state;

	private PropertyState $id_state;

	private PropertyState $name_state;

	private PropertyState $phone_state;

	public Customer() {
	}

	/**
	 * $proxy is assigned only after super(in) returns, so the superclass constructor cannot use
	 * it.
	 */
	protected Customer(Parcel in) {
		super(in);
	}

	public Long getId() {
		return $proxy.get(ID);
	}

	/**
	 * Going through the proxy records the new key as a modification instead of writing the id
	 * field directly.
	 */
	public void setId(Long value) {
		$proxy.set(ID, value);
	}

	public String getDescription() {
		return $proxy.get(DESCRIPTION);
	}

	public void setDescription(String value) {
		$proxy.set(DESCRIPTION, value);
	}

	public String getName() {
		return $proxy.get(NAME);
	}

	public void setName(String value) {
		$proxy.set(NAME, value);
	}

	public String getPhone() {
		return $proxy.get(PHONE);
	}

	public void setPhone(String value) {
		$proxy.set(PHONE, value);
	}

	/**
	 * Equality and hash both defer to the proxy, keeping them consistent; any argument that is not
	 * a Customer yields false.
	 */
	@Override
	public boolean equals(Object entity) {
		return entity instanceof Customer && ((Customer) entity).$proxy.equals($proxy);
	}

	@Override
	public int hashCode() {
		return $proxy.hashCode();
	}

	@Override
	public String toString() {
		return $proxy.toString();
	}
}
