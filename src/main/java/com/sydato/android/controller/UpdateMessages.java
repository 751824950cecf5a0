/*
 * A queued request that downloads one inbox's messages through the builder API and writes each one
 * into the app database. execute returns a success carrying the item count or an error text, and
 * onSuccess and onError both post MessagesUpdated. Each stored row is replaced whole from the
 * server's fields, except that its read flag is copied from the row already stored under the same
 * id, so a refetch never marks a read message unread. Rows missing from the response are left as
 * they are.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;
import com.sydato.rest.rest.BuilderAPI;
import com.sydato.rest.rest.RetrofitProvider;

import org.joda.time.DateTime;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Fetches the messages of one inbox of a guide and stores them in the app database, keeping the
 * read flag of messages already there. MessagesUpdated is posted when done, also on failure, so
 * that screens waiting for it stop loading.
 */
public class UpdateMessages implements Request<Integer, String> {

    private static final String TAG = "UpdateMessages";

    /**
     * A null product identifier, possible through fromGuideId, makes Retrofit leave out the
     * product_identifier query parameter.
     */
    interface Api {
        @BuilderAPI
        @GET("api/inbox/{inbox}/messages/")
        Call<List<Item>> messages(@Path("inbox") int inboxId, @Query("product_identifier") String productIdentifier);
    }

    /**
     * Gson fills these fields from the JSON by field name, except postDate, which is read from
     * post_date.
     */
    static class Item {
        long id;
        String title;
        String text;
        String author;
        /** ISO 8601 */
        @SerializedName("post_date")
        String postDate;
    }

    private final String productIdentifier;
    private final int inboxId;
    private final Context context;

    private UpdateMessages(String productIdentifier, int inboxId, Context context) {
        this.productIdentifier = productIdentifier;
        this.inboxId = inboxId;
        // The application context is kept so that a queued request holds no activity.
        this.context = context.getApplicationContext();
    }

    public static UpdateMessages fromProductIdentifier(String productIdentifier, int inboxId, Context context) {
        return new UpdateMessages(productIdentifier, inboxId, context);
    }

    public static UpdateMessages fromGuideId(int guideId, int inboxId, Context context) {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        // A guide that is not downloaded gives a null product identifier instead of an error.
        return new UpdateMessages(guide != null ? guide.getProductIdentifier() : null, inboxId, context);
    }

    public void queue() {
        RequestQueue.getInstance().queue(this);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Response<Integer, String> execute() {
        try {
            retrofit2.Response<List<Item>> response = RetrofitProvider.newBuilderApi(Api.class)
                    .messages(inboxId, productIdentifier).execute();
            // A non-2xx code or an empty body becomes an error such as "HTTP 404", and nothing is
            // stored.
            if (!response.isSuccessful() || response.body() == null) {
                return Response.error("HTTP " + response.code());
            }
            // A new app session is opened for each execution.
            MessageDao dao = new GuidebookDatabase(context).newAppSession().getMessageDao();
            for (Item item : response.body()) {
                Message stored = dao.load(item.id);
                // A missing row or a null flag counts as unread.
                boolean hasRead = stored != null && Boolean.TRUE.equals(stored.getHasRead());
                dao.insertOrReplace(new Message(item.id, inboxId, item.title, item.text, item.author,
                        item.postDate != null ? new DateTime(item.postDate).toDate() : null, hasRead));
            }
            return Response.success(response.body().size());
        } catch (IOException e) {
            return Response.error(e.toString());
        }
    }

    @Override
    public void onSuccess(Integer count) {
        new MessagesUpdated().post();
    }

    @Override
    public void onError(String error) {
        Log.w(TAG, "inbox " + inboxId + " not fetched: " + error);
        new MessagesUpdated().post();
    }
}
