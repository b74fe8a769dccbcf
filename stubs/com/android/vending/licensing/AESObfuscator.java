// Stand-in for the licensing library's obfuscator (outside code): AES with a key made from its two
// strings; b() refuses with q what it did not write.
package com.android.vending.licensing;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESObfuscator implements l
{
    private static final String MARK = "obfuscated:";
    private final SecretKeySpec a;

    public AESObfuscator(String packageName, String rawData)
    {
        byte[] digest;
        try
        {
            digest = MessageDigest.getInstance("SHA-256").digest((packageName + "\n" + rawData).getBytes("UTF-8"));
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        a = new SecretKeySpec(digest, 0, 16, "AES");
    }

    public final String a(String s)
    {
        if (s == null) return null;
        try
        {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, a, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal((MARK + s).getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public final String b(String s) throws q
    {
        if (s == null) return null;
        try
        {
            byte[] in = Base64.decode(s, Base64.NO_WRAP);
            if (in.length <= 16) throw new q("too short: " + s);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, a, new IvParameterSpec(in, 0, 16));
            String plain = new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
            if (!plain.startsWith(MARK)) throw new q("not obfuscated here: " + s);
            return plain.substring(MARK.length());
        }
        catch (GeneralSecurityException ex)
        {
            throw new q(ex.getMessage());
        }
        catch (IllegalArgumentException ex)
        {
            throw new q(ex.getMessage());
        }
        catch (java.io.UnsupportedEncodingException ex)
        {
            throw new q(ex.getMessage());
        }
    }
}
