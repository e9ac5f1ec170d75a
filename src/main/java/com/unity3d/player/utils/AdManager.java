/*
 * A process-wide singleton whose synchronized methods share one deque of show times. recordAdShow
 * appends the current elapsed time. isAdLimit first drops entries older than limitTime, then
 * compares what is left with the count for the foreground or the background.
 */
package com.unity3d.player.utils;

import android.app.ActivityManager;
import android.os.SystemClock;

import java.util.ArrayDeque;

/**
 * Caps how many ads the game shows in a time window. setAdLimitConfig(time, count, backgroundCount)
 * reads as: within the last time ms at most count ads are shown while the app is in the foreground,
 * and at most backgroundCount while it is in the background. XMilesAdLoader records each show here,
 * and isAdLimit says whether that many shows already fall in the window. Until setAdLimitConfig is
 * called nothing is limited.
 */
public class AdManager
{
    private static final AdManager instance = new AdManager();

    private boolean configured;
    private long limitTime;
    private int limitCount;
    private int limitBackgroundCount;
    /**
     * Elapsed-realtime ms of the shows, oldest first. Shows that fell out of the window are dropped
     * when the limit is checked, so a later, wider window does not see them again.
     */
    private final ArrayDeque< Long > showTimes = new ArrayDeque<>();

    public static AdManager getInstance()
    {
        return instance;
    }

    /**
     * A new config applies to the shows already recorded. A count of 0 limits every show, since
     * any size is at least 0.
     */
    public synchronized void setAdLimitConfig(long time, int count, int backgroundCount)
    {
        limitTime = time;
        limitCount = count;
        limitBackgroundCount = backgroundCount;
        configured = true;
    }

    /**
     * Called for each ad shown, interstitials included; only rewarded placements ask isAdLimit.
     */
    public synchronized void recordAdShow()
    {
        // Elapsed realtime keeps counting through deep sleep and ignores wall-clock changes, so
        // the window is not skewed when the user sets the clock.
        showTimes.addLast(SystemClock.elapsedRealtime());
    }

    /**
     * True when the shows within the last limitTime ms have reached the count for the app's state,
     * so one more show would exceed it. With count 3 and time 60000, a fourth show within a minute
     * is limited until the first of the three is a minute old.
     */
    public synchronized boolean isAdLimit()
    {
        if (!configured)
        {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        // An entry exactly limitTime old is already outside the window. For example, with time
        // 60000, a show at 1000 is dropped at 61000.
        while (!showTimes.isEmpty() && now - showTimes.peekFirst() >= limitTime)
        {
            showTimes.removeFirst();
        }
        // The app's state is checked on each call, so the same recorded shows can pass in one
        // state and be limited in the other.
        int limit = isAppInBackground() ? limitBackgroundCount : limitCount;
        return showTimes.size() >= limit;
    }

    /**
     * The app is in the background when its process is not the foreground one.
     */
    private static boolean isAppInBackground()
    {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info for this process. Any importance above IMPORTANCE_FOREGROUND, such as visible
        // or cached, counts as background.
        ActivityManager.getMyMemoryState(info);
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
