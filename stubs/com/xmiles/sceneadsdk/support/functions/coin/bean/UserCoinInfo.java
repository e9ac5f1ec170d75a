// Stand-in for XMiles SceneAdSdk's UserCoinInfo: a user's balances, one per coin. Plain stand-in written
// from the project's calls (fastjson serialises it through its getters).
package com.xmiles.sceneadsdk.support.functions.coin.bean;

import java.util.List;

public class UserCoinInfo
{
    private final String userId;
    private final List<Coin> coins;

    public UserCoinInfo(String userId, List<Coin> coins)
    {
        this.userId = userId;
        this.coins = coins;
    }

    public String getUserId()
    {
        return userId;
    }

    public List<Coin> getCoins()
    {
        return coins;
    }

    /** The balance of one coin. */
    public static class Coin
    {
        private final int coinSysCode;
        private final String coinName;
        private final double balance;

        public Coin(int coinSysCode, String coinName, double balance)
        {
            this.coinSysCode = coinSysCode;
            this.coinName = coinName;
            this.balance = balance;
        }

        public int getCoinSysCode()
        {
            return coinSysCode;
        }

        public String getCoinName()
        {
            return coinName;
        }

        public double getBalance()
        {
            return balance;
        }
    }
}
