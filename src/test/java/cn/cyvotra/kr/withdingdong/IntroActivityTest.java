/*
 * Runs the launch screen's chain against the local test server, using either the shipped data or a
 * copy with intro.properties changed. The tests cover the normal chain to the main screen and the
 * forced and optional update dialogs. They also cover the dialogs for refusal, HTTP error and no
 * answer. The missing-network dialog is checked to look again once settings return, and the GPS
 * dialog's negative button to let the chain go on.
 */
package cn.cyvotra.kr.withdingdong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.util.Arrays;

import cn.cyvotra.kr.withdingdong.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
	Application m_cApp;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		m_cApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// Puts the server back on the shipped data, so a test that swapped data or stopped the
		// server leaves a normal start for the next one; server() also creates a new server after
		// stopServer.
		AppHost.server();
	}

	String text(int nId) {
		return m_cApp.getString(nId);
	}

	/**
	 * Appends lines to the shipped intro.properties text, so a test changes only the keys it adds.
	 */
	static String introData(String strChanges) throws Exception {
		return new String(Files.readAllBytes(AppHost.DATA.resolve("intro.properties")), "UTF-8") + strChanges;
	}

	@Test
	public void chainSavesIntroDataAndForwardsPushAndDeepLink() throws Exception {
		// A deep link carrying the page URL encoded in its url parameter, plus a push payload
		// extra; both must reach MainActivity unchanged.
		Intent cLink = new Intent(Intent.ACTION_VIEW,
				Uri.parse("withdingdong://open?url=" + Uri.encode("https://m.service.example/ddg-cn-front/event.do?id=7")));
		cLink.putExtra("action_notification", "{\"tp\":\"4B\",\"id\":\"P1\"}");
		AppHost.launch(cLink);

		Intent cMain = AppHost.started(MainActivity.class);
		assertEquals("{\"tp\":\"4B\",\"id\":\"P1\"}", cMain.getStringExtra("action_notification"));
		assertEquals("https://m.service.example/ddg-cn-front/event.do?id=7", cMain.getStringExtra("action_outlink"));
		// Values read back from what the intro saved from the server's answer on the shipped data.
		assertEquals("[10, 30, 11, 31, 12, 32]", Arrays.toString(Utils.loadDistance(m_cApp)));
		assertEquals(3000, Utils.loadSvcTM(m_cApp));
		assertEquals("KR", Utils.loadCountryCode(m_cApp));
	}

	@Test
	public void updateDialogForcedAndOptional() throws Exception {
		// F is the forced state and S the optional one; each shows its own pair of button labels.
		for (String strState : new String[] {"F", "S"}) {
			// Both rounds serve version 1.0.1 and differ only in the state value.
			AppHost.server(AppHost.dataWith("intro.properties", introData("versionInfo.version=1.0.1\nversionInfo.state=" + strState + "\n")));
			IntroActivity cIntro = AppHost.launch(AppHost.launcher());
			AlertDialog cDialog = AppHost.dialog();
			assertEquals("A new version is out.", AppHost.message(cDialog));
			boolean bForced = strState.equals("F");
			assertEquals(text(bForced ? R.string.f_update : R.string.s_update), cDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			assertEquals(text(bForced ? R.string.f_not_update : R.string.s_not_update), cDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			if (bForced) {
				// Accepting a forced update opens the store page for this package and finishes the
				// intro.
				AppHost.click(cDialog, AlertDialog.BUTTON_POSITIVE);
				Intent cStore = shadowOf(cIntro).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, cStore.getAction());
				assertEquals("market://details?id=cn.cyvotra.kr.withdingdong", cStore.getDataString());
				assertTrue(cIntro.isFinishing());
			} else {
				// Declining an optional update still continues to the main screen.
				AppHost.click(cDialog, AlertDialog.BUTTON_NEGATIVE);
				assertNotNull(AppHost.started(MainActivity.class));
			}
		}
	}

	@Test
	public void errorDialogForRefusalHttpErrorAndNoAnswer() throws Exception {
		// With platforms set to I, the chain stops at the not-served message.
		AppHost.server(AppHost.dataWith("intro.properties", introData("platforms=I\n")));
		AppHost.launch(AppHost.launcher());
		assertEquals("This app is not served on this platform.", AppHost.message(AppHost.dialog()));

		// An empty data folder makes the server answer with an HTTP error, shown as the intro 500
		// text.
		AppHost.server(Files.createTempDirectory("no-data"));
		AppHost.launch(AppHost.launcher());
		assertEquals(text(R.string.error_content_intro_500), AppHost.message(AppHost.dialog()));

		// With the server stopped no answer comes, giving the generic error text under the alrim
		// title.
		AppHost.stopServer();
		AppHost.launch(AppHost.launcher());
		AlertDialog cDialog = AppHost.dialog();
		assertEquals(text(R.string.error_content), AppHost.message(cDialog));
		assertEquals(text(R.string.alrim), shadowOf(cDialog).getTitle().toString());
	}

	@Test
	public void networkDialogChecksAgainOnReturn() throws Exception {
		ConnectivityManager cManager = (ConnectivityManager) m_cApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing both mobile and Wi-Fi info makes the intro see no network.
		shadowOf(cManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		IntroActivity cIntro = AppHost.launch(AppHost.launcher());
		AlertDialog cDialog = AppHost.dialog();
		assertEquals(text(R.string.data_network_setting_content), AppHost.message(cDialog));

		// The negative button opens Wi-Fi settings; after Wi-Fi is connected and the settings
		// result returns, the intro checks again and goes on.
		AppHost.click(cDialog, AlertDialog.BUTTON_NEGATIVE);
		Intent cSettings = shadowOf(cIntro).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, cSettings.getAction());
		shadowOf(cManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cIntro).receiveResult(cSettings, Activity.RESULT_OK, null);
		assertNotNull(AppHost.started(MainActivity.class));
	}

	@Test
	public void gpsDialogGoesOnLater() throws Exception {
		LocationManager cManager = (LocationManager) m_cApp.getSystemService(Context.LOCATION_SERVICE);
		// Turning the GPS provider off brings up the GPS dialog; declining lets the chain continue
		// without it.
		shadowOf(cManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AppHost.launch(AppHost.launcher());
		AlertDialog cDialog = AppHost.dialog();
		assertEquals(text(R.string.gps_setting_content), AppHost.message(cDialog));

		AppHost.click(cDialog, AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(AppHost.started(MainActivity.class));
	}
}
