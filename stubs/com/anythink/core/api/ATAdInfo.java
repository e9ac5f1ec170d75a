// Stand-in for TopOn's (AnyThink) ATAdInfo: which network filled a publisher placement and what the impression
// earned. Every fill of this stand-in is a placeholder of TopOn's own exchange ("TopOn Adx", firm id 66).
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String format;

    public ATAdInfo(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    public int getNetworkFirmId() {
        return 66;
    }

    public String getNetworkPlacementId() {
        return "placeholder_" + placementId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public String getTopOnAdFormat() {
        return format;
    }

    /** eCPM in USD. */
    public double getEcpm() {
        // Fixed here, so each impression earns 1.0 / 1000 = 0.001 USD; TopOn reports each fill's
        // real eCPM.
        return 1.0;
    }

    /** What this one impression earned, in USD: the eCPM is per thousand impressions. */
    public double getPublisherRevenue() {
        return getEcpm() / 1000;
    }
}
