package com.sydato.chat.chatmanager;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydato.chat.util.ChatApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's chat session: the chat access token, fetched from the server at sign-in
 * and kept until sign-out, and the device's push token for chat messages.
 */
public class ChatManager {

    public static final ChatManager INSTANCE = new ChatManager();

    public interface ChatClientCallback {
        void onClientReady(String token);

        void onError(Throwable error);
    }

    /**
     * For callers that only want the chat session started.
     */
    public static class EmptyChatClientCallback implements ChatClientCallback {
        @Override
        public void onClientReady(String token) {
        }

        @Override
        public void onError(Throwable error) {
        }
    }

    private ChatApi api;
    private SharedPreferencesChatManagerPersister persister;

    public void init(Application app, ChatApi api, SharedPreferencesChatManagerPersister persister) {
        this.api = api;
        this.persister = persister;
    }

    /**
     * Fetches a new chat token; the callback (may be null) hears the outcome.
     */
    public void login(Context context, final ChatClientCallback callback) {
        if (api == null) {
            return;
        }
        api.getToken().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonElement token = response.isSuccessful() && response.body() != null ? response.body().get("token") : null;
                if (token == null || token.isJsonNull()) {
                    onFailure(call, new IllegalStateException("No chat token: HTTP " + response.code()));
                    return;
                }
                persister.setToken(token.getAsString());
                if (callback != null) {
                    callback.onClientReady(token.getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    public void loginOrUseCachedToken(Context context) {
        if (persister != null && persister.getToken() == null) {
            login(context, null);
        }
    }

    /**
     * Hands the chat session to the callback, signing in to chat first when no token is kept.
     */
    public void get(Context context, ChatClientCallback callback) {
        String token = persister != null ? persister.getToken() : null;
        if (token != null) {
            callback.onClientReady(token);
        } else {
            login(context, callback);
        }
    }

    public void logout() {
        if (persister != null) {
            persister.clearToken();
        }
    }

    public void setPushToken(String pushToken) {
        if (persister != null) {
            persister.setPushToken(pushToken);
        }
    }

    /**
     * Whether the push is a chat message (the chat service marks its pushes with
     * "twi_message_type"); those are the chat's, not the app's push handling.
     */
    public boolean handlePushNotification(RemoteMessage message) {
        return message.getData() != null && message.getData().containsKey("twi_message_type");
    }
}
