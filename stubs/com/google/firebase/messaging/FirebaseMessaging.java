// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the topics this device subscribes to, kept
// for the process and logged. Plain stand-in written from the project's calls.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging
{
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance()
    {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic)
    {
        if (topics.add(topic))
        {
            Log.i("FirebaseMessaging", "subscribed to topic " + topic);
        }
    }
}
