package com.android.vending.licensing;

import android.util.Log;

final class i
    implements Runnable
{

    final g d;
    final int a;
    final String b;
    final String c;
    
    i(g timeoutwatchdog, int responseCode, String signedData, String signature)
    {
        d = timeoutwatchdog;
        a = responseCode;
        b = signedData;
        c = signature;
    }

    public final void run()
    {
        Log.i("LicenseChecker", "Received response.");
        if (d.a.j.contains(d.b)) {
            Log.i("LicenseChecker", "Clearing timeout.");
            d.a.g.removeCallbacks(d.c);
            d.b.a(d.a.d, a, b, c);
            LicenseChecker.access$100(d.a, d.b);
        }
    }
}
