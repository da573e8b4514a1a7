/*
 * Maps an order record onto a requery entity. Each persisted value lives in a field inherited from
 * AbstractOrderItem, and the public getters and setters reach that field only through the
 * per-instance EntityProxy, which uses the static attribute constants declared further down. Each
 * attribute pairs a Property that reads and writes the raw field with a second Property that holds
 * that field's PropertyState, and it fixes the column name, nullability, query capabilities and,
 * for nested objects and lists, a converter. The $TYPE metadata collects every attribute and
 * supplies the factory and proxy lookup that requery uses to build and track instances. A handful
 * of accessors bypass the proxy entirely and belong to no attribute, so requery does not store
 * them with the row.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.data.ParcelSizeEnum;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.PaymentType;
import com.miretor.wingdriver.data.RecipientDropDownEnum;
import com.miretor.wingdriver.db.BarcodeItemsListModel;
import com.miretor.wingdriver.db.ChargeItemsListModel;
import com.miretor.wingdriver.db.HistoryItemsListModel;
import com.miretor.wingdriver.db.LocationsListModel;
import com.miretor.wingdriver.db.converters.BarcodeItemsConverter;
import com.miretor.wingdriver.db.converters.ChargeItemsConverter;
import com.miretor.wingdriver.db.converters.CurrencyConverter;
import com.miretor.wingdriver.db.converters.CustomerConverter;
import com.miretor.wingdriver.db.converters.FetchItemConverter;
import com.miretor.wingdriver.db.converters.HistoryItemsConverter;
import com.miretor.wingdriver.db.converters.LocationsConverter;
import com.miretor.wingdriver.db.converters.LongListConverter;
import com.miretor.wingdriver.db.converters.PackageItemConverter;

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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Concrete entity over AbstractOrderItem that implements requery's Persistable. Every persisted
 * getter and setter here forwards to $proxy with the matching attribute constant, so a value set
 * through these methods has its state recorded before it reaches the field. The static attributes
 * and $TYPE tie field access, state slots and column metadata together. Adding a persisted field
 * therefore needs four coordinated pieces: a state slot, an attribute constant, an addAttribute
 * call in $TYPE, and accessors that go through $proxy.
 */
public class OrderItem extends AbstractOrderItem implements Persistable {

    /**
     * Holds one PropertyState slot per persisted attribute. requery reads and writes these slots
     * only through the setPropertyState accessors of the matching attribute, and the proxy uses
     * them to record per attribute whether the value was loaded, modified or still has to be
     * fetched. There are as many slots as attributes registered in $TYPE, and the attribute code
     * references each slot by exact field name. A new attribute without its own slot would have
     * nowhere to keep that state.
     */
    private PropertyState $actualDeliveryOption_state;
    private PropertyState $amount_state;
    private PropertyState $attachments_state;
    private PropertyState $barcodes_state;
    private PropertyState $call_state;
    private PropertyState $chargeItems_state;
    private PropertyState $codPaid_state;
    private PropertyState $completed_state;
    private PropertyState $createdDate_state;
    private PropertyState $currency_state;
    private PropertyState $customer_state;
    private PropertyState $deadlineTime_state;
    private PropertyState $deliveredToPhone_state;
    private PropertyState $deliveredToPhotoId_state;
    private PropertyState $deliveredTo_state;
    private PropertyState $deliveryAttemptCount_state;
    private PropertyState $deliverySignatureId_state;
    private PropertyState $driver_state;
    private PropertyState $fetchItem_state;
    private PropertyState $fragile_state;
    private PropertyState $historyItems_state;
    private PropertyState $idCardRequired_state;
    private PropertyState $id_state;
    private PropertyState $locations_state;
    private PropertyState $note_state;
    private PropertyState $orderNumber_state;
    private PropertyState $orderType_state;
    private PropertyState $packageItem_state;
    private PropertyState $payer_state;
    private PropertyState $paymentReceived_state;
    private PropertyState $paymentStatus_state;
    private PropertyState $paymentType_state;
    private PropertyState $pickUpAttemptCount_state;
    private PropertyState $pickupDriver_state;
    private PropertyState $pickupScanned_state;
    private PropertyState $pickupTimeNow_state;
    private PropertyState $pickupTime_state;
    private PropertyState $piece_count_state;
    private PropertyState $recipientNotAvailable_state;
    private PropertyState $recipientSignature_state;
    private PropertyState $referenceNumber_state;
    private PropertyState $scanned_state;
    private PropertyState $senderFrom_state;
    private PropertyState $senderPhone_state;
    private PropertyState $senderPhotoId_state;
    private PropertyState $senderSignatureId_state;
    private PropertyState $shipmentNumber_state;
    private PropertyState $size_state;
    private PropertyState $status_state;
    /**
     * Per-instance proxy that every persisted getter and setter goes through. It is bound to this
     * object and to the $TYPE metadata, and $TYPE's proxy provider hands this same object back to
     * requery, so library code and application code share one state. Being transient, it is
     * skipped by Java serialization. As an instance initializer it runs only after the superclass
     * constructor has returned, so it is still null for the whole of that constructor.
     */
    private final transient EntityProxy<OrderItem> $proxy = new EntityProxy<>(this, OrderItem.$TYPE);

    /**
     * No-argument constructor that the factory in $TYPE invokes when requery builds an instance
     * for a row. The proxy is ready once this returns. Until requery or a setter fills them, the
     * persisted fields hold whatever the superclass constructor left in them.
     */
    public OrderItem() {
        super();

    }

    /**
     * Rebuilds an order from an Android Parcel by handing all reading to the superclass
     * constructor. Because $proxy is assigned only after super(in) returns, methods overridden
     * here that use the proxy, such as setSize, must not be reached from that constructor. Any
     * field values it assigns go directly into the fields, so their PropertyState slots stay
     * unset.
     */
    protected OrderItem(Parcel in) {
        super(in);
    }

    /**
     * Reads the primary key through the proxy, which unboxes the stored Long into the long return
     * type. ID is declared a non-generated key, so requery does not create a value for it. The
     * caller has to supply the id with setId before the row is inserted.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Writes the key through the proxy, so the change is recorded in the id state slot. Because
     * the key identifies the row, changing it on an already stored order makes the object point at
     * a different row id.
     */
    public void setId(long id) {
        $proxy.set(ID, id);
    }

    /**
     * callerName, calledName, calledPhoneNumber and expanded are read and written directly on the
     * inherited fields, not through $proxy. No attribute in $TYPE refers to them, so requery
     * neither tracks changes to them nor loads or stores them with the row. Any persistence they
     * need has to come from elsewhere, for example the Parcel path handled by the superclass.
     */
    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getCalledName() {
        return calledName;
    }

    public void setCalledName(String calledName) {
        this.calledName = calledName;
    }

    public String getCalledPhoneNumber() {
        return calledPhoneNumber;
    }

    public void setCalledPhoneNumber(String calledPhoneNumber) {
        this.calledPhoneNumber = calledPhoneNumber;
    }

    /**
     * Returns the Boolean wrapper type rather than a primitive, matching the setter below. Like
     * the three name accessors above, it works on the field directly and is not part of the
     * requery mapping.
     */
    public Boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Nested objects such as the package item, currency, the two drivers, the customer and the
     * fetch item are stored through converters on their attributes. Getting one through the proxy
     * returns the object rebuilt from its single column, not a joined row. Changes made inside the
     * returned object do not pass through $proxy.set, so calling the setter again is the way to
     * have the attribute recorded as changed.
     */
    public PackageItem getPackageItem() {
        return $proxy.get(PACKAGE_ITEM);
    }

    public void setPackageItem(PackageItem packageItem) {
        $proxy.set(PACKAGE_ITEM, packageItem);
    }

    /**
     * Currency goes through CURRENCY and CurrencyConverter. The attribute is nullable, so an order
     * can exist with no currency and this getter then returns null.
     */
    public Currency getCurrency() {
        return $proxy.get(CURRENCY);
    }

    public void setCurrency(Currency currency) {
        $proxy.set(CURRENCY, currency);
    }


    /**
     * Delivery driver. It shares the Customer type and CustomerConverter with the pickup driver
     * and the customer; only the column differs, driver_column here.
     */
    public Customer getDriver() {
        return $proxy.get(DRIVER);
    }

    public void setDriver(Customer driver) {
        $proxy.set(DRIVER, driver);
    }

    /**
     * Pickup driver, stored separately in pickup_driver_column. The same Customer value can appear
     * in both driver roles or in just one of them.
     */
    public Customer getPickupDriver() {
        return $proxy.get(PICKUP_DRIVER);
    }

    public void setPickupDriver(Customer pickupDriver) {
        $proxy.set(PICKUP_DRIVER, pickupDriver);
    }

    /**
     * Customer of the order, stored in customer_column through the same converter as the two
     * drivers.
     */
    public Customer getCustomer() {
        return $proxy.get(CUSTOMER);
    }

    public void setCustomer(Customer customer) {
        $proxy.set(CUSTOMER, customer);
    }

    /**
     * Fetch item, stored in fetch_column through FetchItemConverter. It is nullable like the other
     * nested objects.
     */
    public FetchItem getFetchItem() {
        return $proxy.get(FETCH_ITEM);
    }

    public void setFetchItem(FetchItem fetchItem) {
        $proxy.set(FETCH_ITEM, fetchItem);
    }

    /**
     * The locations, charge items, barcodes and history are list wrappers, and each one is
     * serialized by its converter into a single column. The whole list is therefore written as one
     * value. As with the nested objects, an edit to the list returned here must be followed by a
     * set call for requery to record a change.
     */
    public LocationsListModel getLocations() {
        return $proxy.get(LOCATIONS);
    }

    public void setLocations(LocationsListModel locations) {
        $proxy.set(LOCATIONS, locations);
    }

    /**
     * Charge items are kept as one converted column, chargeItems. Nothing here orders or totals
     * them; the list comes back as the converter rebuilt it.
     */
    public ChargeItemsListModel getChargeItems() {
        return $proxy.get(CHARGE_ITEMS);
    }

    public void setChargeItems(ChargeItemsListModel chargeItems) {
        $proxy.set(CHARGE_ITEMS, chargeItems);
    }

    /**
     * Barcodes are likewise a single converted column. Adding a barcode means building the updated
     * list and passing it to setBarcodes.
     */
    public BarcodeItemsListModel getBarcodes() {
        return $proxy.get(BARCODES);
    }

    public void setBarcodes(BarcodeItemsListModel barcodes) {
        $proxy.set(BARCODES, barcodes);
    }

    /**
     * History entries are a single converted column as well. Appending an entry requires setting
     * the whole list again before the change is tracked.
     */
    public HistoryItemsListModel getHistoryItems() {
        return $proxy.get(HISTORY_ITEMS);
    }

    public void setHistoryItems(HistoryItemsListModel historyItems) {
        $proxy.set(HISTORY_ITEMS, historyItems);
    }

    /**
     * Attachment references are held as an ArrayList of Long values and stored in one column
     * through LongListConverter.
     */
    public ArrayList<Long> getAttachments() {
        return $proxy.get(ATTACHMENTS);
    }

    public void setAttachments(ArrayList<Long> attachments) {
        $proxy.set(ATTACHMENTS, attachments);
    }

    /**
     * Shipment number is a nullable string in column shipment_number, queryable with string
     * operators through its StringAttribute.
     */
    public String getShipmentNumber() {
        return $proxy.get(SHIPMENT_NUMBER);
    }

    public void setShipmentNumber(String shipmentNumber) {
        $proxy.set(SHIPMENT_NUMBER, shipmentNumber);
    }


    /**
     * isCall and the other primitive boolean getters unbox the Boolean that $proxy.get yields into
     * a boolean return value. CALL's boxed setter ignores null, so the attribute path never writes
     * null into this value.
     */
    public boolean isCall() {
        return $proxy.get(CALL);
    }

    public void setCall(boolean call) {
        $proxy.set(CALL, call);
    }

    /**
     * Scanned flag. It has the same null-ignoring setter and boolean default false column
     * definition as CALL.
     */
    public boolean isScanned() {
        return $proxy.get(SCANNED);
    }

    public void setScanned(boolean scanned) {
        $proxy.set(SCANNED, scanned);
    }

    /**
     * Pickup-side scan flag. It is kept apart from scanned so that the pickup scan and the other
     * scan are tracked independently.
     */
    public boolean isPickupScanned() {
        return $proxy.get(PICKUP_SCANNED);
    }

    public void setPickupScanned(boolean pickupScanned) {
        $proxy.set(PICKUP_SCANNED, pickupScanned);
    }

    /**
     * Reference number, a nullable string in column reference_number.
     */
    public String getReferenceNumber() {
        return $proxy.get(REFERENCE_NUMBER);
    }

    public void setReferenceNumber(String referenceNumber) {
        $proxy.set(REFERENCE_NUMBER, referenceNumber);
    }

    /**
     * paymentReceived and codPaid are independent flags with separate columns. Setting one never
     * changes the other here.
     */
    public boolean isPaymentReceived() {
        return $proxy.get(PAYMENT_RECEIVED);
    }

    public void setPaymentReceived(boolean paymentReceived) {
        $proxy.set(PAYMENT_RECEIVED, paymentReceived);
    }

    public boolean isCodPaid() {
        return $proxy.get(COD_PAID);
    }

    public void setCodPaid(boolean codPaid) {
        $proxy.set(COD_PAID, codPaid);
    }

    /**
     * The order type enum has no converter on its attribute, so requery's default enum handling
     * decides how it is stored.
     */
    public OrderType getOrderType() {
        return $proxy.get(ORDER_TYPE);
    }

    public void setOrderType(OrderType orderType) {
        $proxy.set(ORDER_TYPE, orderType);
    }

    /**
     * Records which reason was chosen when the recipient was unavailable. It is a nullable enum,
     * so null means no reason has been set.
     */
    public RecipientDropDownEnum getRecipientNotAvailable() {
        return $proxy.get(RECIPIENT_NOT_AVAILABLE);
    }

    public void setRecipientNotAvailable(RecipientDropDownEnum recipientNotAvailable) {
        $proxy.set(RECIPIENT_NOT_AVAILABLE, recipientNotAvailable);
    }

    /**
     * The delivery option actually used, held as a nullable DeliveredEnum. The setter's parameter
     * name differs from the property, but it writes ACTUAL_DELIVERY_OPTION.
     */
    public DeliveredEnum getActualDeliveryOption() {
        return $proxy.get(ACTUAL_DELIVERY_OPTION);
    }

    public void setActualDeliveryOption(DeliveredEnum deliveredEnum) {
        $proxy.set(ACTUAL_DELIVERY_OPTION, deliveredEnum);
    }

    /**
     * Returns a Boolean wrapper, unlike the other flags. Its attribute uses a plain Property with
     * Boolean.class, so null passes through as a third state and callers unboxing the result must
     * allow for it.
     */
    public Boolean isIdCardRequired() {
        return $proxy.get(ID_CARD_REQUIRED);
    }

    public void setIdCardRequired(Boolean idCardRequired) {
        $proxy.set(ID_CARD_REQUIRED, idCardRequired);
    }

    /**
     * Payment type enum with no converter. It is nullable and stored in column paymentType.
     */
    public PaymentType getPaymentType() {
        return $proxy.get(PAYMENT_TYPE);
    }

    public void setPaymentType(PaymentType paymentType) {
        $proxy.set(PAYMENT_TYPE, paymentType);
    }

    /**
     * Named with an underscore to match the attribute's property and column name piece_count. The
     * attribute is non-nullable and backed by IntProperty.
     */
    public int getPiece_count() {
        return $proxy.get(PIECE_COUNT);
    }

    public void setPiece_count(int piece_count) {
        $proxy.set(PIECE_COUNT, piece_count);
    }

    /**
     * Order number, a nullable string. It is separate from the id key and from the shipment and
     * reference numbers.
     */
    public String getOrderNumber() {
        return $proxy.get(ORDER_NUMBER);
    }

    public void setOrderNumber(String orderNumber) {
        $proxy.set(ORDER_NUMBER, orderNumber);
    }

    /**
     * Which party pays, held as a PaymentDoneByType enum. It is nullable.
     */
    public PaymentDoneByType getPayer() {
        return $proxy.get(PAYER);
    }

    public void setPayer(PaymentDoneByType payer) {
        $proxy.set(PAYER, payer);
    }

    /**
     * The dates createdDate, pickupTime, completed and deadlineTime are numeric attributes, which
     * lets queries compare and order them. They are nullable, so a date that was never set comes
     * back as null.
     */
    public Date getCreatedDate() {
        return $proxy.get(CREATED_DATE);
    }

    public void setCreatedDate(Date createdDate) {
        $proxy.set(CREATED_DATE, createdDate);
    }

    /**
     * The photo and signature ids (deliveredToPhotoId, senderSignatureId, deliverySignatureId,
     * senderPhotoId) are nullable Long attributes. Null marks a missing reference, and they are
     * returned boxed, unlike the attempt counters.
     */
    public Long getDeliveredToPhotoId() {
        return $proxy.get(DELIVERED_TO_PHOTO_ID);
    }

    public void setDeliveredToPhotoId(Long deliveredToPhotoId) {
        $proxy.set(DELIVERED_TO_PHOTO_ID, deliveredToPhotoId);
    }

    /**
     * Phone number of the person who received the delivery, a nullable string column.
     */
    public String getDeliveredToPhone() {
        return $proxy.get(DELIVERED_TO_PHONE);
    }

    public void setDeliveredToPhone(String deliveredToPhone) {
        $proxy.set(DELIVERED_TO_PHONE, deliveredToPhone);
    }

    /**
     * Scheduled pickup time, a nullable numeric Date attribute.
     */
    public Date getPickupTime() {
        return $proxy.get(PICKUP_TIME);
    }

    public void setPickupTime(Date pickupTime) {
        $proxy.set(PICKUP_TIME, pickupTime);
    }

    /**
     * Overrides the superclass accessor so that reads of size go through the proxy and the SIZE
     * attribute. That routing is what lets requery track this value like the others.
     */
    @Override
    public ParcelSizeEnum getSize() {
        return $proxy.get(SIZE);
    }

    /**
     * Writes size through the proxy so the change is recorded in $size_state. Per the constructor
     * note above, this must not be called while the superclass constructor is still running.
     */
    @Override
    public void setSize(ParcelSizeEnum size) {
        $proxy.set(SIZE, size);
    }

    /**
     * The attempt counters are non-nullable long attributes that a setter replaces in full.
     * Incrementing one is a read, add and set: for example, 2 is read back and 3 is passed to
     * setPickUpAttemptCount, which records the change.
     */
    public long getPickUpAttemptCount() {
        return $proxy.get(OrderItem.PICK_UP_ATTEMPT_COUNT);
    }

    public void setPickUpAttemptCount(long pickUpAttemptCount) {
        $proxy.set(OrderItem.PICK_UP_ATTEMPT_COUNT, pickUpAttemptCount);
    }

    /**
     * paymentStatus, recipientSignature, fragile and pickupTimeNow are declared non-nullable.
     * Their attribute setters assign the incoming Boolean with no null check, so only real boolean
     * values should reach them. The primitive parameters of these public setters already make that
     * hold for direct callers.
     */
    public boolean isPaymentStatus() {
        return $proxy.get(PAYMENT_STATUS);
    }

    public void setPaymentStatus(boolean paymentStatus) {
        $proxy.set(PAYMENT_STATUS, paymentStatus);
    }

    /**
     * Name of the person the order was delivered to, a nullable string.
     */
    public String getDeliveredTo() {
        return $proxy.get(OrderItem.DELIVERED_TO);
    }

    public void setDeliveredTo(String deliveredTo) {
        $proxy.set(OrderItem.DELIVERED_TO, deliveredTo);
    }

    /**
     * Whether a recipient signature applies, a non-nullable boolean. It is separate from
     * deliverySignatureId, which holds a reference id.
     */
    public boolean isRecipientSignature() {
        return $proxy.get(RECIPIENT_SIGNATURE);
    }

    public void setRecipientSignature(boolean recipientSignature) {
        $proxy.set(RECIPIENT_SIGNATURE, recipientSignature);
    }

    /**
     * Sender phone, a nullable string column.
     */
    public String getSenderPhone() {
        return $proxy.get(SENDER_PHONE);
    }

    public void setSenderPhone(String senderPhone) {
        $proxy.set(SENDER_PHONE, senderPhone);
    }

    public Long getSenderSignatureId() {
        return $proxy.get(SENDER_SIGNATURE_ID);
    }

    public void setSenderSignatureId(Long senderSignatureId) {
        $proxy.set(SENDER_SIGNATURE_ID, senderSignatureId);
    }

    /**
     * Order amount held as BigDecimal. The attribute is nullable, so callers doing arithmetic on
     * the result must handle null first.
     */
    public BigDecimal getAmount() {
        return $proxy.get(AMOUNT);
    }

    public void setAmount(BigDecimal amount) {
        $proxy.set(AMOUNT, amount);
    }

    /**
     * Delivery attempt counter, incremented the same way as the pickup counter: read, add one,
     * then set.
     */
    public long getDeliveryAttemptCount() {
        return $proxy.get(DELIVERY_ATTEMPT_COUNT);
    }

    public void setDeliveryAttemptCount(long deliveryAttemptCount) {
        $proxy.set(DELIVERY_ATTEMPT_COUNT, deliveryAttemptCount);
    }

    /**
     * Id of the delivery signature, or null when none has been recorded.
     */
    public Long getDeliverySignatureId() {
        return $proxy.get(DELIVERY_SIGNATURE_ID);
    }

    public void setDeliverySignatureId(Long deliverySignatureId) {
        $proxy.set(DELIVERY_SIGNATURE_ID, deliverySignatureId);
    }

    /**
     * Free-text note, a nullable string column.
     */
    public String getNote() {
        return $proxy.get(OrderItem.NOTE);
    }

    public void setNote(String note) {
        $proxy.set(OrderItem.NOTE, note);
    }

    /**
     * Completion time as a Date. It is null until set, so code can test for null to see whether a
     * completion time exists.
     */
    public Date getCompleted() {
        return $proxy.get(OrderItem.COMPLETED);
    }

    public void setCompleted(Date completed) {
        $proxy.set(OrderItem.COMPLETED, completed);
    }

    /**
     * Fragile marker, a non-nullable boolean.
     */
    public boolean isFragile() {
        return $proxy.get(FRAGILE);
    }

    public void setFragile(boolean fragile) {
        $proxy.set(FRAGILE, fragile);
    }

    /**
     * Order status enum. It is nullable and stored with requery's default enum handling because
     * the attribute has no converter.
     */
    public OrderStatus getStatus() {
        return $proxy.get(STATUS);
    }

    public void setStatus(OrderStatus status) {
        $proxy.set(STATUS, status);
    }

    /**
     * Id of the sender photo; null when there is none.
     */
    public Long getSenderPhotoId() {
        return $proxy.get(SENDER_PHOTO_ID);
    }

    public void setSenderPhotoId(Long senderPhotoId) {
        $proxy.set(SENDER_PHOTO_ID, senderPhotoId);
    }

    /**
     * Sender origin text, a nullable string column.
     */
    public String getSenderFrom() {
        return $proxy.get(SENDER_FROM);
    }

    public void setSenderFrom(String senderFrom) {
        $proxy.set(SENDER_FROM, senderFrom);
    }

    /**
     * Deadline as a nullable Date. Being numeric, it can be compared against other dates in
     * queries.
     */
    public Date getDeadlineTime() {
        return $proxy.get(DEADLINE_TIME);
    }

    public void setDeadlineTime(Date deadlineTime) {
        $proxy.set(DEADLINE_TIME, deadlineTime);
    }

    /**
     * Flag for an immediate pickup. It is non-nullable and stored apart from pickupTime, so both
     * values can be set at once.
     */
    public boolean isPickupTimeNow() {
        return $proxy.get(PICKUP_TIME_NOW);
    }

    public void setPickupTimeNow(boolean pickupTimeNow) {
        $proxy.set(PICKUP_TIME_NOW, pickupTimeNow);
    }


    /**
     * Delegates equality to the proxies. The instanceof test makes null and objects of other
     * classes unequal, and two OrderItems are equal exactly when their EntityProxy objects say so,
     * not by object identity.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof OrderItem && ((OrderItem) obj).$proxy.equals(this.$proxy);
    }

    /**
     * Hashes the same proxy that equals compares, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * Delegates to the proxy, so the text is produced by requery from the entity and its
     * attributes rather than by a format defined in this class.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }


    /**
     * Primary-key attribute for column id. LongProperty adds getLong and setLong so requery can
     * move the value as a primitive; the boxed get and set convert to and from Long. It is flagged
     * as a key, not generated, not nullable, and built as numeric for comparisons.
     */
    public static final NumericAttribute<OrderItem, Long> ID =
            new AttributeBuilder<OrderItem, Long>("id", long.class)
                    .setProperty(new LongProperty<OrderItem>() {
                        @Override
                        public Long get(OrderItem entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(OrderItem entity, Long value) {
                            entity.id = value;
                        }

                        @Override
                        public long getLong(OrderItem entity) {
                            return entity.id;
                        }

                        @Override
                        public void setLong(OrderItem entity, long value) {
                            entity.id = value;
                        }
                    }).setPropertyName("id")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$id_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$id_state = value;
                        }
                    }).setKey(true).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric();


    /**
     * Each attribute below follows one pattern. The builder takes the column name and Java type;
     * the first Property reads and writes the entity field; setPropertyName gives the Java-side
     * name; the second Property holds that field's PropertyState; and the trailing flags set
     * generation, read-only, lazy, nullable and unique behaviour. Here column package_column maps
     * property packageItem, and PackageItemConverter translates between the object and its stored
     * column value.
     */
    public static final QueryAttribute<OrderItem, PackageItem> PACKAGE_ITEM =
            new AttributeBuilder<OrderItem, PackageItem>("package_column", PackageItem.class)
                    .setProperty(new Property<OrderItem, PackageItem>() {
                        @Override
                        public PackageItem get(OrderItem entity) {
                            return entity.packageItem;
                        }

                        @Override
                        public void set(OrderItem entity, PackageItem value) {
                            entity.packageItem = value;
                        }
                    }).setPropertyName("packageItem")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$packageItem_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$packageItem_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new PackageItemConverter()).build();


    /**
     * Column currency_column, converted by CurrencyConverter. Nullable, not lazy, not unique.
     */
    public static final QueryAttribute<OrderItem, Currency> CURRENCY =
            new AttributeBuilder<OrderItem, Currency>("currency_column", Currency.class)
                    .setProperty(new Property<OrderItem, Currency>() {
                        @Override
                        public Currency get(OrderItem entity) {
                            return entity.currency;
                        }

                        @Override
                        public void set(OrderItem entity, Currency value) {
                            entity.currency = value;
                        }
                    }).setPropertyName("currency")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$currency_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$currency_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new CurrencyConverter()).build();


    /**
     * Column driver_column. DRIVER, PICKUP_DRIVER and CUSTOMER all use a new CustomerConverter
     * over Customer, and their separate columns keep the three roles apart.
     */
    public static final QueryAttribute<OrderItem, Customer> DRIVER =
            new AttributeBuilder<OrderItem, Customer>("driver_column", Customer.class)
                    .setProperty(new Property<OrderItem, Customer>() {
                        @Override
                        public Customer get(OrderItem entity) {
                            return entity.driver;
                        }

                        @Override
                        public void set(OrderItem entity, Customer value) {
                            entity.driver = value;
                        }
                    }).setPropertyName("driver")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$driver_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$driver_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new CustomerConverter()).build();


    /**
     * Column pickup_driver_column, with the same converter and flags as DRIVER.
     */
    public static final QueryAttribute<OrderItem, Customer> PICKUP_DRIVER =
            new AttributeBuilder<OrderItem, Customer>("pickup_driver_column", Customer.class)
                    .setProperty(new Property<OrderItem, Customer>() {
                        @Override
                        public Customer get(OrderItem entity) {
                            return entity.pickupDriver;
                        }

                        @Override
                        public void set(OrderItem entity, Customer value) {
                            entity.pickupDriver = value;
                        }
                    }).setPropertyName("pickupDriver")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$pickupDriver_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$pickupDriver_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new CustomerConverter()).build();


    /**
     * Column customer_column, with the same converter and flags as the two driver attributes.
     */
    public static final QueryAttribute<OrderItem, Customer> CUSTOMER =
            new AttributeBuilder<OrderItem, Customer>("customer_column", Customer.class)
                    .setProperty(new Property<OrderItem, Customer>() {
                        @Override
                        public Customer get(OrderItem entity) {
                            return entity.customer;
                        }

                        @Override
                        public void set(OrderItem entity, Customer value) {
                            entity.customer = value;
                        }
                    }).setPropertyName("customer")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$customer_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$customer_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new CustomerConverter()).build();


    /**
     * Column fetch_column, converted by FetchItemConverter and nullable.
     */
    public static final QueryAttribute<OrderItem, FetchItem> FETCH_ITEM =
            new AttributeBuilder<OrderItem, FetchItem>("fetch_column", FetchItem.class)
                    .setProperty(new Property<OrderItem, FetchItem>() {
                        @Override
                        public FetchItem get(OrderItem entity) {
                            return entity.fetchItem;
                        }

                        @Override
                        public void set(OrderItem entity, FetchItem value) {
                            entity.fetchItem = value;
                        }
                    }).setPropertyName("fetchItem")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$fetchItem_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$fetchItem_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new FetchItemConverter()).build();


    /**
     * For the list attributes (locations, chargeItems, barcodes, historyItems, attachments) the
     * column names match their property names, unlike the *_column names of the nested objects.
     * Changing a column string here changes which column requery reads and writes for that
     * property.
     */
    public static final QueryAttribute<OrderItem, LocationsListModel> LOCATIONS =
            new AttributeBuilder<OrderItem, LocationsListModel>("locations", LocationsListModel.class)
                    .setProperty(new Property<OrderItem, LocationsListModel>() {
                        @Override
                        public LocationsListModel get(OrderItem entity) {
                            return entity.locations;
                        }

                        @Override
                        public void set(OrderItem entity, LocationsListModel value) {
                            entity.locations = value;
                        }
                    }).setPropertyName("locations")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$locations_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$locations_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new LocationsConverter()).build();


    /**
     * Column chargeItems, converted by ChargeItemsConverter. The whole list sits in that one
     * column.
     */
    public static final QueryAttribute<OrderItem, ChargeItemsListModel> CHARGE_ITEMS =
            new AttributeBuilder<OrderItem, ChargeItemsListModel>("chargeItems", ChargeItemsListModel.class)
                    .setProperty(new Property<OrderItem, ChargeItemsListModel>() {
                        @Override
                        public ChargeItemsListModel get(OrderItem entity) {
                            return entity.chargeItems;
                        }

                        @Override
                        public void set(OrderItem entity, ChargeItemsListModel value) {
                            entity.chargeItems = value;
                        }
                    }).setPropertyName("chargeItems")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$chargeItems_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$chargeItems_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new ChargeItemsConverter()).build();


    /**
     * Column barcodes, converted by BarcodeItemsConverter.
     */
    public static final QueryAttribute<OrderItem, BarcodeItemsListModel> BARCODES =
            new AttributeBuilder<OrderItem, BarcodeItemsListModel>("barcodes", BarcodeItemsListModel.class)
                    .setProperty(new Property<OrderItem, BarcodeItemsListModel>() {
                        @Override
                        public BarcodeItemsListModel get(OrderItem entity) {
                            return entity.barcodes;
                        }

                        @Override
                        public void set(OrderItem entity, BarcodeItemsListModel value) {
                            entity.barcodes = value;
                        }
                    }).setPropertyName("barcodes")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$barcodes_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$barcodes_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new BarcodeItemsConverter()).build();


    /**
     * Column historyItems, converted by HistoryItemsConverter.
     */
    public static final QueryAttribute<OrderItem, HistoryItemsListModel> HISTORY_ITEMS =
            new AttributeBuilder<OrderItem, HistoryItemsListModel>("historyItems", HistoryItemsListModel.class)
                    .setProperty(new Property<OrderItem, HistoryItemsListModel>() {
                        @Override
                        public HistoryItemsListModel get(OrderItem entity) {
                            return entity.historyItems;
                        }

                        @Override
                        public void set(OrderItem entity, HistoryItemsListModel value) {
                            entity.historyItems = value;
                        }
                    }).setPropertyName("historyItems")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$historyItems_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$historyItems_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new HistoryItemsConverter()).build();


    // Raw class literal: a generic ArrayList<Long> has no class literal of its own
    @SuppressWarnings("unchecked")
    public static final QueryAttribute<OrderItem, ArrayList<Long>> ATTACHMENTS =
            new AttributeBuilder<OrderItem, ArrayList<Long>>("attachments", (Class) ArrayList.class)
                    .setProperty(new Property<OrderItem, ArrayList<Long>>() {
                        @Override
                        public ArrayList<Long> get(OrderItem entity) {
                            return entity.attachments;
                        }

                        @Override
                        public void set(OrderItem entity, ArrayList<Long> value) {
                            entity.attachments = value;
                        }
                    }).setPropertyName("attachments")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$attachments_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$attachments_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new LongListConverter()).build();


    /**
     * Built with buildString, which yields a StringAttribute with string-specific query operators.
     * The column is shipment_number while the property is shipmentNumber.
     */
    public static final StringAttribute<OrderItem, String> SHIPMENT_NUMBER =
            new AttributeBuilder<OrderItem, String>("shipment_number", String.class)
                    .setProperty(new Property<OrderItem, String>() {
                        @Override
                        public String get(OrderItem entity) {
                            return entity.shipmentNumber;
                        }

                        @Override
                        public void set(OrderItem entity, String value) {
                            entity.shipmentNumber = value;
                        }
                    }).setPropertyName("shipmentNumber")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$shipmentNumber_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$shipmentNumber_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();


    /**
     * Column call_done holds the property call. The boxed set ignores null and keeps the current
     * value, so if requery passes null for this nullable attribute the entity keeps what it had.
     * setDefinition gives the column definition boolean default false, which requery uses when it
     * generates the schema, so a row inserted without this column starts as false.
     */
    public static final QueryAttribute<OrderItem, Boolean> CALL =
            new AttributeBuilder<OrderItem, Boolean>("call_done", boolean.class)
                    .setProperty(new BooleanProperty<OrderItem>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.call;
                        }

                        // The null check is needed because a null Boolean cannot become a boolean.
                        // Skipping the assignment leaves the previous value in place.
                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            if (value != null)
                                entity.call = value;
                        }

                        @Override
                        public boolean getBoolean(OrderItem entity) {
                            return entity.call;
                        }

                        @Override
                        public void setBoolean(OrderItem entity, boolean value) {
                            entity.call = value;
                        }
                    }).setPropertyName("call")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$call_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$call_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefinition("boolean default false").build();


    /**
     * Same pattern as CALL: nullable, null ignored by the boxed set, and default false in the
     * column definition.
     */
    public static final QueryAttribute<OrderItem, Boolean> SCANNED =
            new AttributeBuilder<OrderItem, Boolean>("scanned", boolean.class)
                    .setProperty(new BooleanProperty<OrderItem>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.scanned;
                        }

                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            if (value != null)
                                entity.scanned = value;
                        }

                        @Override
                        public boolean getBoolean(OrderItem entity) {
                            return entity.scanned;
                        }

                        @Override
                        public void setBoolean(OrderItem entity, boolean value) {
                            entity.scanned = value;
                        }
                    }).setPropertyName("scanned")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$scanned_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$scanned_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefinition("boolean default false").build();


    /**
     * Column pickup_scanned follows the CALL pattern: null ignored, and boolean default false in
     * the column definition.
     */
    public static final QueryAttribute<OrderItem, Boolean> PICKUP_SCANNED =
            new AttributeBuilder<OrderItem, Boolean>("pickup_scanned", boolean.class)
                    .setProperty(new BooleanProperty<OrderItem>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.pickupScanned;
                        }

                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            if (value != null)
                                entity.pickupScanned = value;
                        }

                        @Override
                        public boolean getBoolean(OrderItem entity) {
                            return entity.pickupScanned;
                        }

                        @Override
                        public void setBoolean(OrderItem entity, boolean value) {
                            entity.pickupScanned = value;
                        }
                    }).setPropertyName("pickupScanned")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$pickupScanned_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$pickupScanned_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefinition("boolean default false").build();


    /**
     * Column reference_number, built as a string attribute and nullable.
     */
    public static final StringAttribute<OrderItem, String> REFERENCE_NUMBER =
            new AttributeBuilder<OrderItem, String>("reference_number", String.class)
                    .setProperty(new Property<OrderItem, String>() {
                        @Override
                        public String get(OrderItem entity) {
                            return entity.referenceNumber;
                        }

                        @Override
                        public void set(OrderItem entity, String value) {
                            entity.referenceNumber = value;
                        }
                    }).setPropertyName("referenceNumber")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$referenceNumber_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$referenceNumber_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();


    /**
     * Ignores null in the boxed set like CALL, but it has no setDefinition, so the column gets no
     * declared default.
     */
    public static final QueryAttribute<OrderItem, Boolean> PAYMENT_RECEIVED =
            new AttributeBuilder<OrderItem, Boolean>("paymentReceived", boolean.class)
                    .setProperty(new BooleanProperty<OrderItem>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.paymentReceived;
                        }

                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            if (value != null)
                                entity.paymentReceived = value;
                        }

                        @Override
                        public boolean getBoolean(OrderItem entity) {
                            return entity.paymentReceived;
                        }

                        @Override
                        public void setBoolean(OrderItem entity, boolean value) {
                            entity.paymentReceived = value;
                        }
                    }).setPropertyName("paymentReceived")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$paymentReceived_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$paymentReceived_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * Column codPaid. Null is ignored by the boxed set, and there is no column default.
     */
    public static final QueryAttribute<OrderItem, Boolean> COD_PAID =
            new AttributeBuilder<OrderItem, Boolean>("codPaid", boolean.class)
                    .setProperty(new BooleanProperty<OrderItem>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.codPaid;
                        }

                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            if (value != null)
                                entity.codPaid = value;
                        }

                        @Override
                        public boolean getBoolean(OrderItem entity) {
                            return entity.codPaid;
                        }

                        @Override
                        public void setBoolean(OrderItem entity, boolean value) {
                            entity.codPaid = value;
                        }
                    }).setPropertyName("codPaid")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$codPaid_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$codPaid_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * Enum attribute without a converter, so requery's default enum mapping decides the stored
     * form of OrderType.
     */
    public static final QueryAttribute<OrderItem, OrderType> ORDER_TYPE =
            new AttributeBuilder<OrderItem, OrderType>("orderType", OrderType.class)
                    .setProperty(new Property<OrderItem, OrderType>() {
                        @Override
                        public OrderType get(OrderItem entity) {
                            return entity.orderType;
                        }

                        @Override
                        public void set(OrderItem entity, OrderType value) {
                            entity.orderType = value;
                        }
                    }).setPropertyName("orderType")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$orderType_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$orderType_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * Enum attribute for the recipient-unavailable reason. Nullable, with no converter.
     */
    public static final QueryAttribute<OrderItem, RecipientDropDownEnum> RECIPIENT_NOT_AVAILABLE =
            new AttributeBuilder<OrderItem, RecipientDropDownEnum>("recipientNotAvailable", RecipientDropDownEnum.class)
                    .setProperty(new Property<OrderItem, RecipientDropDownEnum>() {
                        @Override
                        public RecipientDropDownEnum get(OrderItem entity) {
                            return entity.recipientNotAvailable;
                        }

                        @Override
                        public void set(OrderItem entity, RecipientDropDownEnum value) {
                            entity.recipientNotAvailable = value;
                        }
                    }).setPropertyName("recipientNotAvailable")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$recipientNotAvailable_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$recipientNotAvailable_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * Enum attribute for the delivery option actually used. Nullable, with no converter.
     */
    public static final QueryAttribute<OrderItem, DeliveredEnum> ACTUAL_DELIVERY_OPTION =
            new AttributeBuilder<OrderItem, DeliveredEnum>("actualDeliveryOption", DeliveredEnum.class)
                    .setProperty(new Property<OrderItem, DeliveredEnum>() {
                        @Override
                        public DeliveredEnum get(OrderItem entity) {
                            return entity.actualDeliveryOption;
                        }

                        @Override
                        public void set(OrderItem entity, DeliveredEnum value) {
                            entity.actualDeliveryOption = value;
                        }
                    }).setPropertyName("actualDeliveryOption")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$actualDeliveryOption_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$actualDeliveryOption_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * Uses a plain Property with Boolean.class instead of BooleanProperty, so there is no
     * primitive path and null is stored and returned as is.
     */
    public static final QueryAttribute<OrderItem, Boolean> ID_CARD_REQUIRED =
            new AttributeBuilder<OrderItem, Boolean>("idCardRequired", Boolean.class)
                    .setProperty(new Property<OrderItem, Boolean>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.idCardRequired;
                        }

                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            entity.idCardRequired = value;
                        }
                    }).setPropertyName("idCardRequired")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$idCardRequired_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$idCardRequired_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * Enum attribute for payment type, nullable.
     */
    public static final QueryAttribute<OrderItem, PaymentType> PAYMENT_TYPE =
            new AttributeBuilder<OrderItem, PaymentType>("paymentType", PaymentType.class)
                    .setProperty(new Property<OrderItem, PaymentType>() {
                        @Override
                        public PaymentType get(OrderItem entity) {
                            return entity.paymentType;
                        }

                        @Override
                        public void set(OrderItem entity, PaymentType value) {
                            entity.paymentType = value;
                        }
                    }).setPropertyName("paymentType")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$paymentType_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$paymentType_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * IntProperty provides getInt and setInt for primitive access. The column and property are
     * both named piece_count, and the attribute is non-nullable and numeric.
     */
    public static final NumericAttribute<OrderItem, Integer> PIECE_COUNT =
            new AttributeBuilder<OrderItem, Integer>("piece_count", int.class)
                    .setProperty(new IntProperty<OrderItem>() {
                        @Override
                        public Integer get(OrderItem entity) {
                            return entity.piece_count;
                        }

                        // Unboxes the Integer; the attribute being non-nullable means a real value
                        // is expected here.
                        @Override
                        public void set(OrderItem entity, Integer value) {
                            entity.piece_count = value;
                        }

                        @Override
                        public int getInt(OrderItem entity) {
                            return entity.piece_count;
                        }

                        @Override
                        public void setInt(OrderItem entity, int value) {
                            entity.piece_count = value;
                        }
                    }).setPropertyName("piece_count")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$piece_count_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$piece_count_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric();


    /**
     * Column orderNumber, built as a string attribute.
     */
    public static final StringAttribute<OrderItem, String> ORDER_NUMBER =
            new AttributeBuilder<OrderItem, String>("orderNumber", String.class)
                    .setProperty(new Property<OrderItem, String>() {
                        @Override
                        public String get(OrderItem entity) {
                            return entity.orderNumber;
                        }

                        @Override
                        public void set(OrderItem entity, String value) {
                            entity.orderNumber = value;
                        }
                    }).setPropertyName("orderNumber")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$orderNumber_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$orderNumber_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();


    /**
     * Enum attribute for the paying party, nullable.
     */
    public static final QueryAttribute<OrderItem, PaymentDoneByType> PAYER =
            new AttributeBuilder<OrderItem, PaymentDoneByType>("payer", PaymentDoneByType.class)
                    .setProperty(new Property<OrderItem, PaymentDoneByType>() {
                        @Override
                        public PaymentDoneByType get(OrderItem entity) {
                            return entity.payer;
                        }

                        @Override
                        public void set(OrderItem entity, PaymentDoneByType value) {
                            entity.payer = value;
                        }
                    }).setPropertyName("payer")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$payer_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$payer_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * Date built as numeric, so createdDate supports ordering and range comparisons in queries.
     */
    public static final NumericAttribute<OrderItem, Date> CREATED_DATE =
            new AttributeBuilder<OrderItem, Date>("createdDate", Date.class)
                    .setProperty(new Property<OrderItem, Date>() {
                        @Override
                        public Date get(OrderItem entity) {
                            return entity.createdDate;
                        }

                        @Override
                        public void set(OrderItem entity, Date value) {
                            entity.createdDate = value;
                        }
                    }).setPropertyName("createdDate")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$createdDate_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$createdDate_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();


    /**
     * Nullable Long reference built as numeric. Null means no photo.
     */
    public static final NumericAttribute<OrderItem, Long> DELIVERED_TO_PHOTO_ID =
            new AttributeBuilder<OrderItem, Long>("deliveredToPhotoId", Long.class)
                    .setProperty(new Property<OrderItem, Long>() {
                        @Override
                        public Long get(OrderItem entity) {
                            return entity.deliveredToPhotoId;
                        }

                        @Override
                        public void set(OrderItem entity, Long value) {
                            entity.deliveredToPhotoId = value;
                        }
                    }).setPropertyName("deliveredToPhotoId")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$deliveredToPhotoId_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$deliveredToPhotoId_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();


    /**
     * Column deliveredToPhone, built as a string attribute.
     */
    public static final StringAttribute<OrderItem, String> DELIVERED_TO_PHONE =
            new AttributeBuilder<OrderItem, String>("deliveredToPhone", String.class)
                    .setProperty(new Property<OrderItem, String>() {
                        @Override
                        public String get(OrderItem entity) {
                            return entity.deliveredToPhone;
                        }

                        @Override
                        public void set(OrderItem entity, String value) {
                            entity.deliveredToPhone = value;
                        }
                    }).setPropertyName("deliveredToPhone")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$deliveredToPhone_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$deliveredToPhone_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();


    /**
     * Numeric Date attribute for the scheduled pickup time.
     */
    public static final NumericAttribute<OrderItem, Date> PICKUP_TIME =
            new AttributeBuilder<OrderItem, Date>("pickupTime", Date.class)
                    .setProperty(new Property<OrderItem, Date>() {
                        @Override
                        public Date get(OrderItem entity) {
                            return entity.pickupTime;
                        }

                        @Override
                        public void set(OrderItem entity, Date value) {
                            entity.pickupTime = value;
                        }
                    }).setPropertyName("pickupTime")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$pickupTime_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$pickupTime_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();


    /**
     * Backs the overridden getSize and setSize. It is a plain Property with no converter.
     */
    public static final QueryAttribute<OrderItem, ParcelSizeEnum> SIZE =
            new AttributeBuilder<OrderItem, ParcelSizeEnum>("size", ParcelSizeEnum.class)
                    .setProperty(new Property<OrderItem, ParcelSizeEnum>() {
                        @Override
                        public ParcelSizeEnum get(OrderItem entity) {
                            return entity.size;
                        }

                        @Override
                        public void set(OrderItem entity, ParcelSizeEnum value) {
                            entity.size = value;
                        }
                    }).setPropertyName("size")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$size_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$size_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * Pickup attempt counter, using LongProperty. It is non-nullable and numeric, so queries can
     * compare it with a bound.
     */
    public static final NumericAttribute<OrderItem, Long> PICK_UP_ATTEMPT_COUNT =
            new AttributeBuilder<OrderItem, Long>("pickUpAttemptCount", long.class)
                    .setProperty(new LongProperty<OrderItem>() {
                        @Override
                        public Long get(OrderItem entity) {
                            return entity.pickUpAttemptCount;
                        }

                        @Override
                        public void set(OrderItem entity, Long value) {
                            entity.pickUpAttemptCount = value;
                        }

                        @Override
                        public long getLong(OrderItem entity) {
                            return entity.pickUpAttemptCount;
                        }

                        @Override
                        public void setLong(OrderItem entity, long value) {
                            entity.pickUpAttemptCount = value;
                        }
                    }).setPropertyName("pickUpAttemptCount")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$pickUpAttemptCount_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$pickUpAttemptCount_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric();


    /**
     * Unlike CALL, the boxed set has no null check, and the attribute is declared non-nullable.
     * RECIPIENT_SIGNATURE, FRAGILE and PICKUP_TIME_NOW are built the same way.
     */
    public static final QueryAttribute<OrderItem, Boolean> PAYMENT_STATUS =
            new AttributeBuilder<OrderItem, Boolean>("paymentStatus", boolean.class)
                    .setProperty(new BooleanProperty<OrderItem>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.paymentStatus;
                        }

                        // Assigns the incoming Boolean unchanged. With nullable false, only
                        // non-null values are expected on this path.
                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            entity.paymentStatus = value;
                        }

                        @Override
                        public boolean getBoolean(OrderItem entity) {
                            return entity.paymentStatus;
                        }

                        @Override
                        public void setBoolean(OrderItem entity, boolean value) {
                            entity.paymentStatus = value;
                        }
                    }).setPropertyName("paymentStatus")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$paymentStatus_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$paymentStatus_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();


    /**
     * Column deliveredTo, built as a string attribute and nullable.
     */
    public static final StringAttribute<OrderItem, String> DELIVERED_TO =
            new AttributeBuilder<OrderItem, String>("deliveredTo", String.class)
                    .setProperty(new Property<OrderItem, String>() {
                        @Override
                        public String get(OrderItem entity) {
                            return entity.deliveredTo;
                        }

                        @Override
                        public void set(OrderItem entity, String value) {
                            entity.deliveredTo = value;
                        }
                    }).setPropertyName("deliveredTo")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$deliveredTo_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$deliveredTo_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();


    /**
     * Non-nullable boolean with an unguarded boxed set, following the PAYMENT_STATUS pattern.
     */
    public static final QueryAttribute<OrderItem, Boolean> RECIPIENT_SIGNATURE =
            new AttributeBuilder<OrderItem, Boolean>("recipientSignature", boolean.class)
                    .setProperty(new BooleanProperty<OrderItem>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.recipientSignature;
                        }

                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            entity.recipientSignature = value;
                        }

                        @Override
                        public boolean getBoolean(OrderItem entity) {
                            return entity.recipientSignature;
                        }

                        @Override
                        public void setBoolean(OrderItem entity, boolean value) {
                            entity.recipientSignature = value;
                        }
                    }).setPropertyName("recipientSignature")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$recipientSignature_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$recipientSignature_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();


    /**
     * Column senderPhone, built as a string attribute.
     */
    public static final StringAttribute<OrderItem, String> SENDER_PHONE =
            new AttributeBuilder<OrderItem, String>("senderPhone", String.class)
                    .setProperty(new Property<OrderItem, String>() {
                        @Override
                        public String get(OrderItem entity) {
                            return entity.senderPhone;
                        }

                        @Override
                        public void set(OrderItem entity, String value) {
                            entity.senderPhone = value;
                        }
                    }).setPropertyName("senderPhone")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$senderPhone_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$senderPhone_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();


    /**
     * Nullable Long reference for the sender signature, built as numeric.
     */
    public static final NumericAttribute<OrderItem, Long> SENDER_SIGNATURE_ID =
            new AttributeBuilder<OrderItem, Long>("senderSignatureId", Long.class)
                    .setProperty(new Property<OrderItem, Long>() {
                        @Override
                        public Long get(OrderItem entity) {
                            return entity.senderSignatureId;
                        }

                        @Override
                        public void set(OrderItem entity, Long value) {
                            entity.senderSignatureId = value;
                        }
                    }).setPropertyName("senderSignatureId")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$senderSignatureId_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$senderSignatureId_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();


    /**
     * BigDecimal built as numeric, so amount can be compared and ordered in queries. It is
     * nullable.
     */
    public static final NumericAttribute<OrderItem, BigDecimal> AMOUNT =
            new AttributeBuilder<OrderItem, BigDecimal>("amount", BigDecimal.class)
                    .setProperty(new Property<OrderItem, BigDecimal>() {
                        @Override
                        public BigDecimal get(OrderItem entity) {
                            return entity.amount;
                        }

                        @Override
                        public void set(OrderItem entity, BigDecimal value) {
                            entity.amount = value;
                        }
                    }).setPropertyName("amount")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$amount_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$amount_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();


    /**
     * Delivery attempt counter, using LongProperty. It is non-nullable, so a stored value is
     * always present when loaded.
     */
    public static final NumericAttribute<OrderItem, Long> DELIVERY_ATTEMPT_COUNT =
            new AttributeBuilder<OrderItem, Long>("deliveryAttemptCount", long.class)
                    .setProperty(new LongProperty<OrderItem>() {
                        @Override
                        public Long get(OrderItem entity) {
                            return entity.deliveryAttemptCount;
                        }

                        @Override
                        public void set(OrderItem entity, Long value) {
                            entity.deliveryAttemptCount = value;
                        }

                        @Override
                        public long getLong(OrderItem entity) {
                            return entity.deliveryAttemptCount;
                        }

                        @Override
                        public void setLong(OrderItem entity, long value) {
                            entity.deliveryAttemptCount = value;
                        }
                    }).setPropertyName("deliveryAttemptCount")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$deliveryAttemptCount_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$deliveryAttemptCount_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric();


    /**
     * Nullable Long reference for the delivery signature.
     */
    public static final NumericAttribute<OrderItem, Long> DELIVERY_SIGNATURE_ID =
            new AttributeBuilder<OrderItem, Long>("deliverySignatureId", Long.class)
                    .setProperty(new Property<OrderItem, Long>() {
                        @Override
                        public Long get(OrderItem entity) {
                            return entity.deliverySignatureId;
                        }

                        @Override
                        public void set(OrderItem entity, Long value) {
                            entity.deliverySignatureId = value;
                        }
                    }).setPropertyName("deliverySignatureId")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$deliverySignatureId_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$deliverySignatureId_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();


    /**
     * Column note, built as a string attribute.
     */
    public static final StringAttribute<OrderItem, String> NOTE =
            new AttributeBuilder<OrderItem, String>("note", String.class)
                    .setProperty(new Property<OrderItem, String>() {
                        @Override
                        public String get(OrderItem entity) {
                            return entity.note;
                        }

                        @Override
                        public void set(OrderItem entity, String value) {
                            entity.note = value;
                        }
                    }).setPropertyName("note")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$note_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$note_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();


    /**
     * Numeric Date for completion. It is nullable, so an order that has not completed can keep it
     * empty.
     */
    public static final NumericAttribute<OrderItem, Date> COMPLETED =
            new AttributeBuilder<OrderItem, Date>("completed", Date.class)
                    .setProperty(new Property<OrderItem, Date>() {
                        @Override
                        public Date get(OrderItem entity) {
                            return entity.completed;
                        }

                        @Override
                        public void set(OrderItem entity, Date value) {
                            entity.completed = value;
                        }
                    }).setPropertyName("completed")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$completed_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$completed_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();


    /**
     * Non-nullable boolean with no null check in the boxed set, like PAYMENT_STATUS.
     */
    public static final QueryAttribute<OrderItem, Boolean> FRAGILE =
            new AttributeBuilder<OrderItem, Boolean>("fragile", boolean.class)
                    .setProperty(new BooleanProperty<OrderItem>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.fragile;
                        }

                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            entity.fragile = value;
                        }

                        @Override
                        public boolean getBoolean(OrderItem entity) {
                            return entity.fragile;
                        }

                        @Override
                        public void setBoolean(OrderItem entity, boolean value) {
                            entity.fragile = value;
                        }
                    }).setPropertyName("fragile")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$fragile_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$fragile_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();


    /**
     * Enum attribute for order status, nullable and without a converter.
     */
    public static final QueryAttribute<OrderItem, OrderStatus> STATUS =
            new AttributeBuilder<OrderItem, OrderStatus>("status", OrderStatus.class)
                    .setProperty(new Property<OrderItem, OrderStatus>() {
                        @Override
                        public OrderStatus get(OrderItem entity) {
                            return entity.status;
                        }

                        @Override
                        public void set(OrderItem entity, OrderStatus value) {
                            entity.status = value;
                        }
                    }).setPropertyName("status")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$status_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$status_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();


    /**
     * Nullable Long reference for the sender photo.
     */
    public static final NumericAttribute<OrderItem, Long> SENDER_PHOTO_ID =
            new AttributeBuilder<OrderItem, Long>("senderPhotoId", Long.class)
                    .setProperty(new Property<OrderItem, Long>() {
                        @Override
                        public Long get(OrderItem entity) {
                            return entity.senderPhotoId;
                        }

                        @Override
                        public void set(OrderItem entity, Long value) {
                            entity.senderPhotoId = value;
                        }
                    }).setPropertyName("senderPhotoId")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$senderPhotoId_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$senderPhotoId_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();


    /**
     * Column senderFrom, built as a string attribute.
     */
    public static final StringAttribute<OrderItem, String> SENDER_FROM =
            new AttributeBuilder<OrderItem, String>("senderFrom", String.class)
                    .setProperty(new Property<OrderItem, String>() {
                        @Override
                        public String get(OrderItem entity) {
                            return entity.senderFrom;
                        }

                        @Override
                        public void set(OrderItem entity, String value) {
                            entity.senderFrom = value;
                        }
                    }).setPropertyName("senderFrom")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$senderFrom_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$senderFrom_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString();


    /**
     * Numeric Date for the deadline, nullable.
     */
    public static final NumericAttribute<OrderItem, Date> DEADLINE_TIME =
            new AttributeBuilder<OrderItem, Date>("deadlineTime", Date.class)
                    .setProperty(new Property<OrderItem, Date>() {
                        @Override
                        public Date get(OrderItem entity) {
                            return entity.deadlineTime;
                        }

                        @Override
                        public void set(OrderItem entity, Date value) {
                            entity.deadlineTime = value;
                        }
                    }).setPropertyName("deadlineTime")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$deadlineTime_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$deadlineTime_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildNumeric();


    /**
     * Non-nullable boolean for immediate pickup, built like PAYMENT_STATUS.
     */
    public static final QueryAttribute<OrderItem, Boolean> PICKUP_TIME_NOW =
            new AttributeBuilder<OrderItem, Boolean>("pickupTimeNow", boolean.class)
                    .setProperty(new BooleanProperty<OrderItem>() {
                        @Override
                        public Boolean get(OrderItem entity) {
                            return entity.pickupTimeNow;
                        }

                        // No null guard here, unlike CALL; the non-nullable flag is what keeps
                        // null off this path.
                        @Override
                        public void set(OrderItem entity, Boolean value) {
                            entity.pickupTimeNow = value;
                        }

                        @Override
                        public boolean getBoolean(OrderItem entity) {
                            return entity.pickupTimeNow;
                        }

                        @Override
                        public void setBoolean(OrderItem entity, boolean value) {
                            entity.pickupTimeNow = value;
                        }
                    }).setPropertyName("pickupTimeNow")
                    .setPropertyState(new Property<OrderItem, PropertyState>() {
                        @Override
                        public PropertyState get(OrderItem entity) {
                            return entity.$pickupTimeNow_state;
                        }

                        @Override
                        public void set(OrderItem entity, PropertyState value) {
                            entity.$pickupTimeNow_state = value;
                        }
                    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();


    /**
     * Entity metadata built once during class initialization: base type AbstractOrderItem,
     * cacheable so requery may hold loaded instances in its cache, mutable, and not a view. It
     * must stay the last static field, because its addAttribute calls read the attribute
     * constants, which Java initializes in textual order. Each attribute declared above is
     * registered here; one left out would still exist as a constant but would never be mapped to a
     * column.
     */
    public static final Type<OrderItem> $TYPE =
            new TypeBuilder<OrderItem>(OrderItem.class, "OrderItem")
                    .setBaseType(AbstractOrderItem.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false).setFactory(new Supplier<OrderItem>() {
                        // Factory that requery calls to create an instance before filling it from
                        // a row. It uses the public no-argument constructor.
                        @Override
                        public OrderItem get() {
                            return new OrderItem();
                        }
                    }).setProxyProvider(new Function<OrderItem, EntityProxy<OrderItem>>() {
                        // Returns the instance's own proxy, so requery works on the same state
                        // that the getters and setters use.
                        @Override
                        public EntityProxy<OrderItem> apply(OrderItem entity) {
                            return entity.$proxy;
                        }
                    }).addAttribute(LOCATIONS).addAttribute(DELIVERY_ATTEMPT_COUNT).addAttribute(DELIVERED_TO)
                    .addAttribute(CREATED_DATE).addAttribute(SENDER_FROM).addAttribute(DRIVER)
                    .addAttribute(RECIPIENT_NOT_AVAILABLE).addAttribute(PICKUP_TIME).addAttribute(STATUS)
                    .addAttribute(PAYMENT_STATUS).addAttribute(AMOUNT).addAttribute(CUSTOMER)
                    .addAttribute(ID).addAttribute(SHIPMENT_NUMBER).addAttribute(SENDER_SIGNATURE_ID)
                    .addAttribute(SENDER_PHONE).addAttribute(SIZE).addAttribute(PAYMENT_TYPE)
                    .addAttribute(PAYER).addAttribute(DELIVERED_TO_PHOTO_ID).addAttribute(BARCODES)
                    .addAttribute(COD_PAID).addAttribute(ID_CARD_REQUIRED).addAttribute(PICKUP_SCANNED)
                    .addAttribute(CALL).addAttribute(DELIVERED_TO_PHONE).addAttribute(RECIPIENT_SIGNATURE)
                    .addAttribute(FRAGILE).addAttribute(HISTORY_ITEMS).addAttribute(DELIVERY_SIGNATURE_ID)
                    .addAttribute(COMPLETED).addAttribute(PAYMENT_RECEIVED).addAttribute(NOTE)
                    .addAttribute(ATTACHMENTS).addAttribute(DEADLINE_TIME).addAttribute(CURRENCY)
                    .addAttribute(SCANNED).addAttribute(PICK_UP_ATTEMPT_COUNT).addAttribute(PICKUP_DRIVER)
                    .addAttribute(REFERENCE_NUMBER)
                    .addAttribute(ORDER_TYPE).addAttribute(ACTUAL_DELIVERY_OPTION)
                    .addAttribute(PACKAGE_ITEM)
                    .addAttribute(PICKUP_TIME_NOW)
                    .addAttribute(PIECE_COUNT)
                    .addAttribute(ORDER_NUMBER)
                    .addAttribute(SENDER_PHOTO_ID)
                    .addAttribute(FETCH_ITEM)
                    .addAttribute(CHARGE_ITEMS)
                    .build();
}
