package com.android.vending.licensing;

import android.util.Log;

final class h
    implements Runnable
{

    final g b;
    final LicenseChecker a;
    
    h(g timeoutwatchdog, LicenseChecker licensechecker)
    {
        b = timeoutwatchdog;
        a = licensechecker;
    }

    public final void run()
    {
        Log.i("LicenseChecker", "Check timed out.");
        b.a.d();
        LicenseChecker.access$100(b.a, b.b);
    }
}
