/*
 * Wraps an OkHttp Response into a status, message, code and payload, reading and closing the
 * response body inside the constructor. The first constructor parses the body as a JSON envelope
 * with status, data, code and message keys. The second maps the body to a Gson class whose
 * instance must be a ResponseItem supplying status and message. Both constructors throw
 * RequestException on HTTP 401 and 500 before reading the body, and fall back to the HTTP success
 * flag when no status is found. The is-methods then read the resolved status, treating null as
 * fail, error and unknown.
 */
package com.miretor.wingdriver.data;

import android.text.TextUtils;

import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.injector.module.ApiModule;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ApiResponse<T> {
    /**
     * Set by both constructors, from the body when it carries a status and from the HTTP code
     * otherwise; only setStatus can make it null afterwards.
     */
    private Status status;
    /**
     * The raw value of the "data" key, which may be a JSONObject, a JSONArray or a scalar; the
     * typed getters below inspect it.
     */
    private Object dataObject;

    private JSONObject data;
    private String message;
    private String code;
    private T object;

    /**
     * Throws JSONException when a non-empty body is not a JSON object; the finally block still
     * closes the response.
     */
    public ApiResponse(Response response) throws JSONException, IOException {
        if (response.code() == 401) {
            throw new RequestException("You need to be authorized", 401);
        }

        if (response.code() == 500) {
            throw new RequestException("Internal server error", 500);
        }

        try {

            String body = response.body().string();
            if (body.length() > 0) {
                JSONObject bodyJson = new JSONObject(body);
                // Envelope fields are read only when status or data is present. For a body such as
                // {"message":"x"}, message and code stay null and the HTTP code decides the status
                // below.
                if (!bodyJson.isNull("status") || !bodyJson.isNull("data")) {
                    // An unrecognised status string becomes UNKNOWN rather than null, so the HTTP
                    // fallback below does not override it.
                    this.status = bodyJson.isNull("status") ? null : Status.fromString(bodyJson.optString("status"));
                    this.dataObject = bodyJson.opt("data");
                    if (dataObject instanceof JSONObject) {
                        data = bodyJson.getJSONObject("data");
                    }
                    // optString returns an empty string for a missing key, so code is "" rather
                    // than null once the envelope is read.
                    code = bodyJson.optString("code");
                    message = bodyJson.optString("message");
                    // A missing or empty message is replaced by "Bad Request", even on successful
                    // responses.
                    if (TextUtils.isEmpty(message)){
                        message = "Bad Request";
                    }
                }
            }
            if (status == null) {
                status = response.isSuccessful() ? Status.SUCCESS : Status.ERROR;
            }
        } finally {
            try {
                // Closing here means the body cannot be read again after construction.
                response.close();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Unlike the first constructor, errors from reading or parsing the body are caught and turned
     * into ERROR status instead of propagating; only the 401 and 500 checks throw.
     */
    public ApiResponse(Response response, Class<T> clazz) throws IOException {
        if (response.code() == 401) {
            throw new RequestException("You need to be authorized", 401);
        }
        if (response.code() == 500) {
            throw new RequestException("Internal server error", 500);
        }

        // This is a preliminary status from the HTTP code, and it stays if reading the body fails.
        status = response.isSuccessful() ? Status.SUCCESS : Status.ERROR;

        try {
            String body = response.body().string();
            try {
                object = ApiModule.provideGson.fromJson(body, clazz);
                Timber.d(body);
                if (object != null) {
                    // The cast requires clazz to be a ResponseItem subtype. The parsed status then
                    // replaces the HTTP-based one, even on a 4xx response.
                    status = ((ResponseItem) object).getStatus();
                    message = ((ResponseItem) object).getMessage();
                }
                // A body without a status field makes getStatus return null, so the HTTP code
                // decides again.
                if (status == null) {
                    status = response.isSuccessful() ? Status.SUCCESS : Status.ERROR;
                }
            } catch (JsonSyntaxException jse) {
                jse.printStackTrace();
                status = Status.ERROR;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            status = Status.ERROR;
        } finally {
            try {
                response.close();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Returns the data value only when it was a JSON array. It returns null for object or scalar
     * data and for responses built by the Gson constructor.
     */
    public JSONArray getJSONArray() {
        if (dataObject instanceof JSONArray) {
            return (JSONArray) dataObject;
        }
        return null;
    }

    /**
     * Re-caches dataObject into data when it is an object; otherwise it returns whatever data
     * holds, which setData may have replaced.
     */
    public JSONObject getJSONObject() {
        if (dataObject instanceof JSONObject) {
            data = (JSONObject) dataObject;
        }
        return data;
    }

    public Boolean getBoolean() {
        return JSON.toBoolean(dataObject);
    }

    public String getString() {
        return JSON.toString(dataObject);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String error) {
        this.code = error;
    }

    /**
     * isSuccess is false on a null status, while isFail, isError and isUnknown are all true on
     * null, so a null status counts as every failure kind at once.
     */
    public boolean isSuccess() {
        return status != null && status.isSuccess();
    }

    public boolean isFail() {
        return status == null || status.isFail();
    }

    public boolean isError() {
        return status == null || status.isError();
    }

    public boolean isUnknown() {
        return status == null || status.isUnknown();
    }

    public enum Status {
        @SerializedName("success")
        SUCCESS("success"), @SerializedName("fail")
    FAIL("fail"), @SerializedName("error")
    ERROR("error"), @SerializedName("unknown")
    UNKNOWN("unknown");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Matching ignores case: "Success" and "SUCCESS" both give SUCCESS, and "pending" or null
         * give UNKNOWN.
         */
        public static Status fromString(String text) {
            if (text != null) {
                for (Status b : Status.values()) {
                    if (text.equalsIgnoreCase(b.value)) {
                        return b;
                    }
                }
            }
            return UNKNOWN;
        }

        public String getValue() {
            return value;
        }

        public boolean isSuccess() {
            return equals(SUCCESS);
        }

        public boolean isFail() {
            return equals(FAIL);
        }

        public boolean isError() {
            return equals(ERROR);
        }

        public boolean isUnknown() {
            return equals(UNKNOWN);
        }
    }


    /**
     * Set only by the Gson constructor; it is null for the JSON-envelope constructor or when the
     * body failed to parse.
     */
    public T getObject() {
        return object;
    }
}
