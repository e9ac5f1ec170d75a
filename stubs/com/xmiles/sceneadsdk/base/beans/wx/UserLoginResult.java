// Stand-in for XMiles SceneAdSdk's UserLoginResult: what a login gives, the account. Plain stand-in
// written from the project's calls (fastjson serialises it through its getters).
package com.xmiles.sceneadsdk.base.beans.wx;

public class UserLoginResult
{
    private final AccountDto accountDto;

    public UserLoginResult(AccountDto accountDto)
    {
        this.accountDto = accountDto;
    }

    public AccountDto getAccountDto()
    {
        return accountDto;
    }
}
