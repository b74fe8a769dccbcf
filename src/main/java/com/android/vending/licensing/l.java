package com.android.vending.licensing;

public interface l
{
    String a(String s);
    String b(String s)
        throws q;
}
