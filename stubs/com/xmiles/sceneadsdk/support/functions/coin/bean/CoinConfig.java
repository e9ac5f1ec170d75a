// Stand-in for XMiles SceneAdSdk's CoinConfig: one coin of the app (fastjson serialises its public fields).
package com.xmiles.sceneadsdk.support.functions.coin.bean;

public class CoinConfig {
    public final String coinId;
    public final int coinSysCode;
    public final String coinName;

    public CoinConfig(String coinId, int coinSysCode, String coinName) {
        this.coinId = coinId;
        this.coinSysCode = coinSysCode;
        this.coinName = coinName;
    }
}
