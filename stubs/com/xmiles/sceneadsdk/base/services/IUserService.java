// Stand-in for XMiles SceneAdSdk's IUserService: the logged-in user.
package com.xmiles.sceneadsdk.base.services;

public interface IUserService {
    /** The user id of the last login (SceneAdSdk.asyncInit), "" when it failed or before any. */
    String getUserId();
}
