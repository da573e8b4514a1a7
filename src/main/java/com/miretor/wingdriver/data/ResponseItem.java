package com.miretor.wingdriver.data;

/**
 * Base of the Gson-parsed response envelopes: the "status" field every response carries beside
 * its data.
 */
public class ResponseItem {

    private ApiResponse.Status status;

    public ApiResponse.Status getStatus() {
        return status;
    }
}
