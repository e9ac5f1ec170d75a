// Stand-in for XMiles SceneAdSdk's OperateCoinInfo: the result of adding or subtracting coins, the amount
// moved (negative when subtracted) and the balance after it. Plain stand-in written from the project's
// calls (fastjson serialises it through its getters).
package com.xmiles.sceneadsdk.support.functions.coin.bean;

public class OperateCoinInfo
{
    private final String userId;
    private final int coinSysCode;
    private final double amount;
    private final double balance;

    public OperateCoinInfo(String userId, int coinSysCode, double amount, double balance)
    {
        this.userId = userId;
        this.coinSysCode = coinSysCode;
        this.amount = amount;
        this.balance = balance;
    }

    public String getUserId()
    {
        return userId;
    }

    public int getCoinSysCode()
    {
        return coinSysCode;
    }

    public double getAmount()
    {
        return amount;
    }

    public double getBalance()
    {
        return balance;
    }
}
