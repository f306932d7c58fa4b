/*
 * Tests the stamp screen by touching it with three fingers at the corners of an equilateral
 * triangle sized in millimetres. Setup saves the six distance values and works out pixels per
 * millimetre for the screen's metrics. With these values a 20 mm triangle is accepted and a 5 mm
 * one is rejected.
 */
package cn.cyvotra.kr.withdingdong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.cyvotra.kr.withdingdong.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class StampRecognitionActivityTest {
	StampRecognitionActivity m_cStamp;
	float m_fPxPerMm;

	@Before
	public void setUp() {
		m_cStamp = Robolectric.buildActivity(StampRecognitionActivity.class).setup().get();
		// Six values in three pairs of 15 and 25; the 20 mm side lies between each pair and 5 mm
		// below.
		Utils.saveDistance(m_cStamp, new int[] {15, 25, 15, 25, 15, 25});
		m_fPxPerMm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, m_cStamp.getResources().getDisplayMetrics());
	}

	/** Three fingers land one after another on an equilateral triangle with sides of nMm. */
	void touch(int nMm) {
		float fSide = nMm * m_fPxPerMm;
		// The third corner sits half a side across and side times 0.866 (about the square root of
		// 3 over 2) down, so all three sides are equal.
		float[][] fPoints = {{50, 100}, {50 + fSide, 100}, {50 + fSide / 2, 100 + fSide * 0.866f}};
		long lTime = SystemClock.uptimeMillis();
		for (int nCount = 1; nCount <= 3; nCount++) {
			MotionEvent.PointerProperties[] cProps = new MotionEvent.PointerProperties[nCount];
			MotionEvent.PointerCoords[] cCoords = new MotionEvent.PointerCoords[nCount];
			for (int i = 0; i < nCount; i++) {
				cProps[i] = new MotionEvent.PointerProperties();
				cProps[i].id = i;
				cProps[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
				cCoords[i] = new MotionEvent.PointerCoords();
				cCoords[i].x = fPoints[i][0];
				cCoords[i].y = fPoints[i][1];
			}
			// The first finger is ACTION_DOWN; each later one is ACTION_POINTER_DOWN with its
			// pointer index shifted into the action, so the third finger carries index 2.
			int nAction = nCount == 1 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_POINTER_DOWN | ((nCount - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			// Each event lists every finger down so far, all at one timestamp.
			m_cStamp.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime, nAction, nCount, cProps, cCoords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void matchingTriangleZoomsAndEndsWithResultOk() {
		touch(20);
		// Two seconds of looper time let the accepted stamp's animation run and the activity
		// finish with its result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Activity.RESULT_OK, shadowOf(m_cStamp).getResultCode());
		assertTrue(m_cStamp.isFinishing());
	}

	@Test
	public void missShakesAndCloseButtonFinishes() {
		touch(5);
		// A rejected stamp starts a TranslateAnimation shake on the touch image and leaves the
		// screen open.
		assertTrue(m_cStamp.m_iv_stamp_img_touch.getAnimation() instanceof TranslateAnimation);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(m_cStamp.isFinishing());

		// After a miss, the close button finishes the screen.
		m_cStamp.findViewById(R.id.iv_stampclose).performClick();
		assertTrue(m_cStamp.isFinishing());
	}
}
