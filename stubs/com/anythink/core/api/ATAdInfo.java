// Stand-in for TopOn's (AnyThink) ATAdInfo: which network filled a publisher placement and what the
// impression earned. Plain stand-in written from the project's calls.
package com.anythink.core.api;

public class ATAdInfo
{
    private final int networkFirmId;
    private final String networkPlacementId;
    private final String topOnPlacementId;
    private final String topOnAdFormat;
    /** eCPM in USD. */
    private final double ecpm;

    public ATAdInfo(int networkFirmId, String networkPlacementId, String topOnPlacementId, String topOnAdFormat, double ecpm)
    {
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
        this.topOnPlacementId = topOnPlacementId;
        this.topOnAdFormat = topOnAdFormat;
        this.ecpm = ecpm;
    }

    public int getNetworkFirmId()
    {
        return networkFirmId;
    }

    public String getNetworkPlacementId()
    {
        return networkPlacementId;
    }

    public String getTopOnPlacementId()
    {
        return topOnPlacementId;
    }

    public String getTopOnAdFormat()
    {
        return topOnAdFormat;
    }

    public double getEcpm()
    {
        return ecpm;
    }

    /** What this one impression earned, in USD: the eCPM is per thousand impressions. */
    public double getPublisherRevenue()
    {
        return ecpm / 1000.0;
    }

    @Override
    public String toString()
    {
        return "ATAdInfo{networkFirmId=" + networkFirmId + ", networkPlacementId='" + networkPlacementId
                + "', topOnPlacementId='" + topOnPlacementId + "', format='" + topOnAdFormat + "', ecpm=" + ecpm + "}";
    }
}
