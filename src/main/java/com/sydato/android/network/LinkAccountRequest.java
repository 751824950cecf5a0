/*
 * A queue request that makes the blocking link call through LinkedAccountsApi on the worker thread
 * and passes the linked result to the Listener. Subclasses supply onPreExecute and onError, which
 * receives the error text built in execute.
 */
package com.sydato.android.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import support_retrofit.RetrofitError;

/**
 * A RequestQueue request that links a provider's identity to the user's account. An error is the
 * server's message ("CONFLICT" when the identity belongs to someone else).
 */
public abstract class LinkAccountRequest implements Request<LinkAccountResponse, String> {

    public interface Listener {
        void onAccountLinked(LinkAccountResponse response);
    }

    private final String provider;
    private final Credentials credentials;
    private final LinkedAccountsApi api;
    private final Listener listener;

    public LinkAccountRequest(Context context, String provider, Credentials credentials, LinkedAccountsApi api, Listener listener) {
        this.provider = provider;
        this.credentials = credentials;
        this.api = api;
        this.listener = listener;
    }

    @Override
    public Response<LinkAccountResponse, String> execute() {
        try {
            return Response.success(api.link(provider, credentials));
        } catch (RetrofitError e) {
            // A RetrofitError with no HTTP response, such as a network failure, has no body to
            // read, so only a server answer is parsed.
            JsonObject body = e.getResponse() == null ? null : (JsonObject) e.getBodyAs(JsonObject.class);
            // Uses the body's "message", such as "CONFLICT" on a 409, and falls back to the
            // exception's message when the body is missing or lacks that key.
            return Response.error(body != null && body.has("message") ? body.get("message").getAsString() : e.getMessage());
        }
    }

    @Override
    public void onSuccess(LinkAccountResponse result) {
        // The listener may be null, and the result is then dropped.
        if (listener != null) {
            listener.onAccountLinked(result);
        }
    }
}
