/*
 * Wraps the driver API endpoints in blocking methods. Each method builds a JSON body or a
 * parameter map, gets a builder from the inherited getRequestBuilder, runs it with execute() on
 * the inherited client, and reads the reply through ApiResponse. Most methods return a value only
 * when the HTTP status is 2xx and ApiResponse reports success. They throw RequestException with
 * the server message and HTTP code when ApiResponse reports an error, and otherwise return null or
 * false. History entries of fetched orders are stamped here with their order id, which the
 * history-based status update later reads.
 */
package com.miretor.wingdriver.data.client;

import android.location.Location;
import android.text.TextUtils;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ApiResponse;
import com.miretor.wingdriver.data.CallLogItem;
import com.miretor.wingdriver.data.CanUseResponse;
import com.miretor.wingdriver.data.ChargeItemsWrapper;
import com.miretor.wingdriver.data.ContactWing;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.JSON;
import com.miretor.wingdriver.data.JobUpdateDTO;
import com.miretor.wingdriver.data.MarketPlaceItem;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.data.OrderNumberItem;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.data.OrderWrapper;
import com.miretor.wingdriver.data.OrdersWrapper;
import com.miretor.wingdriver.data.ReasonMessagesWrapper;
import com.miretor.wingdriver.data.Review;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.User;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReasonMessageItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.injector.module.ApiModule;
import com.miretor.wingdriver.ui.order.fetch.FetchItem;
import com.miretor.wingdriver.ui.order.fetch.FetchItemStatus;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.RxHelper;
import com.miretor.wingdriver.utility.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds no fields of its own, so all per-call data arrives through parameters, the local store or
 * PreferenceUtils.
 */
public class UserService extends WingService {

    /**
     * The client is handed to WingService, and every request below is sent through
     * getHttpClient(), so this one client carries all of them.
     */
    public UserService(OkHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * Posts the credentials with remember_me fixed to true and returns data.id_token when the
     * reply is marked success. A non-2xx status, a null data object, or a fail reply whose data
     * has no user all end in null rather than an exception.
     */
    public String getAuthToken(String login, String password) throws IOException, JSONException {
        JSONObject params = new JSONObject();
        params.putOpt("username", login);
        params.putOpt("password", password);
        params.putOpt("remember_me", true);
        String url = "/api/v1/driver/authenticate";
        Request.Builder requestBuilder = getRequestBuilder(url)
                .post(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful()) {
            JSONObject data = apiResponse.getData();
            // The fail branch is checked first. A fail reply that carries a user becomes
            // CustomerNotFoundException. That User gets the returned id_token as its session id,
            // which createProfile later sends as a Bearer token.
            if (apiResponse.isFail() && data != null) {
                if (data.has("user")) {
                    JSONObject userObj = data.optJSONObject("user");
                    //noinspection ConstantConditions
                    User user = new User(userObj);
                    user.setSessionId(data.optString("id_token"));
                    throw new CustomerNotFoundException(user);
                }
            } else if (apiResponse.isSuccess() && data != null) {
                return data.optString("id_token");
            }
        }
        return null;
    }

    /**
     * Reports only whether the HTTP status was 2xx; the body is not read and no local state is
     * touched here.
     */
    public boolean logout() throws IOException {
        String url = "/api/v1/logout";
        Request.Builder requestBuilder = getRequestBuilder(url).get();
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        return response.isSuccessful();
    }

    /**
     * Creates the driver account from the user's fields, with activated fixed to true and the
     * stored locale as lang_key. A non-empty session id, as set on the CustomerNotFoundException
     * path of getAuthToken, is sent as a Bearer Authorization header; otherwise headers stays
     * null. The reply body is read directly instead of through ApiResponse.
     */
    public Driver createProfile(final User user) throws IOException {
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(user.getSessionId())) {
            headers = new HashMap<String, String>() {{
                put("Authorization", "Bearer " + user.getSessionId());
            }};
        }
        JSONObject params = new JSONObject();
        try {
            params.putOpt("login", user.getLogin());
            params.putOpt("first_name", user.getFirstName());
            params.putOpt("last_name", user.getLastName());
            params.putOpt("activated", true);
            params.putOpt("lang_key", PreferenceUtils.getLocale());
            params.putOpt("email", user.getEmail());
            params.putOpt("phone", user.getPhone());
            params.putOpt("password", user.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "/api/v1/driver/create";
        Request.Builder requestBuilder =
                getRequestBuilder(url, null, headers).post(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));
        Response response = getHttpClient().newCall(requestBuilder.build()).execute();
        if (response.isSuccessful()) {

            try {
                // Returns a Driver built from data when that key is present and non-null. A null
                // data field or an unparseable body falls through to the final null.
                JSONObject json = new JSONObject(response.body().string());
                if (!json.isNull("data")) {
                    JSONObject dataObj = json.optJSONObject("data");
                    return new Driver(dataObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only a 404 becomes an exception, carrying the body's message and the code. Other
            // error codes, or a 404 body without a readable message, end in null.
            if (response.code() == 404) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    throw new RequestException(json.getString("message"), response.code());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * A non-empty token adds a Bearer header; a null or empty one calls getRequestBuilder with
     * null headers. Any 2xx builds a Driver from data without checking ApiResponse success. A
     * non-2xx throws only when ApiResponse reports an error, and returns null otherwise.
     */
    public Driver getDriverProfileWithToken(String token) throws IOException, JSONException {

        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(token)) {
            headers = new HashMap<String, String>() {{
                put("Authorization", "Bearer " + token);
            }};
        }

        String url = "/api/v1/driver/account";
        Request.Builder requestBuilder = getRequestBuilder(url, null, headers).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful()) {
            JSONObject data = apiResponse.getData();
            //noinspection ConstantConditions
            Driver driver = new Driver(data);
            return driver;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Makes the same account call without an explicit token; getAccounts reaches the server
     * through this method.
     */
    public Driver getProfile() throws JSONException, IOException {

        return getDriverProfileWithToken(null);

    }

    /**
     * Wraps getProfile in an Observable through RxHelper.getObserver. JSON and IO failures go to
     * onError. A null profile is reported to onError as an IOException.
     */
    public Observable<Driver> getAccounts() {
        return RxHelper.getObserver(new Observable<Driver>() {
            @Override
            protected void subscribeActual(Observer<? super Driver> observer) {
                try {
                    Driver driver = getProfile();
                    if (driver == null) {
                        observer.onError(new IOException("Profile not available"));
                        return;
                    }
                    observer.onNext(driver);
                    observer.onComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    observer.onError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        });
    }

    /**
     * Sends only the lower-cased enum name as status, so ACCEPTED goes out as "accepted", with no
     * event_date or signature.
     */
    public Boolean acceptOrder(Long orderId) throws JSONException, IOException {
        JSONObject params = new JSONObject();
        params.putOpt("status", OrderStatus.ACCEPTED.name().toLowerCase());

        return updateOrderStatus(orderId, params.toString());
    }

    /**
     * Builds the status body from one history entry and PUTs it for that entry's order id. A null
     * status returns false with no request. event_date is the entry's date, or the current time
     * when it has none. Which note and reason fields are sent depends on the status, as the
     * branches below show.
     */
    public Boolean updateOrderStatus(HistoryItem historyItem) throws JSONException, IOException {
        if (historyItem.getStatus() == null) {
            return false;
        }

        JSONObject params = new JSONObject();
        params.putOpt("status", historyItem.getStatus().getValue());
        params.putOpt("event_date", TimeUtils.serverDateFormat(historyItem.getDate() != null ? historyItem.getDate() : new Date()));


        // Failure and driver-cancel statuses carry both fields. Example: PICKUP_FAILED with note
        // "closed" and reason r sends driver_cancellation_note "closed" and cancellation_reason r.
        if (Arrays.asList(OrderStatus.DRIVER_CANCELLED, OrderStatus.PICKUP_FAILED, OrderStatus.DELIVER_FAILED).contains(historyItem.getStatus())) {
            params.putOpt("driver_cancellation_note", historyItem.getDriverCancellationNote());
            params.putOpt("cancellation_reason", historyItem.getCancellationReason());
        }
        // For these two statuses both fields get the note text, so cancellation_reason repeats the
        // note and the entry's own reason is not sent.
        if (historyItem.getStatus() == OrderStatus.DELIVERY_REJECTED || historyItem.getStatus() == OrderStatus.FUTURE_DELIVERY_REQUESTED) {
            params.putOpt("driver_cancellation_note", historyItem.getDriverCancellationNote());
            params.putOpt("cancellation_reason", historyItem.getDriverCancellationNote());
        }
        // REJECTED sends the note alone, with no cancellation_reason key.
        if (historyItem.getStatus() == OrderStatus.REJECTED) {
            params.putOpt("driver_cancellation_note", historyItem.getDriverCancellationNote());
        }
        // The delivery option is added only for COMPLETED, and only when the entry has one set.
        if (historyItem.getStatus() == OrderStatus.COMPLETED && historyItem.getActualDeliveryOption() != null) {
            params.put("actual_delivery_option", historyItem.getActualDeliveryOption().getJsonValue());
        }
        // The stored signature looked up depends on the status. COMPLETED and RETURNED_TO_ORIGIN
        // use delivery_signature, PICKED_UP uses sender_signature, and every other status sends
        // none. A signature still marked local is never put in the body.
        SignatureItem signature = null;
        if (historyItem.getStatus() == OrderStatus.COMPLETED || historyItem.getStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            try {
                // blockingLast throws NoSuchElementException when the lookup emits nothing. The
                // exception is logged and signature stays null, so the update goes out without
                // one.
                signature = SignatureItem.getSignatureItemByOrderIdAndType(historyItem.getOrderId(), "delivery_signature").blockingLast();
            } catch (NoSuchElementException e) {
                Timber.e(e);
            }
            if (signature != null && !signature.isLocal()) {
                params.putOpt("signature", signatureObject(signature));
            }
        } else if (historyItem.getStatus() == OrderStatus.PICKED_UP) {
            try {
                signature = SignatureItem.getSignatureItemByOrderIdAndType(historyItem.getOrderId(), "sender_signature").blockingLast();
            } catch (NoSuchElementException e) {
                Timber.e(e);
            }
            if (signature != null && !signature.isLocal()) {
                params.putOpt("signature", signatureObject(signature));
            }
        }
        boolean success = updateOrderStatus(historyItem.getOrderId(), params.toString());
        // Deletes the stored signature once the status is accepted with it attached; a local one
        // stays queued, so the sync uploads and sends it.
        if (success && signature != null && !signature.isLocal()) {
            SignatureItem.delete(signature);
        }
        return success;
    }

    /**
     * Serializes a signature for the status body. order_id and type are always set. name and phone
     * are set only when non-empty, and signature_id and photo_id only when non-null and above
     * zero, so an id of 0 is omitted. recipientSignatureUpdate builds the same fields inline.
     */
    private JSONObject signatureObject(SignatureItem signatureItem) throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("order_id", signatureItem.getOrderId());
        if (!TextUtils.isEmpty(signatureItem.getName())) {
            json.putOpt("name", signatureItem.getName());
        }
        if (signatureItem.getSignatureId() != null && signatureItem.getSignatureId() > 0) {
            json.putOpt("signature_id", signatureItem.getSignatureId());
        }
        if (signatureItem.getPhotoId() != null && signatureItem.getPhotoId() > 0) {
            json.putOpt("photo_id", signatureItem.getPhotoId());
        }
        if (!TextUtils.isEmpty(signatureItem.getPhone())) {
            json.putOpt("phone", signatureItem.getPhone());
        }
        json.putOpt("type", signatureItem.getType());
        return json;
    }

    /**
     * PUTs a prepared JSON string to the order's status endpoint; a null orderId is formatted into
     * the path as "null". Success is judged by the HTTP status alone. A non-2xx with an error
     * reply throws RequestException, and anything else returns false.
     */
    private boolean updateOrderStatus(Long orderId, String json) throws IOException, JSONException {
        String url = String.format("/api/v1/driver/order/%s/status", orderId);
        Request.Builder requestBuilder =
                getRequestBuilder(url).put(RequestBody.create(JSON_MEDIA_TYPE, json));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);

        if (response.isSuccessful()) {
            return response.isSuccessful();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Converts each item through JSON.chargeItemToJson into an array, kept in list order, and PUTs
     * it to the order's receive_payment endpoint. A null list returns null with no request, while
     * an empty list still sends []. On any 2xx the charge items from the reply's data list are
     * returned.
     */
    public List<ChargeItem> updateChargeItemsStatus(Long orderId, List<ReceiveChargeItem> chargeItems) throws JSONException, IOException {
        if (chargeItems == null) {
            return null;
        }

        JSONArray chargeItemsArray = new JSONArray();
        for (ReceiveChargeItem chargeItem : chargeItems) {
            JSONObject chargeItemJson = JSON.chargeItemToJson(chargeItem);
            chargeItemsArray.put(chargeItemJson);
        }
        String url = String.format("/api/v1/driver/order/%s/receive_payment", orderId);
        Request.Builder requestBuilder =
                getRequestBuilder(url).put(RequestBody.create(JSON_MEDIA_TYPE, chargeItemsArray.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<ChargeItemsWrapper> apiResponse = new ApiResponse<>(response, ChargeItemsWrapper.class);

        if (response.isSuccessful()) {
            if (response.isSuccessful()) {
                ChargeItemsWrapper wrapper = apiResponse.getObject();
                return wrapper.getData().getList();
            }
            return null;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Sends the same array body as updateChargeItemsStatus to the job-orders endpoint, which has
     * no order id in its path. The reply is parsed, but only the HTTP status decides true. A null
     * list returns false with no request.
     */
    public boolean updateJobOrdersChargeItemsStatus(List<ReceiveChargeItem> chargeItems) throws JSONException, IOException {
        if (chargeItems == null) {
            return false;
        }

        JSONArray chargeItemsArray = new JSONArray();
        for (ReceiveChargeItem chargeItem : chargeItems) {
            JSONObject chargeItemJson = JSON.chargeItemToJson(chargeItem);
            chargeItemsArray.put(chargeItemJson);
        }
        String url = "/api/v1/driver/job_orders/receive_payment";
        Request.Builder requestBuilder =
                getRequestBuilder(url).put(RequestBody.create(JSON_MEDIA_TYPE, chargeItemsArray.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<ChargeItemsWrapper> apiResponse = new ApiResponse<>(response, ChargeItemsWrapper.class);

        if (response.isSuccessful()) {
            return response.isSuccessful();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Saves a driver_review for the review's order. With no id it POSTs, and with an id it PUTs
     * the same body with id included. The method returns the object it was given, not one read
     * from the reply, so a newly created review still has a null id afterwards.
     */
    public Review createReview(Review review) throws JSONException, IOException {

        JSONObject params = new JSONObject();
        if (review.getId() != null) {
            params.putOpt("id", review.getId());
        }
        params.putOpt("note", review.getComment());
        params.putOpt("order_id", review.getOrderId());
        params.putOpt("star", review.getStar());
        params.putOpt("type", "driver_review");
        String url = String.format("/api/v1/order/%s/review", review.getOrderId());
        Request.Builder requestBuilder =
                getRequestBuilder(url);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, params.toString());
        Request request = review.getId() == null ? requestBuilder.post(body).build() : requestBuilder.put(body).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return review;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Loads one order from the v2 endpoint and stamps each history entry with the order id.
     * updateOrderStatus(HistoryItem) takes both its URL and its signature lookup from that id.
     */
    public OrderItem getOrder(Long orderId) throws IOException {
        String url = String.format("/api/v2/driver/order/%s", orderId);
        Request.Builder requestBuilder = getRequestBuilder(url).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<OrderWrapper> apiResponse = new ApiResponse<>(response, OrderWrapper.class);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            OrderWrapper orderWrapper = apiResponse.getObject();
            OrderItem orderItem = orderWrapper.getData();
            if (orderItem != null && orderItem.getHistoryItems() != null) {
                for (HistoryItem historyItem : orderItem.getHistoryItems()) {
                    historyItem.setOrderId(orderItem.getId());
                }
            }
            return orderItem;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Tries the local store through OrderItem.getByIdBarcode first and asks the server only when
     * nothing is found there. A local hit is returned as is, without the history-id stamping that
     * server results get.
     */
    public OrderItem getOrderByBarcode(String barcode) throws IOException {
        OrderItem orderItem = OrderItem.getByIdBarcode(barcode);
        if (orderItem != null) {
            return orderItem;
        }
        String url = "/api/v1/driver/order/barcode/" + barcode;
        Request.Builder requestBuilder = getRequestBuilder(url).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<OrderWrapper> apiResponse = new ApiResponse<>(response, OrderWrapper.class);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            OrderWrapper orderWrapper = apiResponse.getObject();
            orderItem = orderWrapper.getData();
            if (orderItem != null && orderItem.getHistoryItems() != null){
                for (HistoryItem historyItem : orderItem.getHistoryItems()) {
                    historyItem.setOrderId(orderItem.getId());
                }
            }
            return orderItem;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * POSTs an empty body with no media type, so the box barcode travels only in the path. The
     * returned data object is wrapped in a SelectItem.
     */
    public SelectItem driverCheckInToWarehouse(String boxBarcode) throws JSONException, IOException {
        String url = String.format("/api/v1/driver/check_in/warehouse/%s", boxBarcode);
        Request.Builder requestBuilder = getRequestBuilder(url).post(RequestBody.create(null, new byte[0]));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject box = apiResponse.getData();
            return new SelectItem(box);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }


    /**
     * Convenience overload that limits the query to OrderType.ORDER.
     */
    public PageIterator<OrderItem> getOrders(int page, int tab, Collection<OrderStatus> collection, int pageSize) throws IOException {
        return getOrders(page, tab, collection, Collections.singletonList(OrderType.ORDER), pageSize);
    }

    /**
     * Requests one page of orders sorted by created_date, newest first. Statuses and types are
     * each joined with commas from their getValue strings; for example, two statuses with values a
     * and b give status a,b. status is left out when the collection is null or empty, but types is
     * always sent, so orderTypes must not be null. Each returned order gets its id stamped on its
     * history entries.
     */
    public PageIterator<OrderItem> getOrders(int page, int tab, Collection<OrderStatus> collection, Collection<OrderType> orderTypes, int pageSize) throws IOException {

        PageIterator<OrderItem> pageIterator = createPageIterator();
        String status = "";
        String type = "";
        if (collection != null && !collection.isEmpty()) {
            for (OrderStatus orderStatus : collection) {
                status = status + (TextUtils.isEmpty(status) ? orderStatus.getValue() : "," + orderStatus.getValue());
            }
        }
        for (OrderType orderType : orderTypes) {
            type = type + (TextUtils.isEmpty(type) ? orderType.getValue() : "," + orderType.getValue());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("size", pageSize);
        params.put("page", page);
        params.put("tab", tab);
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        params.put("order_by", "created_date");
        params.put("order_by_direction", "desc");
        params.put("types", type);
        String url = "/api/v2/driver/full/orders";
        Request.Builder requestBuilder = getRequestBuilder(url, params).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<OrdersWrapper> apiResponse = new ApiResponse<>(response, OrdersWrapper.class);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            pageIterator.setItems(apiResponse.getObject().getData().getList());
            if (pageIterator.getItems() != null) {
                for (OrderItem orderItem : pageIterator.getItems()) {
                    if (orderItem.getHistoryItems() != null) {
                        for (HistoryItem historyItem : orderItem.getHistoryItems()) {
                            historyItem.setOrderId(orderItem.getId());
                        }
                    }
                }
            }
            // The total is the server's total only when it exceeds pageSize, and otherwise the
            // size of this page. Example: pageSize 20 with a server total of 45 sets 45; a server
            // total of 12 with 12 items returned sets 12.
            int size = pageIterator.getItems().size();
            if (apiResponse.getObject().getData().getTotal() > pageSize) {
                pageIterator.setTotal(apiResponse.getObject().getData().getTotal());
            } else {
                pageIterator.setTotal(size);
            }
            return pageIterator;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Registers the push registration id as DRIVER_ANDROID, together with the app's device UUID.
     * The saved flag in preferences follows the outcome. An empty id clears the flag without a
     * request, and a success reply sets it. An error reply throws, and any other reply leaves the
     * flag unchanged.
     */
    public void registerDeviceId(String regId) throws JSONException, IOException {

        if (TextUtils.isEmpty(regId)) {
            PreferenceUtils.gcmIdSaved(false);
            return;
        }

        JSONObject params = new JSONObject();
        params.putOpt("reg_id", regId);
        params.putOpt("device_type", "DRIVER_ANDROID");
        params.putOpt("device_uuid", App.getApplication().getDeviceUUID());
        String url = "/api/v1/driver/register_device";
        Request.Builder requestBuilder =
                getRequestBuilder(url).post(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            PreferenceUtils.gcmIdSaved(true);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
    }

    /**
     * PUTs the sms_status setting and reports only whether the HTTP status was 2xx, without
     * reading the reply.
     */
    public Boolean updateSmsStatus(boolean smsStatus) throws JSONException, IOException {
        JSONObject params = new JSONObject();
        params.putOpt("sms_status", smsStatus);
        String url = "/api/v1/driver/settings";
        Request.Builder requestBuilder =
                getRequestBuilder(url).put(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        return response.isSuccessful();
    }


    /**
     * PUTs a signature to its order's signature endpoint using the same field rules as
     * signatureObject. Ids are sent only when above zero, and name and phone only when non-empty.
     * Returning true needs both a 2xx and a success reply.
     */
    public Boolean recipientSignatureUpdate(SignatureItem signatureItem) throws JSONException, IOException {
        JSONObject params = new JSONObject();
        params.putOpt("order_id", signatureItem.getOrderId());
        if (!TextUtils.isEmpty(signatureItem.getName())) {
            params.putOpt("name", signatureItem.getName());
        }
        if (signatureItem.getSignatureId() != null && signatureItem.getSignatureId() > 0) {
            params.putOpt("signature_id", signatureItem.getSignatureId());
        }
        if (signatureItem.getPhotoId() != null && signatureItem.getPhotoId() > 0) {
            params.putOpt("photo_id", signatureItem.getPhotoId());
        }
        if (!TextUtils.isEmpty(signatureItem.getPhone())){
            params.putOpt("phone", signatureItem.getPhone());
        }
        params.putOpt("type", signatureItem.getType());
        String url = String.format("/api/v1/driver/order/%s/signature", signatureItem.getOrderId());
        Request.Builder requestBuilder =
                getRequestBuilder(url).put(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Builds a contact record from the data object. A missing email, phone or address becomes an
     * empty string through optString.
     */
    public ContactWing getWingPhoneNumber() throws JSONException, IOException {
        String url = "/api/v1/contact_us";
        Request.Builder requestBuilder = getRequestBuilder(url).get();
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            ContactWing contactWing = new ContactWing();
            contactWing.setEmail(data.optString("email"));
            contactWing.setPhoneNumber(data.optString("phone"));
            contactWing.setAddress(data.optString("address"));
            return contactWing;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Returns the cancellation reasons for the status as one comma-separated string with no
     * trailing comma. Example: a reply array x, y, z gives "x,y,z", and an empty array gives an
     * empty string. Non-string elements are added in their string form.
     */
    public String cancelReasonList(OrderStatus orderStatus) throws JSONException, IOException {
        String url = "/api/v1/driver/cancellation_reasons/" + orderStatus.getValue();
        Request.Builder requestBuilder = getRequestBuilder(url).get();
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray jsonArray = apiResponse.getJSONArray();
            int arrayLength = jsonArray.length();
            String listStr = "";
            for (int i = 0; i < arrayLength; i++) {
                listStr += jsonArray.get(i);
                if (i != arrayLength - 1) {
                    listStr += ",";
                }
            }
            return listStr;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * The barcode and its type go to getRequestBuilder as the parameter map, and the PUT body is
     * empty, so the values reach the server only through that map.
     */
    public Boolean barcodeUpdate(BarcodeItem barcodeItem) throws JSONException, IOException {

        Map<String, Object> params = new HashMap<>();
        params.put("barcode", barcodeItem.getBarcode());
        params.put("barcodeType", barcodeItem.getType());
        String url = String.format("/api/v1/driver/order/%s/barcode", barcodeItem.getOrderId());


        Request.Builder requestBuilder =
                getRequestBuilder(url, params).put(RequestBody.create(JSON_MEDIA_TYPE, ""));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }



    public String warehouseList() throws JSONException, IOException {
        String url = "Put api";
        Request.Builder requestBuilder = getRequestBuilder(url).get();
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray jsonArray = apiResponse.getJSONArray();
            int arrayLength = jsonArray.length();
            String listStr = "";
            for (int i = 0; i < arrayLength; i++) {
                listStr += jsonArray.get(i);
                if (i != arrayLength - 1) {
                    listStr += ",";
                }
            }
            return listStr;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Never returns false: a 2xx gives true and every other reply throws. The body is read here
     * directly instead of through ApiResponse. An empty body, or a status other than error,
     * becomes "Bad request"; a status of error passes the server's message on.
     */
    public Boolean warehouseCheck(String warehouse) throws JSONException, IOException {

        JSONObject params = new JSONObject();
        params.putOpt("warehouse", warehouse);

        String url = "Put api";

        Request.Builder requestBuilder =
                getRequestBuilder(url).post(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();

        if(response.isSuccessful()){
            return true;
        }else {
            String stringResponse = response.body().string();
            if(TextUtils.isEmpty(stringResponse)){
                throw new RequestException("Bad request", response.code());
            }
            JSONObject jsonObject = new JSONObject(stringResponse);
            if(jsonObject.optString("status").equals("error")){
                throw new RequestException(jsonObject.optString("message"), response.code());
            }else {
                throw new RequestException("Bad request", response.code());
            }
        }

    }

    /**
     * Marks several orders as picked up in one POST that shares one signature id. Items whose
     * updated flag is true are left out of order_numbers; a null flag counts as not updated. The
     * method returns the order numbers listed under failed_order_numbers, or an empty list when
     * that key is absent. Any unsuccessful reply throws, including one with no error status.
     */
    public List<String> batchUpdateOrders(List<OrderNumberItem> numberItems, Long signatureId) throws JSONException, IOException {

        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();

        for (OrderNumberItem item : numberItems) {
            if (item.updated != null && item.updated) {
                continue;
            }
            array.put(item.number);
        }

        params.putOpt("order_numbers", array);
        params.putOpt("order_status", OrderStatus.PICKED_UP);
        params.putOpt("signature_id", signatureId);

        String url = "/api/v1/driver/order/batch_update_status";

        Request.Builder requestBuilder =
                getRequestBuilder(url).post(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse<Void> apiResponse = new ApiResponse<>(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<String> failedOrders = new ArrayList<>();
            if (apiResponse.getData() != null && apiResponse.getData().has("failed_order_numbers")) {
                JSONArray failedOrdersArray = apiResponse.getData().getJSONArray("failed_order_numbers");
                int failedOrdersLength = failedOrdersArray.length();
                for (int i = 0; i < failedOrdersLength; i++) {
                    failedOrders.add(failedOrdersArray.getString(i));
                }
            }

            return failedOrders;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            throw new RequestException("Bad request", response.code());
        }
    }


    /**
     * Sends the driver's findings for a fetch item, with both the requested and the actual name,
     * description and price, and always sets status to AWAITING_CONFIRMATION. JSONObject.put with
     * a null value drops that key. Unlike most methods here, a fail reply throws as well.
     */
    public Boolean updateFetchItem(Long orderId, FetchItem fetchItem) throws JSONException, IOException {
        JSONObject params = new JSONObject();
        params.put("actual_photo", fetchItem.getActualImgUrl());
        params.put("actual_price", fetchItem.getActualPrice());
        params.put("approx_price", fetchItem.getApproxPrice());
        params.put("desc", fetchItem.getItemDescription());
        params.put("actual_description", fetchItem.getActualDesc());
        params.put("id", fetchItem.getId());
        params.put("message", fetchItem.getMessage());
        params.put("name", fetchItem.getItemName());
        params.put("actual_name", fetchItem.getActualName());
        params.put("shop_name", fetchItem.getShopName());
        params.put("status", FetchItemStatus.AWAITING_CONFIRMATION);
        params.put("match_type", fetchItem.getMatchTypeEnum());
        String url = String.format("/api/v1/driver/order/%s/fetch_item", orderId);

        Request.Builder requestBuilder =
                getRequestBuilder(url).put(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse<Void> apiResponse = new ApiResponse<>(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError() || apiResponse.isFail()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    public Boolean sendCustomerFeedback(Long review, Integer rating, String comment) {
        return false;
    }

    /**
     * Queries outgoing driver_app call logs for one order and returns only the first entry of
     * data.list. A null id returns null with no request, and an empty list makes getJSONObject(0)
     * throw JSONException.
     */
    public CallLogItem getCallLogOrder(Long orderId) throws JSONException, IOException {
        if (orderId == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("callSourceType", "driver_app");
        params.put("callType", "outgoing");
        String url = String.format("/api/v1/order/%s/call-logs", orderId);
        Request.Builder requestBuilder =
                getRequestBuilder(url, params).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray array = apiResponse.getData().getJSONArray("list");
            return new CallLogItem(array.getJSONObject(0));
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Reads the public list of supported countries, one MarketPlaceItem per array element, in
     * reply order.
     */
    public ArrayList<MarketPlaceItem> getCountry() throws JSONException, IOException {
        String url = "/api/v1/public/supported_countries";
        Request.Builder requestBuilder = getRequestBuilder(url).get();
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray jsonArray = apiResponse.getJSONArray();
            ArrayList<MarketPlaceItem> codeList = new ArrayList<>();

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                MarketPlaceItem item = new MarketPlaceItem(json);
                codeList.add(item);
            }

            return codeList;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * isSender picks the sender or recipient segment of the path; it is unboxed, so a null value
     * throws. The call is a GET and returns true only on a 2xx success reply.
     */
    public Boolean sendRequestLocation(Long orderId, Boolean isSender) throws IOException, JSONException {
        String addressType = isSender ? "sender" : "recipient";
        String url = String.format("/api/v1/driver/order/%s/" + addressType + "/location", orderId);
        Request.Builder requestBuilder =
                getRequestBuilder(url).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Searches active drivers of the stored marketplace, 20 per page, with the parameters kept in
     * key order by the TreeMap. The supplier from the reply is copied onto each DriverInfo so
     * transferOrders can send its id and name. A supplier without an id reads as 0 through
     * optLong.
     */
    public List<DriverInfo> getDrivers(int page, String search) throws IOException, JSONException {
        List<DriverInfo> drivers = new ArrayList<>();
        Map<String, Object> params = new TreeMap<>();
        params.put("page", page);
        params.put("size", 20);
        params.put("search", search);
        params.put("status", "active");
        params.put("marketplaceId", PreferenceUtils.marketPlaceID());
        String url = "/api/v1/driver/drivers";
        Request.Builder requestBuilder = getRequestBuilder(url, params).get();
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            JSONObject courierCompanyObj = data.getJSONObject("supplier");
            String courierCompanyName = courierCompanyObj.optString("name");
            Long courierCompanyId = courierCompanyObj.optLong("id");
            // Drivers sit under data.drivers.list, while the supplier sits beside them under
            // data.supplier; either key missing makes getJSONObject throw.
            JSONArray jsonArray = data.getJSONObject("drivers").getJSONArray("list");
            int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; i++) {
                DriverInfo driverInfo = new DriverInfo(jsonArray.getJSONObject(i));
                driverInfo.setCourierCompanyId(courierCompanyId);
                driverInfo.setCourierCompanyName(courierCompanyName);
                drivers.add(driverInfo);
            }
            return drivers;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Hands the given orders, identified by order number, to another driver and that driver's
     * supplier in one POST. An empty list returns false without a request.
     */
    public Boolean transferOrders(DriverInfo driverInfo, List<OrderItem> warehouseOrders) throws JSONException, IOException {
        if (warehouseOrders.size() <= 0) {
            return false;
        }
        JSONArray array = new JSONArray();
        for (OrderItem item : warehouseOrders) {
            array.put(item.getOrderNumber());
        }

        JSONObject params = new JSONObject();
        JSONObject driverJson = new JSONObject();
        driverJson.putOpt("id", driverInfo.getId());
        driverJson.putOpt("name", driverInfo.getDrivername());
        params.putOpt("driver", driverJson);

        JSONObject supplierJson = new JSONObject();
        supplierJson.putOpt("id", driverInfo.getCourierCompanyId());
        supplierJson.putOpt("name", driverInfo.getCourierCompanyName());
        params.putOpt("supplier", supplierJson);
        params.putOpt("order_numbers", array);
        String url = String.format("/api/v1/driver/warehouse");


        Request.Builder requestBuilder =
                getRequestBuilder(url).post(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return false;
    }


    /**
     * Returns the orders of one job. Unlike getOrders, their history entries are not stamped with
     * order ids here.
     */
    public ArrayList<OrderItem> getJobItems(Long id) throws IOException {
        String url = String.format("/api/v1/driver/job_orders/%s", id);
        Request.Builder requestBuilder = getRequestBuilder(url).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<OrdersWrapper> apiResponse = new ApiResponse<>(response, OrdersWrapper.class);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            OrdersWrapper orderWrapper = apiResponse.getObject();
            return orderWrapper.getData().getList();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Serializes the whole DTO with the Gson instance from ApiModule, so the field names follow
     * that instance's setup. A null status returns false with no request. Any 2xx counts as
     * success without checking the reply's status.
     */
    public Boolean updateJobStatus(JobUpdateDTO jobUpdateDTO) throws JSONException, IOException {
        if (jobUpdateDTO.getStatus() == null) {
            return false;
        }
        String json = ApiModule.provideGson.toJson(jobUpdateDTO);

        String url = String.format("/api/v1/driver/job/%s", jobUpdateDTO.getId());
        Request.Builder requestBuilder =
                getRequestBuilder(url).put(RequestBody.create(JSON_MEDIA_TYPE, json));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);

        if (response.isSuccessful()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Returns the list held in the data of the parsed ReasonMessagesWrapper.
     */
    public List<ReasonMessageItem> getReasonMessageList() throws IOException {
        String url = "/api/v1/driver/status/messages";
        Request.Builder requestBuilder = getRequestBuilder(url).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<ReasonMessagesWrapper> apiResponse = new ApiResponse<>(response, ReasonMessagesWrapper.class);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            ReasonMessagesWrapper reasonMessagesWrapper = apiResponse.getObject();
            return reasonMessagesWrapper.data.getList();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Resolves one attachment id to a URL read from the reply as a plain string. A null id returns
     * null with no request.
     */
    public String getImageUrl(Long imageId) throws JSONException, IOException {
        if (imageId == null) {
            return null;
        }
        String url = String.format("/api/v1/file/attachment-url/%s", imageId);
        Request.Builder requestBuilder = getRequestBuilder(url).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            String imageUrl = apiResponse.getString();
            return imageUrl;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Resolves many attachment ids in one call by joining them with commas; for example, ids 3 and
     * 7 send attachment_ids 3,7. A null or empty list returns null without a request. The URLs
     * come back as a string array, in the order the server lists them.
     */
    public ArrayList<String> getImageUrls(ArrayList<Long> imageIds) throws JSONException, IOException {
        if (imageIds == null || imageIds.isEmpty()) {
            return null;
        }
        String ids = "";
        for (Long id : imageIds) {
            ids = ids + (TextUtils.isEmpty(ids) ? id : "," + id);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("attachment_ids", ids);
        String url = "/api/v1/file/multiple-attachment-url";
        Request.Builder requestBuilder = getRequestBuilder(url, params).get();

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray jsonArray = apiResponse.getJSONArray();
            ArrayList<String> imageUrls = new ArrayList<>();
            int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; i++) {
                imageUrls.add(jsonArray.getString(i));
            }
            return imageUrls;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Builds MarketplaceSettings from the data object of a success reply.
     */
    public MarketplaceSettings getMarketplaceSettings() throws IOException, JSONException {
        String url = "/api/v1/driver/m_settings";
        Request.Builder requestBuilder = getRequestBuilder(url).get();
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject object = apiResponse.getData();
            MarketplaceSettings marketplaceSettings = new MarketplaceSettings(object);
            return marketplaceSettings;
        } else if (apiResponse.isError()) {
            throw  new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * The status string goes both into the path and into the body: for a status s, the body
     * {"status": s} is posted to the duty_status/s endpoint.
     */
    public Boolean updateDutyStatus(String status) throws JSONException, IOException {
        JSONObject params = new JSONObject();
        params.putOpt("status", status);

        String url = String.format("/api/v1/driver/update/duty_status/%s", status);


        Request.Builder requestBuilder =
                getRequestBuilder(url).post(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Posts the location's latitude and longitude with the address text. A null address is dropped
     * from the body, because JSONObject.put removes a key given null.
     */
    public boolean updateDutyStatusByLocation(Location location, String address) throws JSONException, IOException {
        JSONObject params = new JSONObject();
        params.put("lat", location.getLatitude());
        params.put("lon", location.getLongitude());
        params.put("address",address);

        String url = "/api/v1/driver/update/duty_status/location";


        Request.Builder requestBuilder =
                getRequestBuilder(url).post(RequestBody.create(JSON_MEDIA_TYPE, params.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Returns the can_use flag and the marketplace id from a success reply, which read as false
     * and 0 when the keys are missing. The third constructor argument is always null here.
     */
    public CanUseResponse canUse() throws IOException, JSONException {
        String url = "/api/v1/can_use";
        Request.Builder requestBuilder = getRequestBuilder(url).get();
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<Void> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            return new CanUseResponse(data.optBoolean("can_use"), data.optLong("marketplace_id"), null);
        } else if (apiResponse.isError()){
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }
}
