// Stand-in for XMiles SceneAdSdk's account bean inside a login result: the user's id and country code.
// Plain stand-in written from the project's calls (fastjson serialises it through its getters).
package com.xmiles.sceneadsdk.base.beans.wx;

public class AccountDto
{
    private final String userId;
    private final String countryCode;

    public AccountDto(String userId, String countryCode)
    {
        this.userId = userId;
        this.countryCode = countryCode;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getCountryCode()
    {
        return countryCode;
    }
}
