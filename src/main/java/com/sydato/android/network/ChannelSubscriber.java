/*
 * A fire-and-forget queue job. queue wraps the push controller and the channel set in a new
 * instance and hands it to the RequestQueue, whose worker calls execute. A successful answer is
 * ignored and a failure is only logged, so the caller never learns the outcome.
 */
package com.sydato.android.network;

import android.util.Log;

import com.sydato.android.controller.FcmPush;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import org.json.JSONObject;

import java.util.Set;

import support_retrofit.RetrofitError;

/**
 * Sends a device's push channels to the server on the request queue's worker thread.
 */
public class ChannelSubscriber implements Request<JSONObject, String> {

    private static final String TAG = "ChannelSubscriber";

    private final FcmPush push;
    private final Set<String> channels;

    /**
     * Private, so instances come only from queue.
     */
    private ChannelSubscriber(FcmPush push, Set<String> channels) {
        this.push = push;
        this.channels = channels;
    }

    public static void queue(FcmPush push, Set<String> channels) {
        RequestQueue.getInstance().queue(new ChannelSubscriber(push, channels));
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Response<JSONObject, String> execute() {
        try {
            return Response.success(push.updateSubscriptionWithGears(channels));
        } catch (RetrofitError e) {
            // The error keeps only the RetrofitError's toString text, which onError logs.
            return Response.error(e.toString());
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
    }

    @Override
    public void onError(String error) {
        Log.w(TAG, "push channels not subscribed: " + error);
    }
}
