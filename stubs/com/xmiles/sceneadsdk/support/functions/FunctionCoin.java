// Stand-in for XMiles SceneAdSdk's FunctionCoin: the app's coins and each user's balances, which the real
// SDK keeps on its server. Here the coins are two fixed ones (COINS) and the balances live in memory for
// the process; add and subtract compute from the call. What it can't do answers the failure callback
// with a CommonResp: an empty user id, an unknown coin, an amount that isn't positive, subtracting more
// than the balance. Answers come on the main thread. launchWithDrawActivity shows the user's balances
// and calls back when that screen is closed.
// Plain stand-in written from the project's calls; not the XMiles SDK.
package com.xmiles.sceneadsdk.support.functions;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xmiles.sceneadsdk.support.functions.coin.bean.CoinConfig;
import com.xmiles.sceneadsdk.support.functions.coin.bean.OperateCoinInfo;
import com.xmiles.sceneadsdk.support.functions.coin.bean.UserCoinInfo;
import com.xmiles.sceneadsdk.support.functions.common.CommonResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FunctionCoin
{
    public static final int ERROR_NO_USER = 1001;
    public static final int ERROR_UNKNOWN_COIN = 1002;
    public static final int ERROR_BAD_AMOUNT = 1003;
    public static final int ERROR_BALANCE = 1004;

    /** The app's coins. */
    private static final List<CoinConfig> COINS = Arrays.asList(
            new CoinConfig("coin", 1, "Coin"),
            new CoinConfig("cash", 2, "Cash"));

    /** user id -> coin sys code -> balance, in the order the user's coins were opened. */
    private static final Map<String, Map<Integer, Double>> BALANCES = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FunctionCoin()
    {
    }

    public static void getCoinConfigList(Function1<List<CoinConfig>, Unit> success, Function1<CommonResp, Unit> fail)
    {
        List<CoinConfig> list = new ArrayList<>(COINS);
        MAIN.post(() -> success.invoke(list));
    }

    public static void getCoinConfig(String coinId, Function1<CoinConfig, Unit> success, Function1<CommonResp, Unit> fail)
    {
        for (CoinConfig coin : COINS)
        {
            if (coin.getCoinId().equals(coinId))
            {
                MAIN.post(() -> success.invoke(coin));
                return;
            }
        }
        failWith(fail, ERROR_UNKNOWN_COIN, "unknown coin " + coinId);
    }

    /** All the user's balances. */
    public static void getUserCoinInfo(String userId, Function1<UserCoinInfo, Unit> success, Function1<CommonResp, Unit> fail)
    {
        if (TextUtils.isEmpty(userId))
        {
            failWith(fail, ERROR_NO_USER, "user id is empty");
            return;
        }
        UserCoinInfo info;
        synchronized (BALANCES)
        {
            List<UserCoinInfo.Coin> coins = new ArrayList<>();
            Map<Integer, Double> balances = BALANCES.get(userId);
            if (balances != null)
            {
                for (Map.Entry<Integer, Double> e : balances.entrySet())
                {
                    coins.add(new UserCoinInfo.Coin(e.getKey(), config(e.getKey()).getCoinName(), e.getValue()));
                }
            }
            info = new UserCoinInfo(userId, coins);
        }
        MAIN.post(() -> success.invoke(info));
    }

    /** Opens the user's account of the coin (balance 0) unless open, and gives its balance. */
    public static void generateCoin(String userId, int coinSysCode, Function1<UserCoinInfo, Unit> success, Function1<CommonResp, Unit> fail)
    {
        if (checkFails(userId, coinSysCode, fail))
        {
            return;
        }
        double balance;
        synchronized (BALANCES)
        {
            balance = account(userId).computeIfAbsent(coinSysCode, c -> 0.0);
        }
        List<UserCoinInfo.Coin> coins = new ArrayList<>();
        coins.add(new UserCoinInfo.Coin(coinSysCode, config(coinSysCode).getCoinName(), balance));
        UserCoinInfo info = new UserCoinInfo(userId, coins);
        MAIN.post(() -> success.invoke(info));
    }

    public static void addCoin(String userId, int coinSysCode, double amount, Function1<OperateCoinInfo, Unit> success, Function1<CommonResp, Unit> fail)
    {
        operate(userId, coinSysCode, amount, success, fail);
    }

    public static void subtractCoin(String userId, int coinSysCode, double amount, Function1<OperateCoinInfo, Unit> success, Function1<CommonResp, Unit> fail)
    {
        operate(userId, coinSysCode, -amount, success, fail);
    }

    /** Shows the user's balances; onClosed runs when the screen is closed. */
    public static void launchWithDrawActivity(Context context, String userId, Function0<Unit> onClosed)
    {
        StringBuilder text = new StringBuilder("User ").append(userId);
        synchronized (BALANCES)
        {
            Map<Integer, Double> balances = BALANCES.get(userId);
            if (balances != null)
            {
                for (Map.Entry<Integer, Double> e : balances.entrySet())
                {
                    text.append('\n').append(config(e.getKey()).getCoinName()).append(": ").append(e.getValue());
                }
            }
        }
        MAIN.post(() ->
        {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Withdraw")
                    .setMessage(text)
                    .setPositiveButton("Done", null)
                    .create();
            dialog.setOnDismissListener(d -> onClosed.invoke());
            dialog.show();
        });
    }

    /** signedAmount > 0 adds, < 0 subtracts. */
    private static void operate(String userId, int coinSysCode, double signedAmount, Function1<OperateCoinInfo, Unit> success, Function1<CommonResp, Unit> fail)
    {
        if (checkFails(userId, coinSysCode, fail))
        {
            return;
        }
        if (!(Math.abs(signedAmount) > 0) || Double.isInfinite(signedAmount))
        {
            failWith(fail, ERROR_BAD_AMOUNT, "amount must be a positive number");
            return;
        }
        double balance;
        synchronized (BALANCES)
        {
            Map<Integer, Double> account = account(userId);
            double before = account.getOrDefault(coinSysCode, 0.0);
            if (before + signedAmount < 0)
            {
                failWith(fail, ERROR_BALANCE, "balance " + before + " is less than " + (-signedAmount));
                return;
            }
            balance = before + signedAmount;
            account.put(coinSysCode, balance);
        }
        OperateCoinInfo info = new OperateCoinInfo(userId, coinSysCode, signedAmount, balance);
        MAIN.post(() -> success.invoke(info));
    }

    private static boolean checkFails(String userId, int coinSysCode, Function1<CommonResp, Unit> fail)
    {
        if (TextUtils.isEmpty(userId))
        {
            failWith(fail, ERROR_NO_USER, "user id is empty");
            return true;
        }
        if (config(coinSysCode) == null)
        {
            failWith(fail, ERROR_UNKNOWN_COIN, "unknown coin " + coinSysCode);
            return true;
        }
        return false;
    }

    private static CoinConfig config(int coinSysCode)
    {
        for (CoinConfig coin : COINS)
        {
            if (coin.getCoinSysCode() == coinSysCode)
            {
                return coin;
            }
        }
        return null;
    }

    private static Map<Integer, Double> account(String userId)
    {
        return BALANCES.computeIfAbsent(userId, u -> new LinkedHashMap<>());
    }

    private static void failWith(Function1<CommonResp, Unit> fail, int code, String msg)
    {
        CommonResp resp = new CommonResp(code, msg);
        MAIN.post(() -> fail.invoke(resp));
    }
}
