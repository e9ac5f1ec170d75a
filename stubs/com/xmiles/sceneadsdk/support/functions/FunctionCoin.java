// Stand-in for XMiles SceneAdSdk's FunctionCoin: the app's two coins (COINS) and each user's balances, kept in
// memory for the process (the real SDK keeps them on its server). Answers come on the main thread.
package com.xmiles.sceneadsdk.support.functions;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xmiles.sceneadsdk.support.functions.coin.bean.CoinConfig;
import com.xmiles.sceneadsdk.support.functions.coin.bean.OperateCoinInfo;
import com.xmiles.sceneadsdk.support.functions.coin.bean.UserCoinInfo;
import com.xmiles.sceneadsdk.support.functions.common.CommonResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FunctionCoin {
    private static final List<CoinConfig> COINS =
            List.of(new CoinConfig("coin", 1, "Coin"), new CoinConfig("cash", 2, "Cash"));
    /** user id -> coin sys code -> balance, in the order the user's coins were opened. */
    private static final Map<String, Map<Integer, Double>> BALANCES = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void getCoinConfigList(Function1<List<CoinConfig>, Unit> success, Function1<CommonResp, Unit> fail) {
        MAIN.post(() -> success.invoke(COINS));
    }

    public static void getCoinConfig(String coinId, Function1<CoinConfig, Unit> success, Function1<CommonResp, Unit> fail) {
        for (CoinConfig coin : COINS) {
            if (coin.coinId.equals(coinId)) {
                MAIN.post(() -> success.invoke(coin));
                return;
            }
        }
        fail(fail, "unknown coin " + coinId);
    }

    /** All the user's balances. */
    public static void getUserCoinInfo(String userId, Function1<UserCoinInfo, Unit> success, Function1<CommonResp, Unit> fail) {
        if (TextUtils.isEmpty(userId)) {
            fail(fail, "user id is empty");
            return;
        }
        List<UserCoinInfo.Coin> coins = new ArrayList<>();
        synchronized (BALANCES) {
            BALANCES.getOrDefault(userId, Collections.emptyMap()).forEach((code, balance) ->
                    coins.add(new UserCoinInfo.Coin(code, config(code).coinName, balance)));
        }
        MAIN.post(() -> success.invoke(new UserCoinInfo(userId, coins)));
    }

    /** Opens the user's account of the coin (balance 0) unless open, and gives its balance. */
    public static void generateCoin(String userId, int coinSysCode, Function1<UserCoinInfo, Unit> success, Function1<CommonResp, Unit> fail) {
        if (failed(userId, coinSysCode, fail)) {
            return;
        }
        double balance;
        synchronized (BALANCES) {
            balance = account(userId).computeIfAbsent(coinSysCode, c -> 0.0);
        }
        UserCoinInfo.Coin coin = new UserCoinInfo.Coin(coinSysCode, config(coinSysCode).coinName, balance);
        MAIN.post(() -> success.invoke(new UserCoinInfo(userId, List.of(coin))));
    }

    public static void addCoin(String userId, int coinSysCode, double amount, Function1<OperateCoinInfo, Unit> success, Function1<CommonResp, Unit> fail) {
        operate(userId, coinSysCode, amount, amount, success, fail);
    }

    public static void subtractCoin(String userId, int coinSysCode, double amount, Function1<OperateCoinInfo, Unit> success, Function1<CommonResp, Unit> fail) {
        operate(userId, coinSysCode, amount, -amount, success, fail);
    }

    /** Shows the user's balances; onClosed runs when the screen is closed. */
    public static void launchWithDrawActivity(Context context, String userId, Function0<Unit> onClosed) {
        StringBuilder text = new StringBuilder("User ").append(userId);
        synchronized (BALANCES) {
            BALANCES.getOrDefault(userId, Collections.emptyMap()).forEach((code, balance) ->
                    text.append('\n').append(config(code).coinName).append(": ").append(balance));
        }
        MAIN.post(() -> {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Withdraw").setMessage(text)
                    .setPositiveButton("Done", null).create();
            dialog.setOnDismissListener(d -> onClosed.invoke());
            dialog.show();
        });
    }

    /** Moves signed (amount, or -amount to subtract) unless amount isn't positive or the balance would go below 0. */
    private static void operate(String userId, int coinSysCode, double amount, double signed, Function1<OperateCoinInfo, Unit> success, Function1<CommonResp, Unit> fail) {
        if (failed(userId, coinSysCode, fail)) {
            return;
        }
        if (!(amount > 0)) {
            fail(fail, "amount must be a positive number");
            return;
        }
        double balance;
        synchronized (BALANCES) {
            Map<Integer, Double> account = account(userId);
            balance = account.getOrDefault(coinSysCode, 0.0) + signed;
            if (balance < 0) {
                fail(fail, "balance is less than " + amount);
                return;
            }
            account.put(coinSysCode, balance);
        }
        OperateCoinInfo info = new OperateCoinInfo(userId, coinSysCode, signed, balance);
        MAIN.post(() -> success.invoke(info));
    }

    /** Fails an empty user id and an unknown coin. */
    private static boolean failed(String userId, int coinSysCode, Function1<CommonResp, Unit> fail) {
        if (TextUtils.isEmpty(userId)) {
            fail(fail, "user id is empty");
        } else if (config(coinSysCode) == null) {
            fail(fail, "unknown coin " + coinSysCode);
        } else {
            return false;
        }
        return true;
    }

    private static CoinConfig config(int coinSysCode) {
        for (CoinConfig coin : COINS) {
            if (coin.coinSysCode == coinSysCode) {
                return coin;
            }
        }
        return null;
    }

    private static Map<Integer, Double> account(String userId) {
        return BALANCES.computeIfAbsent(userId, u -> new LinkedHashMap<>());
    }

    private static void fail(Function1<CommonResp, Unit> fail, String reason) {
        Log.w("FunctionCoin", reason);
        MAIN.post(() -> fail.invoke(new CommonResp()));
    }
}
