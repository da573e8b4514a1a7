/*
 * Maps rows of the requery table "currency_table" onto Currency objects that hold a generated
 * numeric id plus nullable name and code strings. Each attribute constant pairs a field accessor
 * with a PropertyState accessor. $TYPE gathers these constants with a factory and a proxy
 * provider. Every getter and setter then goes through the instance's EntityProxy, so requery can
 * track which values were loaded or changed.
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

public class Currency extends AbstractCurrency implements Persistable {
	/**
	 * Key attribute, marked generated and read-only, so its value is assigned on insert and no
	 * setter is exposed. The LongProperty adds getLong and setLong so the primitive value can be
	 * read and written without boxing.
	 */
	public static final NumericAttribute<Currency, Long> ID = new AttributeBuilder<Currency, Long>("id", long.class)
			.setProperty(new LongProperty<Currency>() {
				@Override
				public Long get(Currency proxy) {
					return proxy.id;
				}

				@Override
				public void set(Currency proxy, Long value) {
					proxy.id = value;
				}

				@Override
				public long getLong(Currency proxy) {
					return proxy.id;
				}

				@Override
				public void setLong(Currency proxy, long value) {
					proxy.id = value;
				}
			}).setPropertyName("id").setPropertyState(new Property<Currency, PropertyState>() {
				@Override
				public PropertyState get(Currency proxy) {
					return proxy.$id_state;
				}

				@Override
				public void set(Currency proxy, PropertyState value) {
					proxy.$id_state = value;
				}
			}).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).buildNumeric();

	public static final StringAttribute<Currency, String> NAME = new AttributeBuilder<Currency, String>("name", String.class)
			.setProperty(new Property<Currency, String>() {
				@Override
				public String get(Currency proxy) {
					return proxy.name;
				}

				@Override
				public void set(Currency proxy, String value) {
					proxy.name = value;
				}
			}).setPropertyName("name").setPropertyState(new Property<Currency, PropertyState>() {
				@Override
				public PropertyState get(Currency proxy) {
					return proxy.$name_state;
				}

				@Override
				public void set(Currency proxy, PropertyState value) {
					proxy.$name_state = value;
				}
			}).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();

	public static final StringAttribute<Currency, String> CODE = new AttributeBuilder<Currency, String>("code", String.class)
			.setProperty(new Property<Currency, String>() {
				@Override
				public String get(Currency proxy) {
					return proxy.code;
				}

				@Override
				public void set(Currency proxy, String value) {
					proxy.code = value;
				}
			}).setPropertyName("code").setPropertyState(new Property<Currency, PropertyState>() {
				@Override
				public PropertyState get(Currency proxy) {
					return proxy.$code_state;
				}

				@Override
				public void set(Currency proxy, PropertyState value) {
					proxy.$code_state = value;
				}
			}).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();

	/**
	 * Must be declared after ID, NAME and CODE because it registers them. The factory gives
	 * requery blank instances to fill from rows, and the proxy provider lets it reach each
	 * instance's $proxy.
	 */
	public static final Type<Currency> $TYPE = new TypeBuilder<Currency>(Currency.class, "currency_table").setBaseType(AbstractCurrency.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false).setFactory(new Supplier<Currency>() {
		@Override
		public Currency get() {
			return new Currency();
		}
	}).setProxyProvider(new Function<Currency, EntityProxy<Currency>>() {
		@Override
		public EntityProxy<Currency> apply(Currency proxy) {
			return proxy.$proxy;
		}
	}).addAttribute(CODE).addAttribute(ID).addAttribute(NAME).build();

	/**
	 * Initialised from the static $TYPE, which class initialisation completes before any instance
	 * exists; transient keeps it out of Java serialisation.
	 */
	private final transient EntityProxy<Currency> $proxy = new EntityProxy<Currency>(this, $TYPE);

	private PropertyState $id_state;

	private PropertyState $name_state;

	private PropertyState $code_state;

	public Currency() {
	}

	/**
	 * super(in) runs before $proxy is assigned, so nothing in the superclass constructor can go
	 * through the proxy.
	 */
	protected Currency(Parcel in) {
		super(in);
	}

	/**
	 * No setter pairs with this getter because ID is read-only.
	 */
	public long getId() {
		return $proxy.get(ID);
	}

	public String getName() {
		return $proxy.get(NAME);
	}

	public void setName(String value) {
		$proxy.set(NAME, value);
	}

	public String getCode() {
		return $proxy.get(CODE);
	}

	public void setCode(String value) {
		$proxy.set(CODE, value);
	}

	/**
	 * Delegates to the proxies so equals and hashCode stay consistent; any argument that is not a
	 * Currency yields false.
	 */
	@Override
	public boolean equals(Object entity) {
		return entity instanceof Currency && ((Currency) entity).$proxy.equals($proxy);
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
