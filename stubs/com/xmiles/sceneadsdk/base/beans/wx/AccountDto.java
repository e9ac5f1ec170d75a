// Stand-in for XMiles SceneAdSdk's AccountDto, the account in a login result: the user's id and country code.
package com.xmiles.sceneadsdk.base.beans.wx;

public class AccountDto {
    private final String userId;
    private final String countryCode;

    public AccountDto(String userId, String countryCode) {
        this.userId = userId;
        this.countryCode = countryCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
