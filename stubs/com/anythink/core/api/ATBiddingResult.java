// Stand-in for TopOn's (AnyThink) ATBiddingResult: the answer to a C2S bid, a price with the token that
// later loads the ad (the "payload" server extra), or a failure message.
package com.anythink.core.api;

public final class ATBiddingResult {
    public final boolean isSuccess;
    public final double price;
    public final String token;
    private final ATAdConst.CURRENCY currency;
    private final String errorMsg;

    private ATBiddingResult(boolean isSuccess, double price, String token, ATAdConst.CURRENCY currency, String errorMsg) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.token = token;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    /** notice: a network's win/loss notice, which TopOn would call back; the project's adapters give none. */
    public static ATBiddingResult success(double price, String token, Object notice, ATAdConst.CURRENCY currency) {
        return new ATBiddingResult(true, price, token, currency, null);
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, null, null, errorMsg);
    }

    @Override
    public String toString() {
        return isSuccess ? "bid success: " + price + " " + currency + ", token " + token : "bid fail: " + errorMsg;
    }
}
