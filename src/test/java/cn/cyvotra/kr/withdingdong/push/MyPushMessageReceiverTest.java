/*
 * Tests the push receiver with broadcasts shaped like a notification click, and the intro's
 * binding of the push channel. A click opens its page in one of two ways. If MainActivity is not
 * on top, the app launches through the intro; if it is, the page loads there. A blank payload
 * starts nothing. The bind test checks that the saved channel id reaches the server as this
 * device's token.
 */
package cn.cyvotra.kr.withdingdong.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.cyvotra.kr.withdingdong.AppHost;
import cn.cyvotra.kr.withdingdong.IntroActivity;
import cn.cyvotra.kr.withdingdong.MainActivity;
import cn.cyvotra.kr.withdingdong.MainActivityTest;
import cn.cyvotra.kr.withdingdong.network.DingDongURL;
import cn.cyvotra.kr.withdingdong.util.Utils;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {
	Application m_cApp;
	StandInServer m_cServer;

	@Before
	public void setUp() throws Exception {
		m_cServer = AppHost.server();
		m_cApp = RuntimeEnvironment.getApplication();
	}

	Intent click(String strCustomContent) {
		// Builds a clicked-notification broadcast aimed at this package, with the JSON payload as
		// custom content.
		return new Intent(PushMessageReceiver.ACTION).setPackage(m_cApp.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_EVENT, PushMessageReceiver.EVENT_CLICKED)
				.putExtra(PushMessageReceiver.EXTRA_TITLE, "Sale")
				.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, strCustomContent);
	}

	@Test
	public void introBindSavesChannelIdAndPostsItAsPnsToken() throws Exception {
		// An empty saved id and a known uno let the test see the intro save a fresh id and post it
		// under that uno.
		Utils.savePNS_ID(m_cApp, "");
		Utils.saveUno(m_cApp, "bind-test");
		String strKey = String.valueOf(Utils.getDeviceId(m_cApp));
		AppHost.launch(AppHost.launcher());
		// Waits until the server holds a token for this device key and uno.
		AppHost.idleUntil(() -> m_cServer.pnsToken(strKey, "bind-test") != null);
		assertFalse(Utils.loadPNS_ID(m_cApp).isEmpty());
		assertEquals(Utils.loadPNS_ID(m_cApp), m_cServer.pnsToken(strKey, "bind-test"));
	}

	@Test
	public void clickWhileAppIsNotOnTopLaunchesItAndTheIntroOpensThePushPage() throws Exception {
		// No task is set as on top, so the receiver starts the launch screen and hands it the
		// payload.
		m_cApp.sendBroadcast(click("{\"tp\":\"4B\",\"id\":\"P9\"}"));
		Intent cLaunch = AppHost.started(IntroActivity.class);
		assertEquals("{\"tp\":\"4B\",\"id\":\"P9\"}", cLaunch.getStringExtra("action_notification"));

		// Running the intro with that Intent carries the payload on to MainActivity, which opens
		// product P9's page.
		AppHost.launch(cLaunch);
		MainActivity cMain = MainActivityTest.main(AppHost.started(MainActivity.class));
		assertEquals(DingDongURL.WEB_BASE_URL + "mall/delivery/detail/main.do?productCode=P9", MainActivityTest.page(cMain));
	}

	@Test
	public void clickWhileMainScreenIsOnTopOpensThePageThere() throws Exception {
		MainActivity cMain = MainActivityTest.main(new Intent());
		ActivityManager.RunningTaskInfo cTask = new ActivityManager.RunningTaskInfo();
		cTask.topActivity = new ComponentName(m_cApp, MainActivity.class);
		// Makes the running task report MainActivity as its top activity.
		shadowOf((ActivityManager) m_cApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(cTask));

		// Type 4A with an empty id maps to the category main page, loaded in the open WebView with
		// no new activity started.
		m_cApp.sendBroadcast(click("{\"tp\":\"4A\",\"id\":\"\"}"));
		AppHost.idleUntil(() -> MainActivityTest.page(cMain).equals(DingDongURL.WEB_BASE_URL + "mall/delivery/category/main.do"));
		assertNull(shadowOf(m_cApp).getNextStartedActivity());
	}

	@Test
	public void blankCustomContentStartsNothing() {
		m_cApp.sendBroadcast(click(" "));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(m_cApp).getNextStartedActivity());
		// Only the test's own broadcast is recorded, so the receiver sent none of its own.
		assertEquals(1, shadowOf(m_cApp).getBroadcastIntents().size());
	}
}
