package com.miretor.wingdriver.data;

/**
 * Base of the Gson-parsed response envelopes: the "status" and "message" fields every response
 * carries beside its data.
 */
public class ResponseItem {

    /**
     * There are no setters; Gson fills these, and they stay null when the response leaves a field
     * out.
     */
    private ApiResponse.Status status;
    private String message;

    public ApiResponse.Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
