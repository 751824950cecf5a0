/*
 * Lets Picasso load images from "twiliomedia" URIs. canHandleRequest claims them, and load
 * rewrites each one into an https URL with the same host and path. It sends the stored chat token
 * in a header with a blocking OkHttp call and gives Picasso the body stream as a network load. A
 * missing token or a failed response becomes an IOException.
 */
package com.sydato.chat.conversation;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.sydato.chat.chatmanager.SharedPreferencesChatManagerPersister;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Loads chat media for Picasso: a "twiliomedia://host/path" link is fetched from https://host/path
 * with the user's chat token, which the media service requires.
 */
public class TwilioMediaRequestHandler extends RequestHandler {

    private static final String SCHEME = "twiliomedia";

    private final SharedPreferencesChatManagerPersister persister;
    private final OkHttpClient client = new OkHttpClient();

    public TwilioMediaRequestHandler(Context context) {
        persister = new SharedPreferencesChatManagerPersister(context);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // A URI without a scheme gives a null scheme, which fails equals. The comparison is
        // case-sensitive.
        return data.uri != null && SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // Read on each request, so a token saved or cleared later applies without a new handler.
        String token = persister.getToken();
        if (token == null) {
            throw new IOException("Not signed in to chat");
        }
        String url = "https://" + request.uri.getHost() + request.uri.getEncodedPath();
        // execute blocks the calling thread until the response headers arrive.
        Response response = client.newCall(new okhttp3.Request.Builder().url(url).header("X-Twilio-Token", token).build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            // The response is closed before throwing so its connection is released.
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        // The body stream is handed on still open; reading and closing it are left to Picasso.
        return new Result(response.body().byteStream(), Picasso.LoadedFrom.NETWORK);
    }
}
