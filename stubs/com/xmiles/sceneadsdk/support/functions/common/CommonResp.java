// Stand-in for XMiles SceneAdSdk's CommonResp: the failure answer of a coin call (FunctionCoin logs why).
package com.xmiles.sceneadsdk.support.functions.common;

public class CommonResp {
}
