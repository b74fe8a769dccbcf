// Stand-in for the licensing library's policy (outside code): keeps the last answer in the app's
// preferences, obfuscated, and allows access only after a LICENSED answer.
package com.android.vending.licensing;

import android.content.Context;

public final class ServerManagedPolicy implements m
{
    private static final String KEY = "lastResponse";
    private final o a;
    private n b;

    public ServerManagedPolicy(Context context, l obfuscator)
    {
        a = new o(context.getSharedPreferences("com.android.vending.licensing.ServerManagedPolicy", Context.MODE_PRIVATE), obfuscator);
        n last = n.RETRY;
        try
        {
            last = n.valueOf(a.b(KEY, n.RETRY.name()));
        }
        catch (IllegalArgumentException ex)
        {
        }
        b = last;
    }

    public final boolean a()
    {
        // Unlike the library, a RETRY here never allows access.
        return b == n.LICENSED;
    }

    public final void a(n status, p data)
    {
        b = status;
        a.a(KEY, status.name());
        a.a();
    }
}
