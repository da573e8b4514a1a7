/*
 * Exception thrown for a failed server reply, holding the error text, the HTTP status and an
 * optional code; because it extends IOException, callers that catch IOException also catch it, and
 * getMessage returns the same text as getError.
 */
package com.miretor.wingdriver.data.client;

import java.io.IOException;
import java.util.List;

public class RequestException extends IOException {
    private static final long serialVersionUID = 1197051396535284852L;
    private final String error;
    private final int status;
    private final String code;
    /**
     * Set only by the list constructor; the other constructors leave it null.
     */
    private List<String> errors;

    /**
     * Joins the messages with newlines, so a list of "a" and "b" gives "a\nb" and an empty list
     * gives an empty string.
     */
    public RequestException(List<String> errors, int status){
        this.errors = errors;
        this.status = status;
        code = null;
        StringBuilder out = new StringBuilder();
        boolean notFirst = false;
        for (String error : errors) {
            if(notFirst) out.append("\n");
            out.append(error);
            notFirst = true;
        }
        this.error = out.toString();
    }

    public RequestException(String error, int status) {
        code = null;
        this.error = error;
        this.status = status;
    }

    public RequestException(String error, int status, String code) {
        this.error = error;
        this.status = status;
        this.code = code;
    }

    @Override
    public String getMessage() {
        return error;
    }

    public String getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getErrors() {
        return errors;
    }

    public String getCode() {
        return code;
    }
}
