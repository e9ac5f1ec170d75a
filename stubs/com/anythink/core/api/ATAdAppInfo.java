// Stand-in for TopOn's (AnyThink) ATAdAppInfo, the app an app-install ad promotes; no ad of this stand-in has one.
package com.anythink.core.api;

public class ATAdAppInfo {
}
