// Stand-in for XMiles SceneAdSdk's ModuleService: looks up the SDK's services by interface
// (IUserService, IModuleSceneAdService). Plain stand-in written from the project's calls.
package com.xmiles.sceneadsdk.base.services;

import android.app.ActivityThread;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

public final class ModuleService
{
    private static final IUserService USER_SERVICE = SceneAdSdk::getLoginUserId;
    /** The project never hands the SDK its Application, so the SDK takes the process's own. */
    private static final IModuleSceneAdService SCENE_AD_SERVICE = ActivityThread::currentApplication;

    private ModuleService()
    {
    }

    public static <T> T getService(Class<T> service)
    {
        if (service == IUserService.class)
        {
            return service.cast(USER_SERVICE);
        }
        if (service == IModuleSceneAdService.class)
        {
            return service.cast(SCENE_AD_SERVICE);
        }
        throw new IllegalArgumentException("no such service: " + service.getName());
    }
}
