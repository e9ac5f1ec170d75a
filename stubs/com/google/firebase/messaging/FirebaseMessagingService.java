// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the Service an app extends to get push
// messages and new registration tokens; the messaging client (here, whoever calls the two methods)
// delivers them. It takes no binding. Plain stand-in written from the project's calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    /** A push message arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    /** The device's registration token was made or changed. */
    public void onNewToken(String token)
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
