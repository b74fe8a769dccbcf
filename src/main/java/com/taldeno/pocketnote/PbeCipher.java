package com.taldeno.pocketnote;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * encrypt and decrypt use the fields set by initCipher, so initCipher must succeed first.
 */
public final class PbeCipher {
    protected Cipher cipher;
    protected SecretKey secretKey;
    protected PBEParameterSpec paramSpec;
    
    /**
     * Verify that a string starts with the MD5 hex hash of the input string.
     * @return Length of the hash on match, otherwise -1.
     */
    public static int verifyHashPrefix(String input, String hashedPrefix) {
    	if (null == hashedPrefix) return -1;
    	if (null == input) return -1;
    	if (hashedPrefix.length() <= 0) return -1;
    	if (input.length() <= 0) return -1;
    	
    	// Hash it
    	String hp = md5Hex(input);
    	if (null == hp) return -1;
    	
    	// Verify
    	final int len = hp.length();
    	try {
    		// An MD5 hex string is 32 characters, so a match returns 32. A prefix shorter than
    		// that makes substring throw, which yields -1.
    		if (!hashedPrefix.substring(0, len).equals(hp)) {
    			return -1;
    		}
    	}    	
    	catch (IndexOutOfBoundsException e) {
    		return -1;
    	}    	
    	return len;
    }
	
    /**
     * Convert byte array to hex.
     */
    private static String toHex(byte[] ba) {
    	final StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < ba.length; i++) {
	    	// Adding 0x100 forces three hex digits and substring(1) drops the leading one, e.g.
	    	// 0x0a gives "10a", then "0a". Every byte therefore becomes exactly two digits.
	    	sb.append(Integer.toString((ba[i] & 0xff) + 0x100, 16).substring(1));
	    }
	    return sb.toString();
	}
	
    /**
     * Hash a string with MD5 and return as a hex string.
     * @param text String to hash.
     * @return MD5 hash in hex format or null on error.
     */
    public static String md5Hex(String text) {
    	if (null == text) return null;
    	// Uses the platform default charset, so the hash depends on it.
    	final byte[] bText = text.getBytes();
        try {
        	final MessageDigest md = MessageDigest.getInstance("MD5");
        	if (null == md) return null;
        	md.reset();
        	md.update(bText);        	
        	return toHex(md.digest());        	
        }
        catch (Exception e) {
        	return null;
        }
    }
	
    /**
     * Convert string hex into byte array. Reverse operation to toHex().
     */
    private static byte[] fromHex(String hex) {
    	if (null == hex) return null;
    	// A trailing odd character is ignored. Parsing stops at the first invalid pair and leaves
    	// the remaining bytes zero.
    	final int n = hex.length() / 2;
    	byte[] result = new byte[n];    	
    	for (int i = 0; i < n; i++) {
    		try {
    			String s = hex.substring(2 * i, 2 * i + 2);
    			result[i] = (byte) Integer.parseInt(s, 16);
    		}
    		catch (NumberFormatException nfe) {
    			return result;
    		}
    	}
    	return result; 
	}
	
    /**
     * Initialize secret key and cipher engine.
     * @param passPhrase The key phrase.
     * @return true on success, false on fail.
     */
    public final boolean initCipher(String passPhrase) {
    	// Salt and iteration count feed key derivation. Changing either makes previously encrypted
    	// notes fail to decrypt.
    	final byte[] salt = {
	    		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
	    		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
    	try {
			PBEKeySpec pbeKeySpec;
	    	SecretKeyFactory factory;
			// A null passPhrase throws here, and the catch returns false.
			pbeKeySpec = new PBEKeySpec(passPhrase.toCharArray());
			factory = SecretKeyFactory.getInstance("PBEWithSHA1And256BitAES-CBC-BC");
			
			if (factory == null) return false;
			secretKey = factory.generateSecret(pbeKeySpec);
			paramSpec = new PBEParameterSpec(salt, 20);
			
			if (paramSpec == null) return false;			
			cipher = Cipher.getInstance("PBEWithSHA1And256BitAES-CBC-BC");
			if (cipher == null) return false;			
    	}
		catch (Exception e) {
			return false;
		}
		return true;
    }
    
    /**
     * Encrypt string with the current cipher and secret key.
     * @param attach Plain text to encrypt.
     * @return Encrypted hex string or empty string on error.
     */
    public final String encrypt(final String attach) {
    	if (null == attach) return "";
    	if (attach == "") return "";
    	String result = "";
       	try {
    		// Re-initialised on every call so that each message starts from the same parameters.
    		cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
    		final byte[] ba = attach.getBytes();
    		final byte[] fin = cipher.doFinal(ba);
    		result = toHex(fin);
    	}
		catch (Exception e) {
			result = "";
		}		
		return result;	
    }
    
    /**
     * Decrypt string with the current cipher and secret key.
     * @param attach The input - an encrypted ASCII hex string.
     * @return Decrypted string or empty string on error.
     */
    public final String decrypt(String attach) {
    	if (null == attach) return "";
    	if (attach == "") return "";
    	// Must mirror encrypt: hex decode here, and the default charset on both sides.
    	final byte[] ba = fromHex(attach);
    	String result = "";	   	
    	try {
    		cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
    		final byte[] dec = cipher.doFinal(ba);
    		result = new String(dec);
    	}
		catch (Exception e) {
			result = "";
		}		
		return result;
    }
}
