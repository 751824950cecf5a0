/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. Each message is
 * offered to the chat manager first. Anything it does not claim becomes an intent whose "msg" or
 * "guidebook" extra holds JSON, which Gson parses into the legacy or current notification model
 * and hands to PushNotificationHandler.
 */
package com.sydato.android.util.push;

import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.persistence.Push;

public class FcmService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		LogUtil.d("FcmService", "onMessageReceived");
		LogUtil.d("FcmService", remoteMessage.getData().toString());

		//pass message to chat function, return if it is a chat message
		if (ChatManager.INSTANCE.handlePushNotification(remoteMessage))
			return;

		try {

			Intent intent = remoteMessage.toIntent();

			final Gson gson = new Gson();

			// "msg" is checked first, so a message carrying both extras is handled only as a
			// legacy notification.
			if (intent.hasExtra("msg") && !TextUtils.isEmpty(intent.getStringExtra("msg"))) {
				LogUtil.d("FcmService", intent.getStringExtra("msg"));
				PushNotificationHandler.handle((getApplicationContext()), gson.fromJson(intent.getStringExtra("msg"), PushNotificationLegacy.class));
			} else if (intent.hasExtra("guidebook") && !TextUtils.isEmpty(intent.getStringExtra("guidebook"))) {
				LogUtil.d("FcmService", intent.getStringExtra("guidebook"));
				PushNotificationHandler.handle((getApplicationContext()), gson.fromJson(intent.getStringExtra("guidebook"), PushNotification.class));
			}

		} catch (JsonParseException e) {
			// Malformed JSON is printed and reported, and the push is then dropped without any
			// notification.
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onNewToken(String token) {
		// The refreshed registration token goes straight to the persistence layer's push
		// registration.
		Push.get().onNewRegID(token);
	}
}
