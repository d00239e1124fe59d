/*
 * Error code plus data; string reads go to data.
 */
package com.gigya.socialize;

/**
 * Stand-in for the sign-in service's reply: an error code (0 for success) and its data.
 */
public class GSResponse {

    private final int errorCode;
    private final GSObject data;

    public GSResponse(int errorCode, GSObject data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getString(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }
}
