/*
 * Tests the service that finds the country from the device's IP and reports location, started from
 * the Intent the intro chain sends. It checks the welcome notification on a change into Korea, and
 * that repeated starts keep one GPS receiver. It also checks the cleanup on destroy, and that a
 * fix, or the lack of one, is saved, broadcast and logged by the server. The last test covers
 * GPSCheckLocal saving each fix and listening again after a delay.
 */
package cn.cyvotra.kr.withdingdong.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import cn.cyvotra.kr.withdingdong.AppHost;
import cn.cyvotra.kr.withdingdong.MainActivity;
import cn.cyvotra.kr.withdingdong.R;
import cn.cyvotra.kr.withdingdong.gps.GPSCheckLocal;
import cn.cyvotra.kr.withdingdong.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class IPCheckServiceTest {
	Application m_cApp;
	LocationManager m_cLocationMgr;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		m_cApp = RuntimeEnvironment.getApplication();
		m_cLocationMgr = (LocationManager) m_cApp.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The intro's chain runs to the main screen, and the service starts from the Intent it sent. */
	IPCheckService startAppAndService() throws Exception {
		AppHost.launch(AppHost.launcher());
		AppHost.started(MainActivity.class);
		// Takes the service Intent the chain queued and runs create and a first start command with
		// it.
		return Robolectric.buildService(IPCheckService.class, shadowOf(m_cApp).getNextStartedService()).create().startCommand(0, 1).get();
	}

	Location fix(String strProvider, double dLatitude, double dLongitude) {
		Location cLocation = new Location(strProvider);
		cLocation.setLatitude(dLatitude);
		cLocation.setLongitude(dLongitude);
		cLocation.setTime(System.currentTimeMillis());
		return cLocation;
	}

	static String lastLogged() throws Exception {
		// Empty when the server has logged nothing yet, so polling can wait for content.
		if (!Files.exists(AppHost.LOG)) return "";
		List<String> listLines = Files.readAllLines(AppHost.LOG);
		return listLines.isEmpty() ? "" : listLines.get(listLines.size() - 1);
	}

	@Test
	public void welcomeNotificationOnlyWhenTheCountryBecomesKorea() throws Exception {
		// Saving CN as the previous country makes the first answer, KR, a change into Korea.
		Utils.saveBeforeCountryCode(m_cApp, "CN");
		IPCheckService cService = startAppAndService();
		NotificationManager cNotiMgr = (NotificationManager) m_cApp.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHost.idleUntil(() -> shadowOf(cNotiMgr).getAllNotifications().size() == 1);
		Notification cNoti = shadowOf(cNotiMgr).getAllNotifications().get(0);
		assertEquals(m_cApp.getString(R.string.korea_welcome), cNoti.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// A second KR answer is no change. Data mapping the loopback block to JP then changes the
		// country, and still only one notification exists.
		cService.RequestIP();
		AppHost.idleUntil(() -> cService.m_strCountryCode.equals("KR"));
		AppHost.server(AppHost.dataWith("ranges.txt", "127.0.0.0/8 JP\n"));
		cService.RequestIP();
		AppHost.idleUntil(() -> cService.m_strCountryCode.equals("JP"));
		assertEquals("JP", Utils.loadCountryCode(m_cApp));
		assertEquals(1, shadowOf(cNotiMgr).getAllNotifications().size());
	}

	long gpsReceivers(IPCheckService cService) {
		return shadowOf(m_cApp).getRegisteredReceivers().stream().filter(w -> w.getBroadcastReceiver() == cService.m_cBroad).count();
	}

	@Test
	public void aSecondStartKeepsOneReceiverAndDestroyEndsTheLoopAndTheReceiver() throws Exception {
		IPCheckService cService = startAppAndService();
		// A second start command must not register the GPS receiver again.
		cService.onStartCommand(null, 0, 2);
		assertEquals(1, gpsReceivers(cService));

		// Captured before onDestroy so the loop thread can still be joined afterwards.
		Thread cThread = cService.m_cIPCheckThread;
		cService.onDestroy();
		// Gives the loop up to five seconds to notice the destroy and end.
		cThread.join(5000);
		assertFalse(cThread.isAlive());
		assertEquals(0, gpsReceivers(cService));
	}

	@Test
	public void gpsFixIsSavedBroadcastAndLoggedWithItsCoordinates() throws Exception {
		startAppAndService();
		shadowOf(m_cLocationMgr).simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.5665, 126.978));
		AppHost.idleUntil(() -> {
			try { return lastLogged().contains("37.5665"); } catch (Exception e) { return false; }
		});
		// The log line holds the coordinates as JSON strings under lat and lng.
		assertTrue(lastLogged().contains("\"lat\":\"37.5665\"") && lastLogged().contains("\"lng\":\"126.978\""));
		assertEquals("37.5665", Utils.loadLatitude(m_cApp));
		assertEquals("br_action_gps", shadowOf(m_cApp).getBroadcastIntents().get(shadowOf(m_cApp).getBroadcastIntents().size() - 1).getAction());
		// The shared background checker is cleared once the fix is reported.
		assertNull(Utils.g_cGPSCheckBackground);
	}

	@Test
	public void noFixFromEitherProviderLogsBlankCoordinates() throws Exception {
		startAppAndService();
		// Deleting the log makes sure any later line comes from this test.
		Files.deleteIfExists(AppHost.LOG);
		// Ten seconds without a fix is not yet enough to report; after twenty the service logs
		// blank lat and lng.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(lastLogged().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppHost.idleUntil(() -> {
			try { return !lastLogged().isEmpty(); } catch (Exception e) { return false; }
		});
		assertTrue(lastLogged().contains("\"lat\":\"\"") && lastLogged().contains("\"lng\":\"\""));
		assertNull(Utils.g_cGPSCheckBackground);
	}

	@Test
	public void gpsCheckLocalSavesEachFixAndStartsOverAfterItsDelay() {
		// GPSCheckLocal starts listening as soon as it is built.
		new GPSCheckLocal(m_cApp);
		// A network-provider fix is saved at once.
		shadowOf(m_cLocationMgr).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 35.1, 129.0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("35.1", Utils.loadLatitude(m_cApp));

		// After 30 seconds it listens again, now taking a GPS fix and saving both coordinates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		shadowOf(m_cLocationMgr).simulateLocation(fix(LocationManager.GPS_PROVIDER, 33.5, 126.5));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("33.5", Utils.loadLatitude(m_cApp));
		assertEquals("126.5", Utils.loadLongitude(m_cApp));
	}
}
