// Stand-in for TopOn's (AnyThink) ATAdConst: the constants the project's adapters use (the bid currency).
// Plain stand-in written from the project's calls.
package com.anythink.core.api;

public final class ATAdConst
{
    private ATAdConst()
    {
    }

    /** Currency of a bid price. */
    public enum CURRENCY
    {
        USD
    }
}
