package com.android.vending.licensing;

public final class k implements a_2
{

    public final n a()
    {
        return n.LICENSED;
    }
}
