package com.solveto.sndeclib;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecodingTest {

	static short[] tone(int cycles, int length) {
		short[] samples = new short[length];
		for (int i = 0; i < length; i++) samples[i] = (short) (8000 * Math.sin(2 * Math.PI * cycles * i / length));
		return samples;
	}

	@Test
	public void tonesGiveTheirStrongestBinAndSilenceGivesEmpty() {
		Decoding decoding = new Decoding();
		assertEquals("8", decoding.getResult(tone(8, 256), 256, 0));
		assertEquals("40", decoding.getResult(tone(40, 256), 256, 0));
		assertEquals("", decoding.getResult(new short[256], 256, 0));
	}

	@Test
	public void spectrumCountsItsBinsAndVersionIsGiven() {
		Decoding decoding = new Decoding();
		assertEquals(129, decoding.DoSaveSpectrum(tone(8, 256), 256, 0));
		assertEquals(100, decoding.GetVersionCode());
	}
}
