/*
 * Declares the Java side of the native keypad core and loads its two shared libraries.
 * initializeLibrary must run before any native method is used: it loads the crypto library and
 * then the JNI library from the app's library directory, and passes the crypto path to
 * initializeObject. releaseLibrary calls releaseObject. The instance methods map one to one onto
 * native functions called by XKCoreWrapper.
 */
package com.nortevia.xecurekeypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

public class XKCoreWrapperToJni
{
    @SuppressLint("NewApi")
    public static void initializeLibrary(Activity pActivity)
    {
    	String aLibraryPath = null;
    	String aCMVPPath = null;
    	
		// Versions after Gingerbread read nativeLibraryDir, and earlier ones build the path from
		// the data directory plus "/lib".
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
			aLibraryPath = pActivity.getApplicationInfo().nativeLibraryDir;
		}
		else
		{
			aLibraryPath = pActivity.getApplicationInfo().dataDir + "/lib";
		}
		
		aCMVPPath = aLibraryPath + "/libXecureCrypto.so";
    	System.load(aCMVPPath);
    	System.load(aLibraryPath + "/libXKCore_jni.so");

    	initializeObject(aCMVPPath);
    }
    
    public static void releaseLibrary()
    {
    	releaseObject();
    }
    
    private static native void initializeObject(String pCMVPPath);
    private static native void releaseObject();
    public native void putIndex(String pIndex);
    public native String makeIndex(String pSessionID, String pKeypadType);
    public native String makeIndexE2E(String pKeypadType, String pURL);
	public native String getIndex(String pSessionID);
	public native String getIndexText(String pKeypadType);
	public native String getIndexE2E(String pE2ESessionID);
	public native String getUnpackedData(String pSessionID, String pIndexString);
	public native String getEncryptedData(String pSessionID, String pIndexString, byte[] pRandomValue);
	public native String getExternalEncryptedData(String pKeypadVendor, String pSessionID, String pIndexString, byte[] pRandomValue);
	public native int getLastErrorCode();
	public native String getLastErrorMessage();

	/**
	 * Obtains the shared XKConfig instance when this class is initialized.
	 */
	private static XKConfig _xkConfig = XKConfig.getInstance();
}
