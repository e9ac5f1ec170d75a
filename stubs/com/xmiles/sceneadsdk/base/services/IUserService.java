// Stand-in for XMiles SceneAdSdk's IUserService: the logged-in user. Plain stand-in written from the
// project's calls.
package com.xmiles.sceneadsdk.base.services;

public interface IUserService
{
    /** The user id of the last successful login (SceneAdSdk.asyncInit), "" before any. */
    String getUserId();
}
