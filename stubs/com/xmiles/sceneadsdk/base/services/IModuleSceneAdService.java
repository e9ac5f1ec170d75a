// Stand-in for XMiles SceneAdSdk's IModuleSceneAdService: the SDK's view of the host app.
package com.xmiles.sceneadsdk.base.services;

import android.app.Application;

public interface IModuleSceneAdService {
    Application getApplication();
}
