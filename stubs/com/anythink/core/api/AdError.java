// Stand-in for TopOn's (AnyThink) AdError: why a publisher-side load failed (this stand-in's loads don't fail).
package com.anythink.core.api;

public interface AdError {
    String getCode();

    String getDesc();

    String getFullErrorInfo();
}
