/*
 * Called with method, reply and context.
 */
package com.gigya.socialize;

/**
 * Stand-in for the sign-in service's reply callback.
 */
public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
