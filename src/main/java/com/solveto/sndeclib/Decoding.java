/*
 * Wraps native methods of the Decode library, with each public wrapper passing its arguments
 * unchanged to the matching native call.
 */
package com.solveto.sndeclib;

public class Decoding {	

	public native String getDecodingResult(short[] in_buff, int in_len, int save_fft);
	public native int saveSpectrum(short[] in_buff, int in_len, int cnt);
	public native int GetVersion();
    static{    	
        try {
            // A load failure is only printed, so the class still loads and later native calls
            // throw UnsatisfiedLinkError.
            System.loadLibrary("Decode");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
    
    public Decoding(){
    }
    
    /**
     * cnt is passed as the native save_fft argument.
     */
    public String getResult(short[] in_buff, int in_len, int cnt){
        return getDecodingResult(in_buff, in_len, cnt);
    }
    public int DoSaveSpectrum(short[] in_buff, int in_len, int cnt){
        return saveSpectrum(in_buff, in_len, cnt);
    }
    public int GetVersionCode(){
        return GetVersion();
    }
}
