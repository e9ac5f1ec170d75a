/*
 * Handles Firebase Cloud Messaging callbacks. For a message that has a notification payload, its
 * title and body are sent as an "fcm_get" tracking event; messages with no notification produce
 * nothing. Each new registration token is saved as the "fcm_token" user profile property through
 * SceneAdSdk.
 */
package com.unity3d.player.utils;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class XMilesFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            Log.d("fcm", "MessageBean Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d("fcm", "接收到的通知标题：" + remoteMessage.getNotification().getTitle());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("body", remoteMessage.getNotification().getBody());
                jsonObject.put("title",remoteMessage.getNotification().getTitle());
            } catch (JSONException e) {
            }
            // Sent even if a put failed, with whatever fields were added before the failure.
            SceneAdSdk.track("fcm_get", jsonObject);
        }
    }

    /**
     * Called when the FCM registration token is generated or updated.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("fcm", "newToken received");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fcm_token", token);
            // Skipped if building the JSON throws, so that token is not recorded.
            SceneAdSdk.profileSet(jsonObject);
        } catch (JSONException e) {
        }
    }
}
