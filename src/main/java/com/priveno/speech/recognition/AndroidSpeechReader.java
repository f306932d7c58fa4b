/*
 * Reads the microphone for SpeechReader. doInitialize creates and starts an AudioRecord, doRead
 * pulls samples from it, and doFinalize stops and releases it. Reads made before doInitialize
 * return -1.
 */
package com.priveno.speech.recognition;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * <p>reads the microphone as mono 16-bit PCM through AudioRecord.</p>
 */
public class AndroidSpeechReader implements SpeechReader {

	private AudioRecord mAudioRecord = null;

	@Override
	public void doInitialize(int samplingRate) {
		int bufferSize = AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		mAudioRecord.startRecording();
	}

	@Override
	public int doRead(short[] buffer, int size) {
		if (mAudioRecord == null) return -1;
		return mAudioRecord.read(buffer, 0, size);
	}

	@Override
	public void doFinalize() {
		if (mAudioRecord != null) {
			mAudioRecord.stop();
			mAudioRecord.release();
			// Clearing the field makes a second doFinalize do nothing and makes later doRead calls
			// return -1.
			mAudioRecord = null;
		}
	}
}
