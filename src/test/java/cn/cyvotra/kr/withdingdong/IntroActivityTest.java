package cn.cyvotra.kr.withdingdong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyvotra.kr.withdingdong.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
	Application m_cApp;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		m_cApp = RuntimeEnvironment.getApplication();
	}

	@Test
	public void chainReachesMainActivity() throws Exception {
		Intent cLaunch = m_cApp.getPackageManager().getLaunchIntentForPackage(m_cApp.getPackageName());
		IntroActivity cIntro = Robolectric.buildActivity(IntroActivity.class, cLaunch).setup().get();
		AppHost.idleUntil(() -> shadowOf(m_cApp).peekNextStartedActivity() != null && MainActivity.class.getName().equals(shadowOf(m_cApp).peekNextStartedActivity().getComponent() == null ? null : shadowOf(m_cApp).peekNextStartedActivity().getComponent().getClassName()));
		assertEquals(3000, Utils.loadSvcTM(m_cApp));
	}
}
