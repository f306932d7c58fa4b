package com.priveno.speech.recognition;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.daum.mf.speech.api.gen.DaumSpeechOpenApiMeta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.cyvotra.kr.withdingdong.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerTest {

	static class Events implements SpeechRecognizer.Listener {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final List<Integer> energies = Collections.synchronizedList(new ArrayList<Integer>());
		public void onReady() { events.add("ready"); }
		public void onInactive() { events.add("inactive"); }
		public void onBeginPointDetect() { events.add("begin"); }
		public void onEnergyChanged(int currEnergy) { energies.add(currEnergy); }
		public void onPartialResult(String text) { events.add("partial"); }
		public void onEndPointDetect() { events.add("end"); }
		public void onFinalResult(String[] texts) { events.add("final"); }
		public void onFinalResultConf(String[] texts, int[] intAryConf) { events.add("final:" + texts.length + "/" + intAryConf.length); }
		public void onError(int errorCode, String errorMessage) { events.add("error:" + errorCode); }
	}

	/** Fills frames of a 440 Hz tone, loud or silent, at about one frame a millisecond. */
	static int tone(short[] buffer, int offset, int size, boolean loud) {
		try { Thread.sleep(1); } catch (InterruptedException e) { }
		for (int i = 0; i < size; i++) buffer[offset + i] = (short) (loud ? 8000 * Math.sin(2 * Math.PI * 440 * i / 16000) : 0);
		return size;
	}

	/** 20 silent frames, 20 loud frames, then silence; loudFrames 0 is silence throughout. */
	static class ToneReader implements SpeechReader {
		final int loudFrames;
		int frame;
		ToneReader(int loudFrames) { this.loudFrames = loudFrames; }
		public void doInitialize(int samplingRate) { }
		public int doRead(short[] buffer, int size) { frame++; return tone(buffer, 0, size, frame > 20 && frame <= 20 + loudFrames); }
		public void doFinalize() { }
	}

	@Before
	public void setUp() {
		assertTrue(SpeechRecognizer.initializeLibrary(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void silenceToneSilenceGivesEnergiesBeginEndAndFinalResult() throws Exception {
		SpeechRecognizer cRecognizer = SpeechRecognizer.getInstance(new ToneReader(20));
		Events cEvents = new Events();
		cRecognizer.setListener(cEvents);
		assertTrue(cRecognizer.startListening());
		AppHost.idleUntil(() -> cEvents.events.contains("final:0/0") && cEvents.events.contains("inactive"));
		cRecognizer.join();

		assertEquals(Arrays.asList("ready", "begin", "end"), cEvents.events.subList(0, 3));
		assertEquals(0, (int) cEvents.energies.get(0));
		assertTrue(Collections.max(cEvents.energies) > 5000);
		assertEquals(0, (int) cEvents.energies.get(cEvents.energies.size() - 1));
		assertFalse(cRecognizer.isRunning());
		assertTrue(cRecognizer.getSentDataSizeSession() >= 40 * 320 * 2);
	}

	@Test
	public void startWhileASessionRunsFails() throws Exception {
		SpeechRecognizer cRecognizer = SpeechRecognizer.getInstance(new ToneReader(0));
		Events cEvents = new Events();
		cRecognizer.setListener(cEvents);
		assertTrue(cRecognizer.startListening());
		String strSession = SpeechRecognizer.getSessionID();
		assertFalse(cRecognizer.startListening());
		assertTrue(cRecognizer.isRunning());

		assertTrue(cRecognizer.stopListening());
		AppHost.idleUntil(() -> cEvents.events.contains("final:0/0") && cEvents.events.contains("inactive"));
		cRecognizer.join();
		assertFalse(cEvents.events.contains("begin"));

		// A start cancelled at once leaves the recognizer able to start again.
		assertTrue(cRecognizer.startListening());
		assertNotEquals(strSession, SpeechRecognizer.getSessionID());
		cRecognizer.cancel();
		cRecognizer.join();
		assertFalse(cRecognizer.isRunning());
		assertTrue(cRecognizer.startListening());
		cRecognizer.cancel();
		cRecognizer.join();
		assertFalse(cEvents.events.contains("error:1"));
	}

	@Test
	public void eventsQueuedBeforeTheListenerIsClearedAreDropped() throws Exception {
		SpeechRecognizer cRecognizer = SpeechRecognizer.getInstance(new ToneReader(0));
		cRecognizer.setListener(new Events());
		assertTrue(cRecognizer.startListening());
		for (long lEnd = System.currentTimeMillis() + 5000; cRecognizer.getSentDataSizeSession() < 2 * 320 * 2 && System.currentTimeMillis() < lEnd; )
			Thread.sleep(1);
		cRecognizer.setListener(null);
		cRecognizer.cancel();
		cRecognizer.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cRecognizer.isRunning());
	}

	@Test
	public void managerWithoutListenerReadsAndFinalizesItsReader() throws Exception {
		CountDownLatch cReads = new CountDownLatch(2);
		AtomicBoolean cFinalized = new AtomicBoolean();
		SpeechReaderManager cManager = new SpeechReaderManager();
		cManager.setAudioReader(new ToneReader(0) {
			public int doRead(short[] buffer, int size) { cReads.countDown(); return super.doRead(buffer, size); }
			public void doFinalize() { cFinalized.set(true); }
		});
		cManager.start();
		assertTrue(cReads.await(5, TimeUnit.SECONDS));
		cManager.stop();
		assertTrue(cFinalized.get());
	}

	@Test
	public void getInstanceReadsTheMicrophoneThroughAudioRecord() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				return tone(audioData, offsetInShorts, sizeInShorts, true);
			}
		});
		SpeechRecognizer cRecognizer = SpeechRecognizer.getInstance();
		Events cEvents = new Events();
		cRecognizer.setListener(cEvents);
		assertTrue(cRecognizer.startListening());
		AppHost.idleUntil(() -> cEvents.events.contains("begin") && !cEvents.energies.isEmpty());
		assertTrue(cEvents.energies.get(0) > 5000);
		cRecognizer.stopListening();
		cRecognizer.join();
		assertTrue(cEvents.events.contains("inactive"));
		assertEquals("2.2", DaumSpeechOpenApiMeta.getVersion());
	}
}
