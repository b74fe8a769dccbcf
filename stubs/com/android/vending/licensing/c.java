// Stand-in for the licensing library's listener (outside code): the licence server answers a check
// by calling a(responseCode, signedData, signature).
package com.android.vending.licensing;

abstract class c
{
    public abstract void a(int responseCode, String signedData, String signature);
}
