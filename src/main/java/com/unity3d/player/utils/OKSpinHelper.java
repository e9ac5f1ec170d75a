/*
 * Keeps the context, product id, URL placement and currencies given at construction, and initSDK
 * drives start-up. isOKSpinReady and openOKSpin act on any placement id passed in, not only the
 * stored one.
 */
package com.unity3d.player.utils;

import android.content.Context;
import android.util.Log;

import com.okspin.sdk.OKSpin;

/**
 * Fronts the OKSpin service for the game. It starts OKSpin with the app's product id as its key and,
 * once OKSpin is up, loads the game's URL placement; a placement can be opened when it is ready, with
 * the game's currencies as the rewards of its page.
 */
public class OKSpinHelper
{
    private static final String TAG = "OKSpinHelper";
    private final Context mContext;
    private final String mPrdid;
    private final String mUrlPlacement;
    private final String[] mCurrency;

    /**
     * Starts OKSpin at once.
     */
    public OKSpinHelper(Context context, String prdid, String urlPlacement, String... currency)
    {
        mContext = context;
        mPrdid = prdid;
        mUrlPlacement = urlPlacement;
        // The currency array is kept as passed and given to every openPlacement call.
        mCurrency = currency;
        initSDK();
    }

    /**
     * Starts OKSpin unless it is up, and then loads the URL placement. Called again when a placement
     * was asked for but not ready, so a failed start or load is tried again.
     */
    public void initSDK()
    {
        // When OKSpin is already started, init is skipped and only the placement load is repeated.
        if (OKSpin.isInit())
        {
            OKSpin.loadPlacement(mUrlPlacement);
            return;
        }
        OKSpin.init(mContext, mPrdid, new OKSpin.InitListener()
        {
            @Override
            public void onInitSuccess()
            {
                OKSpin.loadPlacement(mUrlPlacement);
            }

            @Override
            public void onInitFailed(String msg)
            {
                // A failed start is only logged; nothing tries again until initSDK is called
                // again.
                Log.e(TAG, "OKSpin init failed: " + msg);
            }
        });
    }

    public boolean isOKSpinReady(String placementId)
    {
        return OKSpin.isPlacementReady(placementId);
    }

    public void openOKSpin(String placementId)
    {
        // A false result from openPlacement is only logged, and the caller is not told.
        if (!OKSpin.openPlacement(placementId, mCurrency))
        {
            Log.e(TAG, "OKSpin placement not ready: " + placementId);
        }
    }
}
