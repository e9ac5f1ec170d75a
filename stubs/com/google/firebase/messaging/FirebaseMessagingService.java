// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the Service an app extends to get push
// messages and new tokens, which the messaging client (here whoever calls the two methods) delivers.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    /** It takes no binding. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
