// Stand-in for the licensing library's check in progress (outside code): turns the server's answer
// into a status, lets the policy record it and tells the app what the policy allows.
package com.android.vending.licensing;

import com.taldeno.pocketnote.AppSettings;

final class j
{
    private final m a;
    private final a_2 b;

    j(m policy, a_2 deviceLimiter)
    {
        a = policy;
        b = deviceLimiter;
    }

    /**
     * The signature is never checked here, unlike the library, which verifies it.
     */
    final void a(AppSettings state, int responseCode, String signedData, String signature)
    {
        n status = n.RETRY;
        if (responseCode >= 0 && responseCode < n.values().length)
            status = n.values()[responseCode];
        // a licensed answer still needs the device limiter's consent
        if (status == n.LICENSED)
            status = b.a();
        a.a(status, new p(signedData));
        if (state == null) return;
        if (a.a())
        {
            state.licenceCode = 789;
            state.licenceStatus = "LICENCE VALID";
        }
        else
        {
            state.licenceStatus = "LICENCE CHECK REFUSED: " + status;
            state.sendMessage("GM");
        }
    }
}
