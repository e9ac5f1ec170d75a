// Stand-in for XMiles SceneAdSdk's UserLoginResult: what a login gives, the account.
package com.xmiles.sceneadsdk.base.beans.wx;

public class UserLoginResult {
    private final AccountDto accountDto;

    public UserLoginResult(AccountDto accountDto) {
        this.accountDto = accountDto;
    }

    public AccountDto getAccountDto() {
        return accountDto;
    }
}
