package com.torrodor.carradio.beans.response_beans;

/**
 * Answer of calls that return no data, such as adding or removing a favourite.
 */
public class SuccessBean {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
