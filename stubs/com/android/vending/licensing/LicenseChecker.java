// Stand-in for the licensing library's checker (outside code). Where the library asks the store's
// licensing service, a stand-in licence server answers, and it always refuses.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldeno.pocketnote.AppSettings;

import java.util.HashSet;
import java.util.Set;

public final class LicenseChecker
{
    final Handler g = new Handler(Looper.getMainLooper());
    final Set<j> j = new HashSet<j>();
    final AppSettings d;
    private final m e;

    /**
     * The context is unused here; the library's checker binds the licensing service with it.
     */
    public LicenseChecker(Context context, m policy, AppSettings state)
    {
        e = policy;
        d = state;
    }

    // starts a check; the stand-in server's answer is NOT_LICENSED, delivered as a remote answer
    public final void a()
    {
        j check = new j(e, new k());
        j.add(check);
        new g(this, check).a(n.NOT_LICENSED.ordinal(), null, null);
    }

    // ends the checks in progress
    public final void b()
    {
        j.clear();
        g.removeCallbacksAndMessages(null);
    }

    // the server gave no answer in time: the checks in progress get RETRY
    final void d()
    {
        for (j check : new HashSet<j>(j))
            check.a(d, n.RETRY.ordinal(), null, null);
    }

    static void access$100(LicenseChecker checker, j check)
    {
        checker.j.remove(check);
    }
}
