/*
 * Holds the persisted order record that the driver app keeps: a requery entity whose fields map to
 * columns, where nested objects and lists go through converter classes, and which is also
 * Parcelable so whole orders can pass between Android components. Static helpers reach the store
 * through App.getApplication().getDataStore(). They look up orders by id or scanned code, save or
 * replace batches, count orders, query by status in deadline order and search text fields. The
 * grouping helpers pass those query results to makeOrderGroupItems, which buckets orders by the
 * neighborhood of their pickup or drop-off location for the tabbed list. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ChargeType;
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
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupModel;
import com.miretor.wingdriver.utility.RxHelper;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.requery.BlockingEntityStore;
import io.requery.Column;
import io.requery.Convert;
import io.requery.Entity;
import io.requery.Key;
import io.requery.Persistable;
import io.requery.Transient;
import io.requery.query.Tuple;
import io.requery.reactivex.ReactiveEntityStore;
import io.requery.reactivex.ReactiveResult;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.miretor.wingdriver.data.OrderStatus.isPickup;
import static com.miretor.wingdriver.db.model.OrderItem.DEADLINE_TIME;
import static com.miretor.wingdriver.db.model.OrderItem.DELIVERED_TO;
import static com.miretor.wingdriver.db.model.OrderItem.DELIVERED_TO_PHONE;
import static com.miretor.wingdriver.db.model.OrderItem.ID;
import static com.miretor.wingdriver.db.model.OrderItem.ORDER_NUMBER;
import static com.miretor.wingdriver.db.model.OrderItem.REFERENCE_NUMBER;
import static com.miretor.wingdriver.db.model.OrderItem.SENDER_FROM;
import static com.miretor.wingdriver.db.model.OrderItem.SENDER_PHONE;
import static com.miretor.wingdriver.db.model.OrderItem.SHIPMENT_NUMBER;
import static com.miretor.wingdriver.db.model.OrderItem.STATUS;
import static com.google.android.gms.common.util.CollectionUtils.isEmpty;

/**
 * Requery reads the annotated fields of this abstract class, while the queries below go through
 * OrderItem and its static attributes such as ID, STATUS and DEADLINE_TIME.
 */
@Entity
public abstract class AbstractOrderItem implements Parcelable, Serializable {

    /**
     * Rebuilds parcelled orders as the concrete OrderItem type rather than as this abstract class.
     */
    public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    /**
     * Primary key; saveItems, saveAll and deleteById all match rows on this value.
     */
    @Key
    long id;

    /**
     * The attempted and unattempted tabs split orders on whether either of these two counts is
     * above zero.
     */
    long deliveryAttemptCount;
    long pickUpAttemptCount;

    String orderNumber;

    @Column(name = "shipment_number")
    String shipmentNumber;

    @Column(name = "reference_number")
    String referenceNumber;

    boolean fragile;
    boolean pickupTimeNow;

    String note;
    boolean paymentStatus;

    String deliveredTo;
    String deliveredToPhone;

    String senderFrom;
    String senderPhone;

    /**
     * Each nested object like this one is kept in a single named column through its converter.
     */
    @Column(name = "fetch_column")
    @Convert(FetchItemConverter.class)
    FetchItem fetchItem;


    /**
     * The JSON key is "package", matching getPackage; because package is a Java keyword, the field
     * is named packageItem.
     */
    @SerializedName("package")
    @Column(name = "package_column")
    @Convert(PackageItemConverter.class)
    PackageItem packageItem;

    @Column(name = "currency_column")
    @Convert(CurrencyConverter.class)
    Currency currency;


    @Column(name = "driver_column")
    @Convert(CustomerConverter.class)
    Customer driver;


    @Column(name = "pickup_driver_column")
    @Convert(CustomerConverter.class)
    Customer pickupDriver;


    @Column(name = "customer_column")
    @Convert(CustomerConverter.class)
    Customer customer;

    /**
     * The active, delivery, pickup and new status sets from OrderStatus select orders by this
     * column.
     */
    OrderStatus status;
    Date createdDate;
    Date completed;
    Date pickupTime;
    Date deadlineTime;

    PaymentType paymentType;
    RecipientDropDownEnum recipientNotAvailable;
    PaymentDoneByType payer;
    OrderType orderType;
    ParcelSizeEnum size;
    DeliveredEnum actualDeliveryOption;
    /**
     * Transient UI flag that is not saved; makeOrderGroupItems sets it on the first order of the
     * first group. A parcel keeps only true, so false comes back as null.
     */
    @Transient
    public Boolean expanded;
    /**
     * Can be null in memory, but a parcel round trip turns null into false, because null and false
     * are both written as 0.
     */
    Boolean idCardRequired;
    boolean recipientSignature;

    @Column
    boolean paymentReceived;

    @Column
    boolean codPaid;

    BigDecimal amount;

    /**
     * The three call fields are transient and are not written to the parcel, so they survive
     * neither a save nor a parcel round trip.
     */
    @Transient
    String calledName;
    @Transient
    String calledPhoneNumber;
    @Transient
    String callerName;
    /**
     * The column definitions also default these flags to false at the database level.
     */
    @Column(name = "call_done", definition = "boolean default false")
    boolean call = false;
    @Column(name = "scanned", definition = "boolean default false")
    boolean scanned = false;
    @Column(name = "pickup_scanned", definition = "boolean default false")
    boolean pickupScanned = false;

    /**
     * Each list model is stored in one column through its converter; reading from a parcel always
     * rebuilds it as a fresh list, never null.
     */
    @Convert(LocationsConverter.class)
    LocationsListModel locations;

    @Convert(ChargeItemsConverter.class)
    ChargeItemsListModel chargeItems;

    @Convert(BarcodeItemsConverter.class)
    BarcodeItemsListModel barcodes;

    @SerializedName("histories")
    @Convert(HistoryItemsConverter.class)
    HistoryItemsListModel historyItems;

    int piece_count;

    /**
     * Attachment ids are stored through LongListConverter; writeToParcel replaces a null list with
     * an empty one before writing.
     */
    @Column
    @Convert(LongListConverter.class)
    protected ArrayList<Long> attachments;

    /**
     * In a parcel a null id is written as 0 and 0 is read back as null, so 0 and null count as the
     * same value across a parcel.
     */
    Long deliverySignatureId;
    Long deliveredToPhotoId;

    Long senderSignatureId;
    Long senderPhotoId;

    /**
     * No-arg constructor; reference fields start null, except that call, scanned and pickupScanned
     * are set to false.
     */
    protected AbstractOrderItem() {
    }

    public PackageItem getPackage() {
        return packageItem;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one method but not the other shifts every later read.
     */
    protected AbstractOrderItem(Parcel in) {
        id = in.readLong();
        deliveryAttemptCount = in.readLong();
        pickUpAttemptCount = in.readLong();
        orderNumber = in.readString();
        shipmentNumber = in.readString();
        referenceNumber = in.readString();
        fragile = in.readByte() != 0;
        pickupTimeNow = in.readByte() != 0;
        note = in.readString();
        paymentStatus = in.readByte() != 0;
        deliveredTo = in.readString();
        deliveredToPhone = in.readString();
        senderFrom = in.readString();
        senderPhone = in.readString();
        // readParcelable returns null where null was written, so these nested objects may be null
        // after a parcel round trip.
        fetchItem = in.readParcelable(FetchItem.class.getClassLoader());
        packageItem = in.readParcelable(PackageItem.class.getClassLoader());
        currency = in.readParcelable(Currency.class.getClassLoader());
        driver = in.readParcelable(Customer.class.getClassLoader());
        pickupDriver = in.readParcelable(Customer.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
        int tmpStatus = in.readInt();
        // Enums travel as their ordinal, with -1 for null. Reordering an enum's constants changes
        // what an existing parcel decodes to: for example, ordinal 2 maps to whichever constant is
        // third at read time.
        status = tmpStatus == -1 ? null : OrderStatus.values()[tmpStatus];
        long tmpCreatedDate = in.readLong();
        // Dates travel as epoch milliseconds, with -1 standing for null.
        createdDate = tmpCreatedDate == -1 ? null : new Date(tmpCreatedDate);
        long tmpCompleted = in.readLong();
        completed = tmpCompleted == -1 ? null : new Date(tmpCompleted);
        long tmpPickupTime = in.readLong();
        pickupTime = tmpPickupTime == -1 ? null : new Date(tmpPickupTime);
        long tmpDeadlineTime = in.readLong();
        deadlineTime = tmpDeadlineTime == -1 ? null : new Date(tmpDeadlineTime);
        int tmpPaymentType = in.readInt();
        paymentType = tmpPaymentType == -1 ? null : PaymentType.values()[tmpPaymentType];
        int tmpRecipientNotAvailable = in.readInt();
        recipientNotAvailable = tmpRecipientNotAvailable == -1 ? null : RecipientDropDownEnum.values()[tmpRecipientNotAvailable];
        int tmpPayer = in.readInt();
        payer = tmpPayer == -1 ? null : PaymentDoneByType.values()[tmpPayer];
        int tmpOrderType = in.readInt();
        orderType = tmpOrderType == -1 ? null : OrderType.values()[tmpOrderType];
        int tmpSize = in.readInt();
        size = tmpSize == -1 ? null : ParcelSizeEnum.values()[tmpSize];
        int tmpActualDeliveryOption = in.readInt();
        actualDeliveryOption = tmpActualDeliveryOption == -1 ? null : DeliveredEnum.values()[tmpActualDeliveryOption];
        // Only 1 is read as true and anything else becomes null, so false does not survive a round
        // trip.
        expanded = in.readInt() == 1 ? true : null;
        idCardRequired = in.readInt() > 0;
        recipientSignature = in.readByte() != 0;
        paymentReceived = in.readByte() != 0;
        codPaid = in.readByte() != 0;
        // amount is Serializable-encoded, so a null BigDecimal comes back as null.
        amount = (BigDecimal) in.readSerializable();
        // Each list model is created empty and filled in place by readList, which uses the model's
        // own class loader to resolve the element types.
        locations = new LocationsListModel();
        in.readList(locations, locations.getClass().getClassLoader());
        chargeItems = new ChargeItemsListModel();
        in.readList(chargeItems, chargeItems.getClass().getClassLoader());
        barcodes = new BarcodeItemsListModel();
        in.readList(barcodes, barcodes.getClass().getClassLoader());
        historyItems = new HistoryItemsListModel();
        in.readList(historyItems, historyItems.getClass().getClassLoader());
        piece_count = in.readInt();
        attachments = new ArrayList<>();
        // Attachment ids are boxed Longs, which Parcel reads back without a class loader.
        in.readList(attachments, null);

        // 0 is written for a missing id
        deliverySignatureId = in.readLong();
        if (Long.valueOf(0L).equals(deliverySignatureId))
            deliverySignatureId = null;


        deliveredToPhotoId = in.readLong();
        if (Long.valueOf(0L).equals(deliveredToPhotoId))
            deliveredToPhotoId = null;

        senderSignatureId = in.readLong();
        if (Long.valueOf(0L).equals(senderSignatureId))
            senderSignatureId = null;

        senderPhotoId = in.readLong();
        if (Long.valueOf(0L).equals(senderPhotoId))
            senderPhotoId = null;

        call = in.readByte() != 0;
        scanned = in.readByte() != 0;
        pickupScanned = in.readByte() != 0;

    }

    /**
     * Returns the first location whose isPickup flag equals the argument, or null if none matches.
     * With one pickup and one drop-off location, true selects the pickup and false the drop-off.
     */
    public Location getLocation(boolean pickup) {
        for (Location location : locations) {
            if (location.isPickup() == pickup)
                return location;
        }
        return null;
    }

    /**
     * Blocks until the lookup finishes; blockingGet yields null when no row has this id.
     */
    public static OrderItem getById(long id) {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();
        return dataStore.findByKey(OrderItem.class, id).blockingGet();
    }

    /**
     * First looks for an order whose order, shipment or reference number equals the scanned text,
     * taking one row if several match. Only when none matches does it fall back to the barcode
     * records and load the order they point to. Returns null when both lookups miss.
     */
    public static OrderItem getByIdBarcode(String barcode) {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();

        OrderItem result = dataStore
                .select(OrderItem.class)
                .where(ORDER_NUMBER.equal(barcode)
                        .or(SHIPMENT_NUMBER.equal(barcode))
                        .or(REFERENCE_NUMBER.equal(barcode))
                )
                .limit(1)
                .get()
                .firstOrNull();
        if (result != null) return result;

        BarcodeItem barcodeItem = BarcodeItem.getBarcodeItemBarcode(barcode);
        if (barcodeItem != null) {
            result = OrderItem.getById(barcodeItem.getOrderId());
        }
        return result;
    }


    /**
     * Inserts or updates one order and passes the store's Single through RxHelper.getSingle.
     */
    public static Single<OrderItem> save(OrderItem resultItem) {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();
        return RxHelper.getSingle(dataStore.upsert(resultItem));
    }

    /**
     * Deletes every order row and blocks until the delete count is returned.
     */
    public static void deleteAll() {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();
        dataStore.delete(OrderItem.class).get().value();
    }

    /**
     * Deletes the row with this id and blocks until done; an id with no row deletes nothing.
     */
    public static void deleteById(Long idOrderDone) {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();

        dataStore.delete(OrderItem.class).
                where(ID.eq(idOrderDone)).get().value();
    }

    /**
     * Uses insert rather than upsert, so an existing id is not updated through this path.
     */
    public static Single<OrderItem> create(OrderItem orderItem) {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();

        return RxHelper.getSingle(dataStore.insert(orderItem));
    }

    /**
     * Synchronized on the class, so two calls to this method cannot interleave their existence
     * checks and writes. Orders are keyed by id in a map, so with duplicate ids the last one in
     * the list wins. Ids already in the table are upserted in one batch; the rest are checked
     * again one by one and either inserted or, if a row now exists, updated.
     */
    synchronized public static void saveItems(List<OrderItem> orderItems) {
        // Null or empty input returns at once, before any store access.
        if (isEmpty(orderItems)) return;

        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();


        Map<Long, OrderItem> maps = new HashMap<>();
        for (OrderItem item : orderItems)
            maps.put(item.getId(), item);


        // One query finds which of the incoming ids already exist.
        ReactiveResult<Tuple> beginTransaction =
                dataStore.select(ID)
                        .where(ID.in(maps.keySet()))
                        .get();

        List<Tuple> exists = beginTransaction.toList();

        List<OrderItem> items = new ArrayList<>();

        for (Tuple tuple : exists) {
            Long id = tuple.get(ID);
            // Existing ids move from the map into the upsert batch, leaving only new ids in maps.
            if (maps.containsKey(id)) {  // Found existing order!
                items.add(maps.get(id));
                maps.remove(id);
            }
        }

        dataStore.upsert(items).blockingGet();

        if (maps.values().size() > 0) {
            Set<Map.Entry<Long, OrderItem>> entries = maps.entrySet();
            for (Map.Entry<Long, OrderItem> entry : entries) {
                List<Tuple> tupleList = dataStore.select(ID)
                        .where(ID.in(entry.getKey()))
                        .get().toList();
                if (tupleList.size() == 0) {
                    try {
                        // A failed insert is printed and skipped, so the remaining new orders are
                        // still written.
                        dataStore.insert(entry.getValue()).blockingGet();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dataStore.update(entry.getValue()).blockingGet();
                }
            }
        }
    }

    /**
     * Batch upsert exposed as an Observable that emits the stored orders, without the RxHelper
     * wrapping that the single-order save uses.
     */
    public static Observable<Iterable<OrderItem>> save(List<OrderItem> resultItem) {
        ReactiveEntityStore<Persistable> dataStore = App.getApplication().getDataStore();
        return dataStore.upsert(resultItem).toObservable();
    }

    /**
     * Replaces each order by deleting its row by id and inserting it again, inside a Single built
     * from a publisher and run through RxHelper.getSingle. The emitted empty string only signals
     * completion; errors go to onError and are printed. The returned Disposable lets callers
     * cancel the work.
     */
    public static Disposable saveAll(List<OrderItem> orderItems) {
        ReactiveEntityStore<Persistable> data = App.getApplication().getDataStore();

        Single<String> subscribe = Single.fromPublisher(subscriber -> {
            try {
                BlockingEntityStore<Persistable> dataStore = data.toBlocking();

                if (orderItems != null && !orderItems.isEmpty()) {
                    for (OrderItem item : orderItems) {
                        dataStore.delete(OrderItem.class).where(ID.eq(item.getId())).get().value();
                        dataStore.insert(item);
                    }
                }

                subscriber.onNext("");//empty string
            } catch (Exception e) {
                subscriber.onError(e);
            }
            subscriber.onComplete();
        });

        return RxHelper.getSingle(subscribe).subscribe(e -> {
        }, Throwable::printStackTrace);
    }

    /**
     * All orders sorted by deadline, earliest first, collected into one list.
     */
    public static Single<List<OrderItem>> getOrders() {

        ReactiveEntityStore<Persistable> data = App.getApplication().getDataStore();

        return data.select(OrderItem.class)
                .orderBy(DEADLINE_TIME.asc())
                .get().observable()
                .toList();
    }

    /**
     * Blocking count of all stored orders.
     */
    public static Integer getOrderCount() {
        return App.getApplication().getDataStore()
                .count(OrderItem.class).get().value();
    }

    /**
     * True when at least one order has a status in OrderStatus.getActiveStatuses().
     */
    public static boolean hasActiveOrders(){
        int value = App.getApplication().getDataStore()
                .count(OrderItem.class)
                .where(STATUS.in(OrderStatus.getActiveStatuses()))
                .get().value();
        return value > 0;
    }

    public static Single<List<OrderItem>> getOrders(Collection<OrderStatus> statuses) {

        ReactiveEntityStore<Persistable> data = App.getApplication().getDataStore();

        return data.select(OrderItem.class)
                .where(STATUS.in(statuses))
                .orderBy(DEADLINE_TIME.asc())
                .get().observable()
                .toList();
    }

    /**
     * Wraps the input in % for a SQL LIKE substring match, so 123 becomes %123%. The pattern is
     * tested against the order number, sender name and phone, and recipient name and phone. Only
     * delivery and pickup statuses are searched, results come back in deadline order, and the
     * query runs synchronously.
     */
    public static List<OrderItem> getSearchOrders(String validInput) {
        ReactiveEntityStore<Persistable> data = App.getApplication().getDataStore();

        ArrayList<OrderStatus> statuses = new ArrayList<>();

        statuses.addAll(OrderStatus.getDeliveryStatuses());
        statuses.addAll(OrderStatus.getPickupsStatuses());

        String input = "%" + validInput + "%";

        return data.select(OrderItem.class)
                .where(STATUS.in(statuses)
                        .and(ORDER_NUMBER.like(input)
                                .or(SENDER_FROM.like(input))
                                .or(SENDER_PHONE.like(input))
                                .or(DELIVERED_TO.like(input))
                                .or(DELIVERED_TO_PHONE.like(input))
                        ))
                .orderBy(DEADLINE_TIME.asc())
                .get().toList();
    }

    /**
     * The query completes before this returns, unlike the Single-returning getOrders; the group
     * builders below depend on having the list at once.
     */
    private static List<OrderItem> getOrdersAsync(Collection<OrderStatus> statuses) {
        ReactiveEntityStore<Persistable> data = App.getApplication().getDataStore();
        return data.select(OrderItem.class)
                .where(STATUS.in(statuses))
                .orderBy(DEADLINE_TIME.asc())
                .get().toList();
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout read by the Parcel constructor. Null enums
     * and null dates are written as -1, null ids as 0, and null Boolean fields as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(deliveryAttemptCount);
        dest.writeLong(pickUpAttemptCount);
        dest.writeString(orderNumber);
        dest.writeString(shipmentNumber);
        dest.writeString(referenceNumber);
        dest.writeByte((byte) (fragile ? 1 : 0));
        dest.writeByte((byte) (pickupTimeNow ? 1 : 0));
        dest.writeString(note);
        dest.writeByte((byte) (paymentStatus ? 1 : 0));
        dest.writeString(deliveredTo);
        dest.writeString(deliveredToPhone);
        dest.writeString(senderFrom);
        dest.writeString(senderPhone);
        dest.writeParcelable(fetchItem, flags);
        dest.writeParcelable(packageItem, flags);
        dest.writeParcelable(currency, flags);
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(pickupDriver, flags);
        dest.writeParcelable(customer, flags);
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeLong(createdDate != null ? createdDate.getTime() : -1);
        dest.writeLong(completed != null ? completed.getTime() : -1);
        dest.writeLong(pickupTime != null ? pickupTime.getTime() : -1);
        dest.writeLong(deadlineTime != null ? deadlineTime.getTime() : -1);
        dest.writeInt(paymentType == null ? -1 : paymentType.ordinal());
        dest.writeInt(recipientNotAvailable == null ? -1 : recipientNotAvailable.ordinal());
        dest.writeInt(payer == null ? -1 : payer.ordinal());
        dest.writeInt(orderType == null ? -1 : orderType.ordinal());
        dest.writeInt(size == null ? -1 : size.ordinal());
        dest.writeInt(actualDeliveryOption == null ? -1 : actualDeliveryOption.ordinal());
        dest.writeInt(expanded == null ? 0 : expanded ? 1 : 0);
        dest.writeInt(idCardRequired == null ? 0 : idCardRequired ? 1 : 0);
        dest.writeByte((byte) (recipientSignature ? 1 : 0));
        dest.writeByte((byte) (paymentReceived ? 1 : 0));
        dest.writeByte((byte) (codPaid ? 1 : 0));
        dest.writeSerializable(amount);
        dest.writeList(locations);
        dest.writeList(chargeItems);
        dest.writeList(barcodes);
        dest.writeList(historyItems);
        dest.writeInt(piece_count);
        // Writing has a side effect here: a null attachments field is replaced by an empty list on
        // this object.
        if (attachments == null) attachments = new ArrayList<>();
        dest.writeList(attachments);

        dest.writeLong(deliverySignatureId != null ? deliverySignatureId : 0);
        dest.writeLong(deliveredToPhotoId != null ? deliveredToPhotoId : 0);

        dest.writeLong(senderSignatureId != null ? senderSignatureId : 0);
        dest.writeLong(senderPhotoId != null ? senderPhotoId : 0);

        dest.writeByte((byte) (call ? 1 : 0));
        dest.writeByte((byte) (scanned ? 1 : 0));
        dest.writeByte((byte) (pickupScanned ? 1 : 0));
    }


    /**
     * Size accessors implemented by the concrete entity; getParcelSize uses them to apply its
     * default.
     */
    abstract void setSize(ParcelSizeEnum size);

    abstract ParcelSizeEnum getSize();

    /**
     * Returns the first charge item of the given type, or null; type must be non-null because
     * equals is called on it.
     */
    public ChargeItem getChargeItem(ChargeType type) {
        for (ChargeItem item : chargeItems) {
            if (type.equals(item.getChargeType()))
                return item;
        }

        return null;
    }

    public Boolean hasChargeItem(ChargeType type) {
        for (ChargeItem item : chargeItems) {
            if (type.equals(item.getChargeType())) return true;
        }

        return false;
    }

    /**
     * True if any charge of this type is paid, even when an earlier charge of the same type is
     * not.
     */
    public boolean isChargeItemPaid(ChargeType chargeType) {
        for (ChargeItem chargeItem : chargeItems) {
            if (chargeType.equals(chargeItem.getChargeType()))
                if (chargeItem.isPaid())
                    return true;
        }

        return false;
    }

    /**
     * Returns the charge of the first COD item, or zero rather than null when the order has no COD
     * charge.
     */
    public BigDecimal getCodAmount() {
        for (ChargeItem chargeItem : chargeItems) {
            if (ChargeType.COD.equals(chargeItem.getChargeType()))
                return chargeItem.getCharge();
        }

        return BigDecimal.ZERO;
    }

    /**
     * Exact, case-sensitive match against this order's own barcode list; a missing or empty list
     * means no code is valid.
     */
    public boolean isValidBarcode(String barcode) {
        if (barcodes == null || barcodes.isEmpty()) return false;

        for (BarcodeItem barcodeItem : barcodes) {
            if (barcodeItem.getBarcode().equals(barcode))
                return true;
        }

        return false;
    }

    /**
     * Creates the barcode list on first use, so callers need no null check.
     */
    public void addBarcode(BarcodeItem barcode) {
        if (barcodes == null) barcodes = new BarcodeItemsListModel();

        barcodes.add(barcode);
    }

    /**
     * A missing size is replaced by NO_SIZE and written back to the entity, so later calls and
     * saves see NO_SIZE.
     */
    public ParcelSizeEnum getParcelSize() {
        ParcelSizeEnum size = getSize();
        if (size == null) {
            size = ParcelSizeEnum.NO_SIZE;
            this.setSize(size);
        }
        return size;
    }


    /**
     * startOffset is passed to limit, so it caps how many rows come back: 20 returns at most the
     * 20 orders with the earliest deadlines.
     */
    public static Single<List<OrderItem>> getOrders(Collection<OrderStatus> statuses, int startOffset) {
        ReactiveEntityStore<Persistable> data = App.getApplication().getDataStore();

        return data.select(OrderItem.class)
                .where(STATUS.in(statuses))
                .orderBy(DEADLINE_TIME.asc())
                .limit(startOffset)
                .get().observable()
                .toList();
    }

    private static List<OrderGroupItem> getOrderGroupItems(Collection<OrderStatus> statuses) {
        List<OrderItem> orderItems = getOrdersAsync(statuses);
        return makeOrderGroupItems(orderItems);
    }

    /**
     * Keeps orders with at least one pickup or delivery attempt; the unattempted variant below
     * keeps orders where both counts are zero.
     */
    private static List<OrderGroupItem> getAttemptedOrderGroupItems(Collection<OrderStatus> statuses) {

        List<OrderItem> orderItems = getOrdersAsync(statuses);

        List<OrderItem> items = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item.getPickUpAttemptCount() > 0 || item.getDeliveryAttemptCount() > 0) {
                items.add(item);
            }
        }

        return makeOrderGroupItems(items);
    }

    private static List<OrderGroupItem> getUnAttemptedOrderGroupItems(Collection<OrderStatus> statuses) {

        List<OrderItem> orderItems = getOrdersAsync(statuses);

        List<OrderItem> items = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item.getPickUpAttemptCount() == 0 && item.getDeliveryAttemptCount() == 0) {
                items.add(item);
            }
        }
        return makeOrderGroupItems(items);
    }

    /**
     * Copies the search results into a new list before grouping.
     */
    private static List<OrderGroupItem> getSearchedOrderGroupItems(String validInput) {

        List<OrderItem> items1 = getSearchOrders(validInput);

        List<OrderItem> items = new ArrayList<>();
        for (OrderItem item : items1) {
            items.add(item);
        }
        return makeOrderGroupItems(items);
    }

    /**
     * Buckets orders by the neighborhood of the location that matters for their status: the pickup
     * location for pickup statuses, otherwise the drop-off. A null neighborhood goes under N/A,
     * and LinkedHashMap keeps groups in first-seen order before sorting. For example, orders A
     * (Downtown), B (no neighborhood) and C (Downtown) give Downtown with [A, C] and N/A with [B].
     */
    private static List<OrderGroupItem> makeOrderGroupItems(List<OrderItem> orderItems) {
        Map<String, List<OrderItem>> orderItemHashMap = new LinkedHashMap<>();

        for (OrderItem orderItem : orderItems) {

            Location location;
            if (isPickup(orderItem.getStatus())) {
                location = orderItem.getLocation(true);
            } else {
                location = orderItem.getLocation(false);
            }

            String neighborhood;
            if (location.getNeighborhood() != null) {
                neighborhood = location.getNeighborhood();
            } else {
                neighborhood = "N/A";
            }

            if (orderItemHashMap.containsKey(neighborhood)) {
                List<OrderItem> list = orderItemHashMap.get(neighborhood);
                list.add(orderItem);
            } else {
                List<OrderItem> list = new LinkedList<>();
                list.add(orderItem);
                orderItemHashMap.put(neighborhood, list);
            }
        }

        List<OrderGroupItem> list = new LinkedList<>();

        // Each group's model carries its name and order count and starts collapsed.
        for (String key : orderItemHashMap.keySet()) {
            List<OrderItem> orderItemss = orderItemHashMap.get(key);
            OrderGroupModel orderGroupModel = new OrderGroupModel(key, orderItemss.size(), false);
            OrderGroupItem item = new OrderGroupItem(orderItemss, orderGroupModel);
            list.add(item);
        }

        // The final group order comes from OrderGroupItem's own comparison.
        Collections.sort(list);

        // expand the first group and its first order
        if (!isEmpty(list)) {
            // Every group was created with at least one order, so its list is never empty here.
            OrderGroupItem item = list.get(0);
            OrderGroupModel groupModel = item.getOrderGroupModel();
            groupModel.setExpanded(true);
            List<OrderItem> orderItems1 = item.getOrderItems();
            OrderItem orderItem = orderItems1.get(0);
            orderItem.setExpanded(true);
        }

        return list;
    }


    /**
     * Maps a list tab to its query: 0 all, 1 new, 2 delivery, 3 pickup, 4 attempted, 5 not
     * attempted and 6 search. Any other position yields an empty immutable list, and validInput is
     * read only for tab 6.
     */
    public static List<OrderGroupItem> getOrderGroupItems(int tabPosition, String validInput) {
        if (tabPosition == 0) {
            return getAllOrderGroupItems();
        } else if (tabPosition == 2) {
            return getDeliveryOrderGroupItems();
        } else if (tabPosition == 3) {
            return getPickupOrderGroupItems();
        } else if (tabPosition == 1) {
            return getNewOrderGroupItems();
        } else if (tabPosition == 4) {
            return getAttemptedGroupItems();
        } else if (tabPosition == 5) {
            return getUnAttemptedGroupItems();
        } else if (tabPosition == 6) {
            return getSearchedOrdersGroupItems(validInput);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The all, attempted and unattempted tabs all use the delivery and pickup statuses together.
     */
    private static List<OrderGroupItem> getAllOrderGroupItems() {
        ArrayList<OrderStatus> statuses = new ArrayList<>();

        statuses.addAll(OrderStatus.getDeliveryStatuses());
        statuses.addAll(OrderStatus.getPickupsStatuses());

        return getOrderGroupItems(statuses);
    }

    private static List<OrderGroupItem> getDeliveryOrderGroupItems() {
        ArrayList<OrderStatus> statuses = new ArrayList<>();

        statuses.addAll(OrderStatus.getDeliveryStatuses());

        return getOrderGroupItems(statuses);
    }

    private static List<OrderGroupItem> getPickupOrderGroupItems() {
        ArrayList<OrderStatus> statuses = new ArrayList<>();

        statuses.addAll(OrderStatus.getPickupsStatuses());

        return getOrderGroupItems(statuses);
    }

    /**
     * New orders use the status set from OrderStatus.getNewStatuses directly.
     */
    private static List<OrderGroupItem> getNewOrderGroupItems() {

        return getOrderGroupItems(OrderStatus.getNewStatuses());
    }

    private static List<OrderGroupItem> getAttemptedGroupItems() {
        ArrayList<OrderStatus> statuses = new ArrayList<>();

        statuses.addAll(OrderStatus.getDeliveryStatuses());
        statuses.addAll(OrderStatus.getPickupsStatuses());

        return getAttemptedOrderGroupItems(statuses);
    }

    private static List<OrderGroupItem> getUnAttemptedGroupItems() {

        ArrayList<OrderStatus> statuses = new ArrayList<>();

        statuses.addAll(OrderStatus.getDeliveryStatuses());
        statuses.addAll(OrderStatus.getPickupsStatuses());

        return getUnAttemptedOrderGroupItems(statuses);
    }

    /**
     * Entry point for tab 6; passes the search text on unchanged.
     */
    private static List<OrderGroupItem> getSearchedOrdersGroupItems(String validInput) {
        return getSearchedOrderGroupItems(validInput);
    }
}
