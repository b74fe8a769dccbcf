package com.android.vending.licensing;

public interface m
{
    boolean a();
    void a(n licensestatus, p responsedata);
}
