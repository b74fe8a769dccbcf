package com.taldeno.pocketnote;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;

/**
 * Builds license check strings from offset-encoded integer tables and wraps LicenseChecker.
 */
public final class LicenseHelper {
	
	// encoded data: first element is the offset added to every following element
	static final int encodedKeyData[] = { 99,0,12,10,-53,0,12,10,13,18,17,2,-47,22,12,18,-53,13,12,0,8,2,17,11,12,17,2}; 
	
	static final int encodedCheckA[] = { 51,0,2,4,5,1, -2,-3,0,-3,-1,3,6,5,-1,6};
	static final int encodedCheckB[] = { 51,0,2,4,5,1, -2,-3,0,-3,-1,3,0,1,1,-1};
	
	// create a license checker object 
    private LicenseChecker checker = null;  

    // store a reference to the application context
    private Context       context = null;
    private AppSettings   state = null;
    
    // store device ID 
    private String deviceId = null;
    
    // build key string
    private StringBuffer buffer = new StringBuffer(30);	
	
	public LicenseHelper(Context context, AppSettings state) {
		
		this.state   = state;
		this.context = context;
		 
	}
	
	// build key string
	private final boolean buildKeyString(int[] data) {
		
		if (buffer == null) return false;
		
		try {
			// Clears any previous contents before rebuilding; 100 is beyond the 30-character
			// capacity, and delete clamps the end to the length.
			buffer.delete(0, 100);
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}
					
		final int len = data.length;
		// Element 0 is the shared offset, so each output character is data[0] + data[i].
		for(int i=1;i<len;i++)
			buffer.append((char) (data[0] + data[i]));
			
		// successful operation
		return true;
	}
	
	// check device id
	public final boolean checkDeviceId() {
		
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) return false;
		
		deviceId = tm.getDeviceId();
		if (deviceId == null) return false;
		
		// The device id is compared with two encoded values; either match returns true.
		if (!buildKeyString(encodedCheckA)) return false;
		
		boolean ok = deviceId.equals(buffer.toString()); 
		
		if (ok==false) {
			
			if (!buildKeyString(encodedCheckB)) return false;
			
			ok = deviceId.equals(buffer.toString());  
		}
		
		return ok;
	
	}
	
	// init license check
	public final int initLicense () { 
		
		if (context == null) return 0;	
		// application-specific data 
		if (state   == null) return 0;
		
		// don't initialize license if device ID is not present
		if (deviceId == null) return 1;
		if (deviceId.length()<4) return 1;

		// app specific ID
		String id = deviceId; // string based on device ID
		String packageName = context.getPackageName();
		String rawData = id+id; 
		
		if (!buildKeyString(encodedKeyData)) return 0;
		
        // Construct the LicenseChecker with a policy.
        final ServerManagedPolicy policy = new ServerManagedPolicy(context, 
                new AESObfuscator(packageName, rawData));
        checker = new LicenseChecker(context, policy, state); 
		if (checker==null) return 4;
		
		// check if packageName matches the decoded key string
		if (packageName.equals(buffer.toString())) {
			return  126608;
		} else {
			return 6;
		}
		
	}

	// start license check
	public final boolean startLicenseCheck() {
      
		if (checker == null) return false;
		
        checker.a();
        
        return true;
	}
	
	// stop license check
	public final void stopLicenseCheck() {
		
		if (checker != null) 
			checker.b();
	
	}

}
