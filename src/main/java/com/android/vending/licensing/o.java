package com.android.vending.licensing;

import android.content.SharedPreferences;
import android.util.Log;

public final class o
{

    public o(SharedPreferences sharedpreferences, l obfuscator1)
    {
        a = sharedpreferences;
        b = obfuscator1;
        c = null;
    }

    public final void a()
    {
        if(c != null)
        {
            c.commit();
            c = null;
        }
    }

    public final void a(String s, String s1)
    {
        if(c == null)
            c = a.edit();
        String s2 = b.a(s1);
        c.putString(s, s2);
    }

    public final String b(String s, String defValue)
    {
        String raw = a.getString(s, null);
        if(raw != null)
            try
            {
                return b.b(raw);
            }
            catch(q validationexception)
            {
                Log.w("PreferenceObfuscator", (new StringBuilder("Validation error while reading preference: ")).append(s).toString());
            }
        return defValue;
    }

    private final SharedPreferences a;
    private final l b;
    private SharedPreferences.Editor c;
}
