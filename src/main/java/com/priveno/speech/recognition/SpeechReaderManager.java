package com.priveno.speech.recognition;

import android.util.Log;

/**
 * <p>speech record manager class</p>
 */
public class SpeechReaderManager {

	private static final String TAG = "SpeechReaderManager";

	private static final int STATUS_STOP = 0;
	private static final int STATUS_READY = 1;
	private static final int STATUS_RUN = 2;
	
	private static final int SAMPLING_RATE = 16000;
	private static final int FRAME_SIZE = 320;
	private static final int SAMPLING_RATE_8K = 8000;
	private static final int FRAME_SIZE_8K = 160;
	
	private int mSamplingRate = SAMPLING_RATE;
	private int mFrameSize = FRAME_SIZE;
	private volatile int mStatus = STATUS_STOP;
	private short[] mSpeechBuffer = new short[FRAME_SIZE];
	private Listener mListener;
	private SpeechReader mSpeechReader;
	private volatile Thread mThread;

	/**
	 * <p>interface definition for a callback to be invoked.</p>
	 */
	public interface Listener {
		public void onStart();
		public void onStop();
		public void onRecord(short[] buffer);
		public void onError(int errorCode);
	}
	
	/**
	 * <p>set the speech sampling rate.</p>
	 * 
	 * @param samplingRate speech sampling rate to set
	 */
	public void setSamplingRate(int samplingRate){
		mSamplingRate = samplingRate;
		// 8000 switches to 160-sample frames and 16000 back to 320; any other rate keeps the current
		// frame size and buffer. 160 samples at 8000 Hz and 320 at 16000 Hz are both 20 ms.
		if (samplingRate==SAMPLING_RATE_8K) {
			mFrameSize = FRAME_SIZE_8K;
			mSpeechBuffer = new short[FRAME_SIZE_8K];
		} else if (samplingRate==SAMPLING_RATE) {
			mFrameSize = FRAME_SIZE;
			mSpeechBuffer = new short[FRAME_SIZE];
		}
	}
	
	/**
	 * <p>set the speech reader.</p>
	 * 
	 * @param speechReader reader to read audio
	 */
	public void setAudioReader(SpeechReader speechReader) {
		mSpeechReader = speechReader;
	}
	
	/**
	 * <p>set the listener to receive events.</p>
	 * 
	 * @param listener listener to set
	 */
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	/**
	 * <p>start the speech record manager.</p>
	 */
	public void start() {
		Log.d(TAG, "SpeechReaderManager - start");
		// A start while a reader thread still exists reports error code 1 and starts nothing.
		if (mThread != null) {
			if (mListener != null) mListener.onError(1);
		} else { 
			mStatus = STATUS_READY;
			
			mThread = new Thread() {
				@Override
				public void run() {
					// If stop() runs before this thread does, the status is still STOP, so the
					// thread exits without onStart, reading or onStop, and clears itself so that
					// a later start can run.
					if (mStatus == STATUS_STOP) { mThread = null; return; }
					mStatus = STATUS_RUN;
					if (mListener != null) mListener.onStart();
					if (mSpeechReader != null) {
						mSpeechReader.doInitialize(mSamplingRate);
						try {
							while (mStatus == STATUS_RUN) {
								int readBytes = mSpeechReader.doRead(mSpeechBuffer, mFrameSize);
								// A failed read still hands the listener an empty frame, and reading
								// goes on until the status leaves RUN.
								if (readBytes<0) {
									if (mListener != null) mListener.onRecord(new short[0]);
									continue;
								} 
								if (mListener != null) mListener.onRecord(mSpeechBuffer);
							}
						} finally {
							mSpeechReader.doFinalize();
						}
					}
					if (mListener != null) {
						mListener.onStop();
					}
					mStatus = STATUS_STOP;
					mThread = null;
					Log.d(TAG, "SpeechReaderManager - end");
				}
			};
			mThread.start();
		}
	}
	
	/**
	 * <p>stop the speech record manager.</p>
	 */
	public void stop() {
		// The loop sees the new status after its current read; the join then waits for doFinalize
		// and onStop.
		mStatus = STATUS_STOP;
		
		// wait for record thread to finish. 
		Thread thread = mThread;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * <p>wait for the speech record manager to stop.</p>
	 */
	public void join() {
		Thread thread = mThread;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
