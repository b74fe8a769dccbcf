package com.android.vending.licensing;

import android.util.Log;

final class g extends c
{

    final LicenseChecker a;
    final j b;
    Runnable c;
    
    public g(LicenseChecker licensechecker, j responsecallback)
    {
        super();
        a = licensechecker;
        b = responsecallback;
        c = new h(this, licensechecker);
        Log.i("LicenseChecker", "Start monitoring timeout.");
        licensechecker.g.postDelayed(c, 30000L);
    }

    @Override
    public final void a(int i, String s, String s1)
    {
        a.g.post(new i(this, i, s, s1));
    }
}
