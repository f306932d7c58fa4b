package com.priveno.speech.util;

import android.util.Log;

/**
 * <p>loads the native speech client library.</p>
 */
public class LibraryLoader {

	private static final String TAG = "LibraryLoader";
	private static final String LIBRARY_NAME = "priveno_speech";

	/**
	 * <p>load the native library by name.</p>
	 *
	 * @return true - loaded, false - it could not be loaded
	 */
	public static boolean initializeLibrary()
	{
		try {
			System.loadLibrary(LIBRARY_NAME);
			return true;
		} catch (UnsatisfiedLinkError | SecurityException e) {
			Log.d(TAG, "initializeLibrary() - " + e);
			return false;
		}
	}
}
