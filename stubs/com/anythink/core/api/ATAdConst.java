// Stand-in for TopOn's (AnyThink) ATAdConst: the bid currency.
package com.anythink.core.api;

public final class ATAdConst {
    public enum CURRENCY {
        USD
    }
}
