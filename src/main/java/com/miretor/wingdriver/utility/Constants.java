/*
 * Gathers the app's fixed values in one place: three server base addresses, endpoint paths, string
 * keys, numeric Long ids, request and permission codes, and a few sizes. Nothing here executes,
 * and as interface fields every value is implicitly public, static and final. The String and int
 * values are compile-time constants, so callers copy them when compiled and must be rebuilt if one
 * changes. A full endpoint is a base address followed by a path, and paths holding %s must first
 * go through String.format with the single value they embed.
 */
package com.miretor.wingdriver.utility;

public interface Constants {

    // API URLs

     String BASE_DEV_API_URL = "https://qa-mobile.courier.example";

     /**
      * None of the three base addresses ends in a slash and every path below begins with one, so
      * joining a base and a path gives exactly one separator.
      */
     String BASE_STAGING_API_URL = "https://stagingapi.courier.example";

     String BASE_LIVE_API_URL = "https://prod-mobile.courier.example";

     String API_AUTH_URL = "/api/v1/driver/authenticate";

     String API_UPLOAD_FILE = "/api/v1/file/upload";

     String API_UPLOAD_IE_FILE = "/api/v1/file/uploadIE";

     String API_DOWNLOAD_FILE = "/api/v1/file/download";

     /**
      * Each %s template takes exactly one format argument, e.g.
      * String.format(API_PUT_SIGNATURE_URL, 17) gives /api/v1/driver/order/17/signature;
      * formatting with no argument throws MissingFormatArgumentException.
      */
     String API_PUT_SIGNATURE_URL = "/api/v1/driver/order/%s/signature";

     /**
      * This path and the two order-list paths sit under /api/v2, while the other order paths use
      * /api/v1, so the version segment cannot be swapped between them.
      */
     String API_GET_ORDER_URL = "/api/v2/driver/order/%s";

     String API_ORDER_UPDATE_STATUS_URL = "/api/v1/driver/order/%s/status";

     String API_FETCH_ITEM_UPDATE_URL = "/api/v1/driver/order/%s/fetch_item";

     String API_BATCH_ORDER_UPDATE_URL = "/api/v1/driver/order/batch_update_status";

     String API_FULL_LIST_ORDER_URL = "/api/v2/driver/full/orders";

     String API_LIST_ORDER_URL = "/api/v2/driver/orders";

    String API_GET_DRIVER_SCORE_REPORT = "/api/v1/dashboard/driver/driver_score";

    String API_GET_OVERALL_REPORT = "/api/v1/dashboard/driver/over_all_report";

    String API_GET_FDD_REPORT = "/api/v1/dashboard/driver/dea_fdds_ofd_report";

     String API_GET_IMAGE_URL = "/api/v1/file/attachment-url/%s";

    String API_GET_IMAGE_LIST_URL = "/api/v1/file/multiple-attachment-url";

     String API_BARCODE_URL = "/api/v1/driver/order/%s/barcode";

     String API_POST_ORDER_NOTE_URL = "/api/v1/driver/order/%s/note";

     String API_GET_ORDER_NOTE_URL = "/api/v1/driver/order/%s/notes";

     String API_PUT_RECEIVE_PAYMENT = "/api/v1/driver/order/%s/receive_payment";

    String API_PUT_JOB_ORDERS_RECEIVE_PAYMENT = "/api/v1/driver/job_orders/receive_payment";

     String API_REVIEW_URL = "/api/v1/order/%s/review";

     String API_PASSWORD_CHANGE_URL = "/api/v1/account/change_password";

     String API_PASSWORD_RECOVERY_URL = "/api/v1/user/password/request-reset";

     String API_REFERENCE_URL = "/api/v1/references";

     String API_DRIVER_SIGNUP_URL = "/api/v1/driver/register";

     String API_CHECK_VERSION_URL = "/api/v1/check_version/driver_android";

     String API_REGISTER_GCM_URL = "/api/v1/driver/register_device";

     String API_DRIVER_UPDATE_URL = "/api/v1/driver/update";

     String API_LOCATION_TRACK_URL = "/api/v1/driver/location";

     String API_GET_DRIVERS_LIST_URL = "/api/v1/driver/drivers";

     String API_HAS_ACTIVE_ORDERS_URL = "/api/v1/driver/order/has_active";

     String API_GET_JOBS_LIST_URL = "/api/v1/driver/jobs";

     String API_PUT_JOB_ORDERS_URL = "/api/v1/driver/job/%s";

     String API_GET_JOB_ORDERS_URL = "/api/v1/driver/job_orders/%s";

     String API_POST_UPDATE_DUTY_STATUS_URL = "/api/v1/driver/update/duty_status/%s";

     /**
      * Unlike the templates, this path has no %s and ends in a slash, so a barcode has to be
      * appended after it; String.format would ignore an extra argument and return the path
      * unchanged.
      */
     String API_ORDER_GET_BY_BARCODE = "/api/v1/driver/order/barcode/";

     String API_SMS_STATUS_URL = "/api/v1/driver/settings";

     String API_GET_MARKETPLACE_SETTINGS_URL = "/api/v1/driver/m_settings";

     String API_GET_WING_PHONE_URL = "/api/v1/contact_us";

     String API_GET_USER_URL = "/api/v1/driver/account";

     String API_POST_TRANSFER_ORDERS_URL = "/api/v1/driver/warehouse";

     String API_GET_CALL_LOGS_URL = "/api/v1/order/%s/call-logs";

     String API_POST_AND_PUT_CALL_LOGS_URL = "/api/v1/call-logs";

     String API_GET_REASON_MESSAGE_LIST = "/api/v1/driver/status/messages";

    String API_POST_UPDATE_DUTY_STATUS_BY_LOCATION_URL = "/api/v1/driver/update/duty_status/location";

    String API_CREATE_PROFILE = "/api/v1/driver/create";
    String API_GET_COUNTRY_SUPPORT_LIST = "/api/v1/public/supported_countries";

    String API_REQUEST_RECIPIENT_LOCATION = "/api/v1/driver/order/%s/recipient/location";
    String API_REQUEST_SENDER_LOCATION = "/api/v1/driver/order/%s/sender/location";

    String API_GET_CANCELLATION_REASONS = "/api/v1/driver/cancellation_reasons/";
    String API_GET_BALANCE_DRIVER = "/api/v1/driver/transactions/total";
    String API_GET_CAN_USE_URL = "/api/v1/can_use";

    String API_REFRESH_TOKEN_URL = "/api/v1/refresh_token";

    String API_DRIVER_CHECK_IN_TO_WAREHOUSE = "/api/v1/driver/check_in/warehouse/%s";

    String API_LOGOUT_DRIVER = "/api/v1/logout";

    String CONTENT_TYPE_JSON = "application/json";


    /**
     * These ids are boxed Long, so == between two of them is only reliable inside the cached range
     * -128 to 127, which covers 21 but not 263306629; compare with equals.
     */
    Long FOOD_KART_OMAN_M_ID = 21L;
    Long FOOD_KART_UAE_M_ID = 33L;
    Long UPLIFT_UAE_M_ID = 263306629L;
    Long DELIVERY_UAE_M_ID = 277522643L;
    Long SWISH_NOW_M_ID = 320753914L;
    Long SUBWAY_M_ID = 305686267L;
    Long UAE_DEMO_ID = 29L;
    Long UZBEKISTAN_M_ID = 18L;
    Long KAZ_M_ID = 305728549L;

    /**
     * Key values mix conventions, e.g. ORDER_CODE is "orderCode" while most others are snake_case,
     * so a matching key elsewhere needs the exact string, not one derived from the constant name.
     */
    String ORDER = "order";
    String JOB = "job";
    String MARKETPLACE_SETTINGS = "marketplace_settings";
    String PHOTOS = "order_photos";
    String TOKEN_UPDATE = "token_update";
    String PUSH_TYPE = "push_type";
    String PUSH_MESSAGE = "push_message";
    String ORDER_CODE = "orderCode";
    String USER = "user";
    String IS_PICKED_FAILED = "is_picked_failed";
    String COUNTRY_ITEM = "countryItem";

    String AUTHORIZATION = "Authorization";
    String SESSION_TIMEOUT = "sessionTimeout";

    String GPS_PROVIDER = "gps_provider";
    String GPS_ACCURACY = "gps_accuracy";
    String GPS_LONGITUDE = "gps_longitude";
    String GPS_LATITUDE = "gps_latitude";

    String ORDER_ID = "order_id";
    String ORDINAL_ID = "ordinal_id";

    // Request codes
    int REQUEST_NETWORK = 1;
    /**
     * Values repeat inside this group: 1, 2, 3, 4 and 5 each belong to two constants, e.g.
     * REQUEST_RECOVERY and REQUEST_TRANSFER are both 3, so a handler that can receive both of a
     * pair cannot tell them apart by number alone.
     */
    int REQUEST_PRODUCT_BAR_CODE = 1;
    int REQUEST_PRODUCT_QR_CODE = 2;
    int REQUEST_REGISTRATION = 2;
    int REQUEST_RECOVERY = 3;
    int REQUEST_TRANSFER = 3;
    int REQUEST_ACTIVATE = 4;
    int REQUEST_MULTI_ITEM_ORDER_SCAN = 4;

    int REQUEST_EDIT_PROFILE = 5;
    int REQUEST_LOCATION_SETTINGS = 5;
    int REQUEST_MAKE_DIALOG = 6;
    int REQUEST_MODEL_DIALOG = 7;
    int REQUEST_COUNTRY_CODE = 8;
    int REQUEST_REASON_MESSAGE = 9;

    int REQUEST_CHECK_IN_BY_LOCATION = 10;

    /**
     * Picked Failed 2001
     * Delivery Failed 2002
     * **/
    int PICK_FAILED = 2001;
    int DELIVERY_FAILED = 2002;

    /**
     * FRONT_SIDE shares 2002 with DELIVERY_FAILED above, so a check for 2002 matches both; the
     * upload ids also skip 2004, 2007 and 2008.
     */
    int UPLOAD_EMIRATES_ID_FRONT_SIDE_ID = 2002;
    int UPLOAD_EMIRATES_ID_BACK_SIDE_ID = 2003;
    int UPLOAD_DRIVING_LICENSE_ID = 2005;
    int UPLOAD_PHOTO_ID = 2006;
    int UPLOAD_SIGNATURE_PHOTO_ID = 2009;

    // Permission request codes
    int PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION = 1001;
    /**
     * The seven permission codes are all distinct, running from 1001 to 1009 without 1006 and
     * 1007.
     */
    int PERMISSIONS_REQUEST_CODE_READ_EXTERNAL_STORAGE = 1002;
    int PERMISSIONS_REQUEST_CODE_CALL = 1003;
    int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1004;
    int PERMISSIONS_REQUEST_CODE_CAMERA = 1005;
    int PERMISSIONS_REQUEST_CODE_QR_CAMERA = 1008;
    int PERMISSIONS_REQUEST_FOREGROUND_SERVICE = 1009;

    // Pagination
    int PAGE_SIZE = 20;

    int IMAGE_SIZE = 1000;
    int IMAGE_SIZE2 = 750;

    // File Picker
    int PICK_FILE_CODE = 2522;
}
