package com.android.vending.licensing;

public interface a_2
{
    n a();
}
