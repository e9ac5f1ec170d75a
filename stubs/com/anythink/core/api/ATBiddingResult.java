// Stand-in for TopOn's (AnyThink) ATBiddingResult: the answer to a C2S bid, a price with the token
// that later loads the ad, or a failure message. Plain stand-in written from the project's calls.
package com.anythink.core.api;

public final class ATBiddingResult
{
    public final boolean isSuccess;
    public final double price;
    /** Given back to the adapter as the "payload" server extra when the bid wins. */
    public final String token;
    /** A network's win/loss notice; the project's adapters give none. */
    public final Object notice;
    public final ATAdConst.CURRENCY currency;
    public final String errorMsg;

    private ATBiddingResult(boolean isSuccess, double price, String token, Object notice, ATAdConst.CURRENCY currency, String errorMsg)
    {
        this.isSuccess = isSuccess;
        this.price = price;
        this.token = token;
        this.notice = notice;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    public static ATBiddingResult success(double price, String token, Object notice, ATAdConst.CURRENCY currency)
    {
        return new ATBiddingResult(true, price, token, notice, currency, null);
    }

    public static ATBiddingResult fail(String errorMsg)
    {
        return new ATBiddingResult(false, 0, null, null, null, errorMsg);
    }

    @Override
    public String toString()
    {
        return isSuccess ? "bid success: " + price + " " + currency + ", token " + token : "bid fail: " + errorMsg;
    }
}
