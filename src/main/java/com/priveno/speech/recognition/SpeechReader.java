package com.priveno.speech.recognition;

/**
 * <p>reader of audio frames for the speech recognizer.</p>
 */
public interface SpeechReader {

	/**
	 * <p>prepare reading at the given sampling rate.</p>
	 */
	public void doInitialize(int samplingRate);

	/**
	 * <p>read up to size samples into buffer.</p>
	 *
	 * @return the count read, negative on failure
	 */
	public int doRead(short[] buffer, int size);

	/**
	 * <p>end reading and release what it holds.</p>
	 */
	public void doFinalize();
}
