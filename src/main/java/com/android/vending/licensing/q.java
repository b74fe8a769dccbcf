package com.android.vending.licensing;

public final class q extends Exception
{

    public q()
    {
    }

    public q(String s)
    {
        super(s);
    }
}
