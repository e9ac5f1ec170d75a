// Stand-in for XMiles SceneAdSdk's UserCoinInfo: a user's balances, one per coin (fastjson serialises its
// public fields).
package com.xmiles.sceneadsdk.support.functions.coin.bean;

import java.util.List;

public class UserCoinInfo {
    public final String userId;
    public final List<Coin> coins;

    public UserCoinInfo(String userId, List<Coin> coins) {
        this.userId = userId;
        this.coins = coins;
    }

    public static class Coin {
        public final int coinSysCode;
        public final String coinName;
        public final double balance;

        public Coin(int coinSysCode, String coinName, double balance) {
            this.coinSysCode = coinSysCode;
            this.coinName = coinName;
            this.balance = balance;
        }
    }
}
