// Stand-in for the licensing library's answer status (outside code): the server's answer as the
// policy and the device limiter see it.
package com.android.vending.licensing;

public enum n
{
    LICENSED, NOT_LICENSED, RETRY
}
