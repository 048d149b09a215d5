package com.torrodor.carradio.beans;

/**
 * Error answer of the API, {"status":400,"message":"..."}. Built from the error body or, when
 * that cannot be read, from the HTTP code and message.
 */
public class ApiErrorBean {

    private int status;
    private String message;

    public ApiErrorBean() {
    }

    public ApiErrorBean(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
