/*
 * login calls the listener before returning; initialize and setLoginBehavior ignore their
 * arguments.
 */
package com.gigya.socialize.android;

import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

/**
 * Stand-in for the sign-in service: there is no provider to ask, so every login succeeds at once
 * and answers with a user id made from the provider it was given.
 */
public class GSAPI {

    public enum LoginBehavior { WEBVIEW_DIALOG }

    private static final GSAPI INSTANCE = new GSAPI();

    public static GSAPI getInstance() {
        return INSTANCE;
    }

    public void initialize(Context ctx, String apiKey) {
    }

    public void setLoginBehavior(LoginBehavior behavior) {
    }

    public void login(GSObject params, GSResponseListener listener, Object context) {
        GSObject data = new GSObject();
        data.put("UID", params.getString("provider", "") + "-user");
        listener.onGSResponse("login", new GSResponse(0, data), context);
    }
}
