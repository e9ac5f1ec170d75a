// Stand-in for XMiles SceneAdSdk's CoinConfig: one coin of the app, its id, its system code and its name.
// Plain stand-in written from the project's calls (fastjson serialises it through its getters).
package com.xmiles.sceneadsdk.support.functions.coin.bean;

public class CoinConfig
{
    private final String coinId;
    private final int coinSysCode;
    private final String coinName;

    public CoinConfig(String coinId, int coinSysCode, String coinName)
    {
        this.coinId = coinId;
        this.coinSysCode = coinSysCode;
        this.coinName = coinName;
    }

    public String getCoinId()
    {
        return coinId;
    }

    public int getCoinSysCode()
    {
        return coinSysCode;
    }

    public String getCoinName()
    {
        return coinName;
    }
}
