/*
 * Keeps the running Application in a static field set in onCreate, so static calls can reach it.
 * Before onCreate, GetApplication returns null and GetAdId passes a null context.
 */
package com.unity3d.player;

import android.app.Application;

import com.alrebex.rcommonlib.utils.DeviceUtil;

/**
 * The game's application, named in the manifest. The glue reaches it through GetApplication.
 */
public class UnityPlayerApplication extends Application
{
    private static UnityPlayerApplication application;

    @Override
    public void onCreate()
    {
        super.onCreate();
        application = this;
    }

    public static Application GetApplication()
    {
        return application;
    }

    /**
     * The device's advertising id, as DeviceUtil reads it.
     */
    public static String GetAdId()
    {
        return DeviceUtil.getGaid(application);
    }
}
