/*
 * Sends the driver app's server calls over the OkHttpClient handed up to WingService, each
 * building a JSON, query or multipart body and sending it with a blocking execute(). Most methods
 * use one result rule: success needs both an HTTP success code and ApiResponse.isSuccess(), an
 * ApiResponse error becomes a RequestException with the server message and HTTP status, and
 * anything else yields false, null or an empty list. Driver registration exists in a blocking form
 * and an RxJava Single form with the same body. createCallLog builds a CallLogItem from a
 * PhoneRecord plus the saved user and location, then passes it to createOrUpdateCallLog.
 */
package com.miretor.wingdriver.data.client;

import android.location.Location;
import android.text.TextUtils;

import com.miretor.wingdriver.data.ApiResponse;
import com.miretor.wingdriver.data.AppVersion;
import com.miretor.wingdriver.data.CallLogItem;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.Vehicle;
import com.miretor.wingdriver.db.model.PhoneRecord;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.SafeAsyncTask;
import com.miretor.wingdriver.utility.TimeUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicService extends WingService {

    public PublicService(OkHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * Asks the server to start a password reset for the given email, adding a redirect_url chosen
     * from the numeric profile in PreferenceUtils: profiles 1, 2 and 3 each map to their own
     * change-password page, and any other number sends an empty string. Returns true only on full
     * success, throws RequestException on an API error and returns false otherwise.
     */
    public Boolean passwordRecovery(String email) throws JSONException, IOException {
        JSONObject object = new JSONObject();
        object.putOpt("email", email);
        Integer profile = PreferenceUtils.numberProfile();
        object.putOpt("redirect_url",
                profile == 1 ? "https://my.app.example/change-password/" :
                        profile == 2 ? "http://my.prilive.app.example/change-password/" :
                                profile == 3 ? "http://my.stagingapi.app.example/change-password/" : "");

        Request request = getRequestBuilder("/api/v1/user/password/request-reset")
                .post(RequestBody.create(JSON_MEDIA_TYPE, object.toString()))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        // Both checks are required, so an HTTP 2xx whose body reports failure does not count as
        // success and falls through to the error check below.
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        }
        // Only responses ApiResponse reports as errors throw, carrying the server message and HTTP
        // status; any other failed reply returns false.
        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Update driver's location
     *
     * @return true on success update
     */
    public boolean updateLocation(Location location, float bearing) throws JSONException, IOException {
        // The angle sent is the bearing argument, not a value read from the Location.
        JSONObject object = new JSONObject();
        object.put("lat", location.getLatitude());
        object.put("lon", location.getLongitude());
        object.put("angle", bearing);
        Request request = getRequestBuilder("/api/v1/driver/location")
                .post(RequestBody.create(JSON_MEDIA_TYPE, object.toString()))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        }
        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    @Deprecated
    public boolean hasActiveOrders() throws JSONException, IOException {
        // Asks whether the driver has an order in any of four statuses, sent as one
        // comma-separated "status" query parameter, and returns the server's boolean answer.
        List<OrderStatus> statuses = new ArrayList<>();
        statuses.add(OrderStatus.ON_PICK_UP);
        statuses.add(OrderStatus.DISPATCHED);
        statuses.add(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS);
        statuses.add(OrderStatus.OUT_FOR_DELIVERY);
        String st = "";
        for (OrderStatus status : statuses) {
            // The first value is added bare and each later one gets a leading comma, so values a,
            // b, c, d in list order build "a,b,c,d" with no trailing comma.
            st = st + (!TextUtils.isEmpty(st) ? ("," + status.getValue()) : status.getValue());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("status", st);
        Request request = getRequestBuilder("/api/v1/driver/order/has_active", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // The answer comes from apiResponse.getBoolean(); false is returned both for a "no"
            // answer and for a failed reply that is not an error.
            return apiResponse.getBoolean();
        }
        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Registers a new driver or updates an existing one, chosen by whether driver.getId() is null.
     * Text fields are sent only when non-empty, object fields only when non-null. The passed
     * Driver is updated in place with server ids on success and returned; null is returned when
     * the reply is neither success nor error.
     */
    public Driver applyAsDriver(Driver driver) throws JSONException, IOException {
        JSONObject object = new JSONObject();
        JSONObject vehicle = new JSONObject();

        if (driver.getVehicleId() != null) {
            object.putOpt("vehicle_id", driver.getVehicleId());
        }
        // Gender is always sent, and any driver for whom isMale() is false is sent as "female".
        object.putOpt("gender", driver.isMale() ? "male" : "female");

        if (!TextUtils.isEmpty(driver.getFirstName())) {
            object.putOpt("first_name", driver.getFirstName());
        }
        if (!TextUtils.isEmpty(driver.getLastName())) {
            object.putOpt("last_name", driver.getLastName());
        }
        if (!TextUtils.isEmpty(driver.getEmail())) {
            object.putOpt("email", driver.getEmail());
        }
        if (!StringUtils.isEmpty(driver.getLogin())) {
            object.putOpt("login", driver.getLogin());
        }
        if (!TextUtils.isEmpty(driver.getPhone())) {
            object.putOpt("phone", driver.getPhone());
        }
        if (!TextUtils.isEmpty(driver.getPassword())) {
            object.putOpt("password", driver.getPassword());
        }
        if (!TextUtils.isEmpty(driver.getRtaCard())) {
            object.putOpt("rta_card", driver.getRtaCard());
        }
        if (!TextUtils.isEmpty(driver.getCompanyTradeLicense())) {
            object.putOpt("company_trade_license", driver.getCompanyTradeLicense());
        }
        if (driver.getBirthDate() != null) {
            object.putOpt("birth_date", TimeUtils.serverDateFormat(driver.getBirthDate()));
        }
        // org.json putOpt skips null values, so each of these document and image ids is sent only
        // when it is set.
        object.putOpt("emirates_id_front_id", driver.getEmiratesIdFrontId());
        object.putOpt("emirates_id_back_id", driver.getEmiratesIdBackId());
        object.putOpt("license_image_id", driver.getLicenseImageId());
        object.putOpt("image_id", driver.getImageId());
        // Push and SMS flags are always sent as true, whatever the driver object holds.
        object.putOpt("push_status", true);
        object.putOpt("sms_status", true);

        Vehicle drVehicle = driver.getVehicle();
        if (drVehicle != null) {
            if (drVehicle.getId() != null) {
                vehicle.put("id", drVehicle.getId());
            }
            if (!TextUtils.isEmpty(drVehicle.getCarImage())) {
                vehicle.put("car_image", drVehicle.getCarImage());
            }
            if (drVehicle.getModel() != null) {
                // Model, make, body type and color are nested as the JSON their own toJSON()
                // builds, not as plain ids.
                vehicle.put("model", drVehicle.getModel().toJSON());
            }
            if (drVehicle.getMake() != null) {
                vehicle.put("make", drVehicle.getMake().toJSON());
            }
            if (drVehicle.getBodyType() != null) {
                vehicle.put("body_type", drVehicle.getBodyType().toJSON());
            }
            if (!TextUtils.isEmpty(drVehicle.getCargoCapacity())) {
                vehicle.put("cargo_capacity", drVehicle.getCargoCapacity());
            }
            if (!TextUtils.isEmpty(drVehicle.getCarRegistrationCardImage())) {
                vehicle.put("car_registration_card_image", drVehicle.getCarRegistrationCardImage());
            }
            if (drVehicle.getRegYear() != null) {
                vehicle.put("reg_year", drVehicle.getRegYear());
            }
            if (!TextUtils.isEmpty(drVehicle.getPlateNumber())) {
                vehicle.put("plate_number", drVehicle.getPlateNumber());
            }
            if (drVehicle.getSeatsAvailable() != null) {
                vehicle.put("seats_available", drVehicle.getSeatsAvailable());
            }
            if (drVehicle.getNumberOfBags() != null) {
                vehicle.putOpt("number_of_bags", drVehicle.getNumberOfBags());
            }
            if (drVehicle.getColor() != null) {
                vehicle.putOpt("color", drVehicle.getColor().toJSON());
            }
        }
        // The vehicle object is attached even when the driver has no vehicle, so the body always
        // has a "vehicle" key, possibly empty.
        object.put("vehicle", vehicle);
        object.put("dispatchable", driver.isDispatchable());

        if (driver.getLanguages() != null && !driver.getLanguages().isEmpty()) {
            // Languages are joined with commas, so a list holding en and ar sends "en,ar"; the key
            // is omitted when the list is null or empty.
            object.putOpt("languages", StringUtils.join(driver.getLanguages(), ","));
        }

        Request.Builder requestBuilder;
        // A null id means a new driver: POST to register; otherwise PUT to update. The same null
        // test picks the verb below, so endpoint and verb always match.
        if (driver.getId() == null) {
            requestBuilder = getRequestBuilder("/api/v1/driver/register");
        } else {
            requestBuilder = getRequestBuilder("/api/v1/driver/update");
        }
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, object.toString());
        Request request = driver.getId() == null ? requestBuilder.post(body).build() : requestBuilder.put(body).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // Ids are written back only when the reply has driver_id; getInt then requires user_id
            // to be present as well, or a JSONException is thrown.
            if (data.has("driver_id")) {
                driver.setDriverId(data.getLong("driver_id"));
                driver.setId(data.getInt("user_id"));
            }
            return driver;
        }
        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }
    /**
     * Same body, endpoint and verb rules as applyAsDriver, wrapped in a Single. Nothing is sent
     * until subscription, and subscribeOn(Schedulers.newThread()) runs the blocking call on a
     * fresh thread instead of the subscriber's.
     */
    public Single<Driver> applyAsDriverRx(Driver driver) {
       // Single.defer runs call() once per subscription, so subscribing twice sends two requests
       // and may register twice.
       return  Single.defer(new SafeAsyncTask<SingleSource<? extends Driver>>() {
           @Override
           public SingleSource<? extends Driver> call() throws JSONException, IOException {
               JSONObject object = new JSONObject();
               JSONObject vehicle = new JSONObject();

               if (driver.getVehicleId() != null) {
                   object.putOpt("vehicle_id", driver.getVehicleId());
               }
               object.putOpt("gender", driver.isMale() ? "male" : "female");

               if (!TextUtils.isEmpty(driver.getFirstName())) {
                   object.putOpt("first_name", driver.getFirstName());
               }
               if (!TextUtils.isEmpty(driver.getLastName())) {
                   object.putOpt("last_name", driver.getLastName());
               }
               if (!TextUtils.isEmpty(driver.getEmail())) {
                   object.putOpt("email", driver.getEmail());
               }
               if (!StringUtils.isEmpty(driver.getLogin())) {
                   object.putOpt("login", driver.getLogin());
               }
               if (!TextUtils.isEmpty(driver.getPhone())) {
                   object.putOpt("phone", driver.getPhone());
               }
               if (!TextUtils.isEmpty(driver.getPassword())) {
                   object.putOpt("password", driver.getPassword());
               }
               if (!TextUtils.isEmpty(driver.getRtaCard())) {
                   object.putOpt("rta_card", driver.getRtaCard());
               }
               if (!TextUtils.isEmpty(driver.getCompanyTradeLicense())) {
                   object.putOpt("company_trade_license", driver.getCompanyTradeLicense());
               }
               if (driver.getBirthDate() != null) {
                   object.putOpt("birth_date", TimeUtils.serverDateFormat(driver.getBirthDate()));
               }
               object.putOpt("emirates_id_front_id", driver.getEmiratesIdFrontId());
               object.putOpt("emirates_id_back_id", driver.getEmiratesIdBackId());
               object.putOpt("license_image_id", driver.getLicenseImageId());
               object.putOpt("image_id", driver.getImageId());
               object.putOpt("push_status", true);
               object.putOpt("sms_status", true);

               Vehicle drVehicle = driver.getVehicle();
               if (drVehicle != null) {
                   if (drVehicle.getId() != null) {
                       vehicle.put("id", drVehicle.getId());
                   }
                   if (!TextUtils.isEmpty(drVehicle.getCarImage())) {
                       vehicle.put("car_image", drVehicle.getCarImage());
                   }
                   if (drVehicle.getModel() != null) {
                       vehicle.put("model", drVehicle.getModel().toJSON());
                   }
                   if (drVehicle.getMake() != null) {
                       vehicle.put("make", drVehicle.getMake().toJSON());
                   }
                   if (drVehicle.getBodyType() != null) {
                       vehicle.put("body_type", drVehicle.getBodyType().toJSON());
                   }
                   if (!TextUtils.isEmpty(drVehicle.getCargoCapacity())) {
                       vehicle.put("cargo_capacity", drVehicle.getCargoCapacity());
                   }
                   if (!TextUtils.isEmpty(drVehicle.getCarRegistrationCardImage())) {
                       vehicle.put("car_registration_card_image", drVehicle.getCarRegistrationCardImage());
                   }
                   if (drVehicle.getRegYear() != null) {
                       vehicle.put("reg_year", drVehicle.getRegYear());
                   }
                   if (!TextUtils.isEmpty(drVehicle.getPlateNumber())) {
                       vehicle.put("plate_number", drVehicle.getPlateNumber());
                   }
                   if (drVehicle.getSeatsAvailable() != null) {
                       vehicle.put("seats_available", drVehicle.getSeatsAvailable());
                   }
                   if (drVehicle.getNumberOfBags() != null) {
                       vehicle.putOpt("number_of_bags", drVehicle.getNumberOfBags());
                   }
                   if (drVehicle.getColor() != null) {
                       vehicle.putOpt("color", drVehicle.getColor().toJSON());
                   }
               }
               object.put("vehicle", vehicle);
               object.put("dispatchable", driver.isDispatchable());

               if (driver.getLanguages() != null && !driver.getLanguages().isEmpty()) {
                   object.putOpt("languages", StringUtils.join(driver.getLanguages(), ","));
               }

               Request.Builder requestBuilder;
               if (driver.getId() == null) {
                   requestBuilder = getRequestBuilder("/api/v1/driver/register");
               } else {
                   requestBuilder = getRequestBuilder("/api/v1/driver/update");
               }
               RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, object.toString());
               Request request = driver.getId() == null ? requestBuilder.post(body).build() : requestBuilder.put(body).build();
               Response response = getHttpClient().newCall(request).execute();
               ApiResponse apiResponse = new ApiResponse(response);
               if (response.isSuccessful() && apiResponse.isSuccess()) {
                   JSONObject data = apiResponse.getData();
                   if (data.has("driver_id")) {
                       driver.setDriverId(data.getLong("driver_id"));
                       driver.setId(data.getInt("user_id"));
                   }
                   // Success emits the same Driver instance, already updated with the returned
                   // ids.
                   return Single.just(driver);
               }
               if (apiResponse.isError()) {
                   // An API error is emitted as an error Single rather than thrown, so subscribers
                   // get the RequestException in onError.
                   return Single.error(new RequestException(apiResponse.getMessage(), response.code()));
               }
               return null;
           }
       }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Fetches reference items, such as selectable options, below a parent: parent_code and
     * gparent_code are sent only when non-empty, and size is fixed at 1000 so one page returns up
     * to that many. An item with code X and no grandparent sends parent_code=X&size=1000.
     */
    public List<SelectItem> getReferences(SelectItem selectItem) throws IOException, JSONException {
        Map<String, Object> params = new HashMap();
        if (!StringUtils.isEmpty(selectItem.getCode())) {
            params.put("parent_code", selectItem.getCode());
        }
        if (!StringUtils.isEmpty(selectItem.getGparentCode())) {
            params.put("gparent_code", selectItem.getGparentCode());
        }
        params.put("size", 1000);

        Request request = getRequestBuilder("/api/v1/references", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        List<SelectItem> items = new ArrayList<>();
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // The list is read from data.list; a success reply without that key throws
            // JSONException.
            JSONArray array = apiResponse.getData().getJSONArray("list");
            int l = array.length();
            for (int i = 0; i < l; i++) {
                items.add(new SelectItem(array.getJSONObject(i)));
            }
            return items;
        }
        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        // A failed reply that is not an error returns the empty list, not null.
        return items;
    }

    /**
     * Fetches the published app versions and returns them in server order, or an empty list when
     * the reply has no array or fails without an error.
     */
    public List<AppVersion> checkVersion() throws IOException, JSONException {
        Request.Builder requestBuilder = getRequestBuilder("/api/v1/check_version/driver_android").get();
        Response response = getHttpClient().newCall(requestBuilder.get().build()).execute();
        ApiResponse<AppVersion> apiResponse = new ApiResponse(response);
        List<AppVersion> result = new ArrayList<>();
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // The versions are read from a top-level JSON array, not a data object, and a null
            // array leaves the result empty.
            JSONArray array = apiResponse.getJSONArray();
            if (array != null) {
                int l = array.length();
                for (int i = 0; i < l; i++) {
                    result.add(new AppVersion(array.getJSONObject(i)));
                }
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return result;
    }

    /**
     * Uploads one file as a multipart form with its name as title and the file as the uploadFile
     * part; isImage picks IMAGE_FILE or AUDIO_FILE as that part's media type. The parsed upload
     * data is returned on success, null on a failed reply that is not an error.
     */
    public FileUploadData uploadFile(File file, Boolean isImage) throws IOException, JSONException {

        Request request = getRequestBuilder("/api/v1/file/upload")
                .post(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("title", file.getName())
                        .addFormDataPart("uploadFile", file.getName(),
                                RequestBody.create(isImage ? IMAGE_FILE : AUDIO_FILE, file))
                        .build())
                .addHeader("Accept", "*/*")
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            return new FileUploadData(data);
        }
        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }
    /**
     * Uploads an audio file through the same endpoint, with a fixed title and the OCTET_STREAM
     * media type.
     */
    public FileUploadData uploadAudioFile(File file) throws IOException, JSONException {
        FileInputStream fileInputStream = new FileInputStream(file);
        int bufferSize = Math.min(fileInputStream.available(), 1024);
        byte audioBytes[] = new byte[bufferSize];
        bufferSize = fileInputStream.read(audioBytes, 0, audioBytes.length);
        fileInputStream.close();

        Request request = getRequestBuilder("/api/v1/file/upload")
                .post(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("title", "Square Logo")
                        .addFormDataPart("uploadFile", file.getName(),
                                RequestBody.create(OCTET_STREAM, file))
                        .build())
                .addHeader("Accept", "*/*")
                .addHeader("Content-Type", "application/octect-stream")
                .addHeader("Content-Length", String.valueOf(bufferSize))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            return new FileUploadData(data);
        }
        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Builds a call log from a stored phone record, the saved user from PreferenceUtils and the
     * last saved GPS location, then sends it through createOrUpdateCallLog and returns that
     * result. The user's phone fills both caller number and driver phone.
     */
    public Boolean createCallLog(PhoneRecord phoneRecord) throws IOException, JSONException {
        Driver user = PreferenceUtils.getUser();
        CallLogItem log = new CallLogItem();
        log.setCalledNumber(phoneRecord.getNumber());
        log.setCallerNumber(user.getPhone());
        log.setDriverId(user.getDriverId());
        log.setDriverPhone(user.getPhone());
        log.setDriverName(user.getFirstName());
        // The record date is read as epoch milliseconds; logDate is that Date's toString(), which
        // uses the device's default time zone, while callLogDate keeps the raw Date.
        Date callLogDate = new Date(phoneRecord.getDate());

        log.setCallLogDate(new Date(phoneRecord.getDate()));
        log.setLogDate(callLogDate.toString());
        log.setDuration(phoneRecord.getDuration());
        log.setMemberName(phoneRecord.getCallerName());
        log.setOrderId(phoneRecord.getOrderId());

        Location location = PreferenceUtils.getGpsLocation();
        // Latitude and longitude stay unset when no location has been saved, and putOpt later
        // leaves them out of the body.
        if (location != null) {
            log.setLatitude(location.getLatitude());
            log.setLongitude(location.getLongitude());
        }
        log.setRecordFileUrl(phoneRecord.getFilePath());
        log.setUniqueId(phoneRecord.getCalledName() + phoneRecord.getNumber());
        log.setSourceType("driver_app");
        // A duration of 45 gives "hangup"; a duration of 0 or null gives "noanswer".
        log.setLastAction(phoneRecord.getDuration() != null && phoneRecord.getDuration() != 0
                ? "hangup" : "noanswer");
        log.setType(phoneRecord.getCallDirection());

        return createOrUpdateCallLog(log);
    }

    /**
     * Sends a call log as JSON: a log with a positive id is PUT with that id, otherwise it is
     * POSTed without one. Null fields are dropped by putOpt, while pin and status are always sent
     * as empty strings. The result is only the HTTP success flag; the body is not parsed, so an
     * API-level failure behind a 2xx still returns true, while network failures surface as
     * IOException from execute().
     */
    public Boolean createOrUpdateCallLog(CallLogItem log) throws JSONException, IOException {
        JSONObject object = new JSONObject();
        if (log.getId() != null && log.getId() > 0) {
            object.putOpt("id", log.getId());
        }
        object.putOpt("called_number", log.getCalledNumber());
        object.putOpt("caller_number", log.getCallerNumber());
        object.putOpt("duration", log.getDuration());
        object.putOpt("last_action", log.getLastAction());
        // The call date goes through TimeUtils.serverDateFormat, not the toString() text held in
        // logDate.
        object.putOpt("log_date", TimeUtils.serverDateFormat(log.getCallLogDate()));
        object.putOpt("member_name", log.getMemberName());
        object.putOpt("order_id", log.getOrderId());
        object.putOpt("pin", "");
        object.putOpt("recorded_file", log.getRecordFileUrl());
        object.putOpt("source_type", log.getSourceType());
        object.putOpt("status", "");
        object.putOpt("type", log.getType());
        object.putOpt("unique_id", log.getUniqueId());
        object.putOpt("lat", log.getLatitude());
        object.putOpt("lng", log.getLongitude());

        // The nested driver object carries the driver phone twice, as description and as phone.
        JSONObject driverJson = new JSONObject();
        driverJson.putOpt("id", log.getDriverId());
        driverJson.putOpt("name", log.getDriverName());
        driverJson.putOpt("description", log.getDriverPhone());

        driverJson.putOpt("phone", log.getDriverPhone());
        object.putOpt("driver", driverJson);
        // Caller is the driver and callee is the member, matching how createCallLog fills these
        // fields.
        object.putOpt("caller_name", log.getDriverName());
        object.putOpt("called_name", log.getMemberName());

        Request.Builder requestBuilder = getRequestBuilder("/api/v1/call-logs");
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, object.toString());
        // Uses the same positive-id test as the id field above, so a PUT always carries the id it
        // updates.
        Request request = (log.getId() != null && log.getId() > 0) ? requestBuilder.put(body).build()
                : requestBuilder.post(body).build();
        Response response = getHttpClient().newCall(request).execute();

        return response.isSuccessful();
    }
}
