// Stand-in for the Unity engine's UnityPlayer: the game's Activity, and UnitySendMessage, by which Android code
// calls the game's C#; with no game here each message is logged and kept (sentMessages).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Set by the engine (by the host in tests). */
    public static Activity currentActivity;

    /** Every message sent to the game, in order. */
    public static final List<SentMessage> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(\"" + message + "\")");
        // Only message is kept; unlike Unity, this stub never calls methodName on the GameObject
        // named gameObject.
        sentMessages.add(new SentMessage(message));
    }

    public static final class SentMessage {
        public final String message;

        SentMessage(String message) {
            this.message = message;
        }
    }
}
