/*
 * Tests MainActivity's first-page choice, its WebViewClient routing and the stamp-result sound. It
 * also gives other tests two helpers: main builds a fully set-up activity from an Intent, and page
 * reads the URL its WebView last loaded.
 */
package cn.cyvotra.kr.withdingdong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.cyvotra.kr.withdingdong.network.DingDongURL;
import cn.cyvotra.kr.withdingdong.util.ShareValue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	public static MainActivity main(Intent cIntent) {
		return Robolectric.buildActivity(MainActivity.class, cIntent).setup().get();
	}

	public static String page(Activity cActivity) {
		return shadowOf((WebView) cActivity.findViewById(R.id.wv_webview)).getLastLoadedUrl();
	}

	@Test
	public void firstPageIsDeepLinkElsePushPageElseMainPage() {
		Intent cIntent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Only the push extra is set, so its page beats the default: type 4B with id P1 becomes
		// the product detail page for P1.
		cIntent.putExtra(ShareValue.ACTION_NOTIFICATION, "{\"tp\":\"4B\",\"id\":\"P1\"}");
		assertEquals(DingDongURL.WEB_BASE_URL + "mall/delivery/detail/main.do?productCode=P1", page(main(cIntent)));

		// The same Intent now also carries a deep link, which takes priority over the push extra.
		cIntent.putExtra(ShareValue.ACTION_OUTLINK, "https://m.service.example/ddg-cn-front/event.do?id=7");
		assertEquals("https://m.service.example/ddg-cn-front/event.do?id=7", page(main(cIntent)));

		// An Intent with neither extra falls back to the base URL plus the main page.
		assertEquals("https://m.service.example/ddg-cn-front/main.do", page(main(new Intent())));
	}

	@Test
	public void stampLinkStartsStampScreenAndAcceptedStampPlaysDingdong() {
		MainActivity cMain = main(new Intent());
		WebView cWebView = (WebView) cMain.findViewById(R.id.wv_webview);
		assertTrue(cWebView.getSettings().getJavaScriptEnabled());

		// A native-scheme link with action stampstart is consumed and starts the stamp screen for
		// a result with REQUEST_STAMP.
		assertTrue(shadowOf(cWebView).getWebViewClient().shouldOverrideUrlLoading(cWebView, "native://call?action=stampstart"));
		ShadowActivity.IntentForResult cStamp = shadowOf(cMain).getNextStartedActivityForResult();
		assertEquals(StampRecognitionActivity.class.getName(), cStamp.intent.getComponent().getClassName());
		assertEquals(ShareValue.REQUEST_STAMP, cStamp.requestCode);

		// Any other URL is loaded into the same WebView.
		shadowOf(cWebView).getWebViewClient().shouldOverrideUrlLoading(cWebView, "https://m.service.example/ddg-cn-front/a.do");
		assertEquals("https://m.service.example/ddg-cn-front/a.do", page(cMain));

		List<ShadowMediaPlayer> listPlayers = new ArrayList<>();
		// Every source gets a 750 ms length, so playback completes inside the one-second idle
		// below and the player reaches END.
		ShadowMediaPlayer.setMediaInfoProvider(cSource -> new ShadowMediaPlayer.MediaInfo(750, 0));
		ShadowMediaPlayer.setCreateListener((cPlayer, cShadow) -> listPlayers.add(cShadow));
		// A canceled result must create no player; only RESULT_OK plays the sound.
		shadowOf(cMain).receiveResult(cStamp.intent, Activity.RESULT_CANCELED, null);
		assertTrue(listPlayers.isEmpty());
		shadowOf(cMain).receiveResult(cStamp.intent, Activity.RESULT_OK, null);
		assertEquals(ShadowMediaPlayer.State.STARTED, listPlayers.get(0).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, listPlayers.get(0).getState());
	}
}
