// Stand-in for XMiles SceneAdSdk's ModuleService: looks up the SDK's services (IUserService,
// IModuleSceneAdService) by interface.
package com.xmiles.sceneadsdk.base.services;

import android.app.ActivityThread;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

public final class ModuleService {
    private static final IUserService USER_SERVICE = SceneAdSdk::getLoginUserId;
    /** The project never hands the SDK its Application, so the SDK takes the process's own. */
    private static final IModuleSceneAdService SCENE_AD_SERVICE = ActivityThread::currentApplication;

    public static <T> T getService(Class<T> service) {
        return service.cast(service == IUserService.class ? USER_SERVICE : SCENE_AD_SERVICE);
    }
}
