// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): the app's FCM entry point.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }
}
