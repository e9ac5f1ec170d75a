// Stand-in for XMiles SceneAdSdk's OperateCoinInfo: coins added (amount > 0) or subtracted, and the balance
// after (fastjson serialises its public fields).
package com.xmiles.sceneadsdk.support.functions.coin.bean;

public class OperateCoinInfo {
    public final String userId;
    public final int coinSysCode;
    public final double amount;
    public final double balance;

    public OperateCoinInfo(String userId, int coinSysCode, double amount, double balance) {
        this.userId = userId;
        this.coinSysCode = coinSysCode;
        this.amount = amount;
        this.balance = balance;
    }
}
