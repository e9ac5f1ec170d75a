// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: the game's current Activity, and
// UnitySendMessage, by which Android code calls a method of a game object in C#. There is no game here:
// each message is logged and kept (sentMessages), as what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer
{
    /** The Activity the game runs in; set by the engine (by the host in tests). */
    public static Activity currentActivity;

    /** Every message sent to the game, in order. */
    public static final List<SentMessage> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String methodName, String message)
    {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(\"" + message + "\")");
        sentMessages.add(new SentMessage(gameObject, methodName, message));
    }

    public static final class SentMessage
    {
        public final String gameObject;
        public final String methodName;
        public final String message;

        SentMessage(String gameObject, String methodName, String message)
        {
            this.gameObject = gameObject;
            this.methodName = methodName;
            this.message = message;
        }

        @Override
        public String toString()
        {
            return gameObject + "." + methodName + ":" + message;
        }
    }
}
