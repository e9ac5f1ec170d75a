// Stand-in for TopOn's (AnyThink) ATAdAppInfo: the app an app-install ad promotes. Plain stand-in
// written from the project's calls (which only print it); the stand-in's placeholder ads promote no app.
package com.anythink.core.api;

public class ATAdAppInfo
{
    private final String appName;
    private final String packageName;

    public ATAdAppInfo(String appName, String packageName)
    {
        this.appName = appName;
        this.packageName = packageName;
    }

    @Override
    public String toString()
    {
        return "ATAdAppInfo{appName='" + appName + "', packageName='" + packageName + "'}";
    }
}
