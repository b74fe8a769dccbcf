// Stand-in for the licensing library's answer data (outside code): the signed data that came with
// an answer, handed to the policy with its status.
package com.android.vending.licensing;

public final class p
{
    public final String a;

    p(String signedData)
    {
        a = signedData;
    }
}
