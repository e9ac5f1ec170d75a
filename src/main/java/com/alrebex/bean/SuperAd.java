/*
 * Holds the click fields of an ad as plain getters and setters, which the click handling reads.
 * String fields start out empty rather than null, the flag starts false and the int types start at
 * 0, so an offer that was never filled still reads without null checks. OfferBase fills these
 * fields from the server's JSON.
 */
package com.alrebex.bean;

/**
 * The click fields of an ad, as the click handlers read them. Every offer extends it; a wrapper
 * may override the getters instead.
 */
public abstract class SuperAd {
    /**
     * Empty by default; the setters accept anything, null included, so a getter can return null
     * only when null was set explicitly.
     */
    private String packageName = "";
    /**
     * OfferBase sets this equal to offerId.
     */
    private String uniqueId = "";
    private String clickJumpUrl = "";
    private boolean webviewSpider;
    /**
     * Zero until set; OfferBase uses 4 when the JSON has no jump_type.
     */
    private int clickJumpType;
    private int offerType;
    private String offerId = "";

    public String getPackageName() { return packageName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getUniqueId() { return uniqueId; }

    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }

    public String getClickJumpUrl() { return clickJumpUrl; }

    public void setClickJumpUrl(String clickJumpUrl) { this.clickJumpUrl = clickJumpUrl; }

    public boolean isWebviewSpider() { return webviewSpider; }

    public void setWebviewSpider(boolean webviewSpider) { this.webviewSpider = webviewSpider; }

    public int getClickJumpType() { return clickJumpType; }

    public void setClickJumpType(int clickJumpType) { this.clickJumpType = clickJumpType; }

    public int getOfferType() { return offerType; }

    public void setOfferType(int offerType) { this.offerType = offerType; }

    public String getOfferId() { return offerId; }

    public void setOfferId(String offerId) { this.offerId = offerId; }
}
