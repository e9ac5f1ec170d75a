// Stand-in for TopOn's (AnyThink) CustomSplashAdapter: the base of a custom network's splash adapter.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    /** Set by the host before show. */
    public CustomSplashEventListener mImpressionListener;
    /** How long the host waits for a splash load, in ms; the host may set it before the load. */
    public int mFetchAdTimeout = 5000;

    public abstract boolean isAdReady();

    /** Shows the splash in container. */
    public abstract void show(Activity activity, ViewGroup container);
}
