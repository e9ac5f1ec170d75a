// Stand-in for XMiles SceneAdSdk's CommonResp: why a coin call failed. Plain stand-in written from the
// project's calls.
package com.xmiles.sceneadsdk.support.functions.common;

public class CommonResp
{
    private final int code;
    private final String msg;

    public CommonResp(int code, String msg)
    {
        this.code = code;
        this.msg = msg;
    }

    public int getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    @Override
    public String toString()
    {
        return code + " " + msg;
    }
}
