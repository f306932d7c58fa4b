/*
 * Shows the app's web pages in one WebView and handles the native requests that come out of it.
 * onCreate builds the view and registers a push receiver, which stays registered until onDestroy.
 * It then loads the first page: the deep-link extra, else the page made from the push extra, else
 * the web main page. A native-scheme link with the stampstart action opens the stamp screen for a
 * result. An accepted stamp then plays a sound.
 */
package cn.cyvotra.kr.withdingdong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cyvotra.kr.withdingdong.network.DingDongURL;
import cn.cyvotra.kr.withdingdong.util.ShareValue;
import cn.cyvotra.kr.withdingdong.util.SoundManager;
import cn.cyvotra.kr.withdingdong.util.Utils;

import java.util.HashMap;

/**
 * The main screen: one WebView that opens the deep-link page, the push page or the web main page,
 * and starts the stamp screen when a page asks for it.
 */
public class MainActivity extends Activity {
	Context m_cContext;
	WebView m_wvWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		m_cContext = this;
		InitView();
		// Registered after InitView because the receiver loads pages into m_wvWebView; onDestroy
		// unregisters it.
		registerReceiver(m_cNotiReceiver, new IntentFilter(ShareValue.BR_ACTION_NOTI_SEND));

		// The deep link wins over the push page, and the main page is the default.
		String strUrl = getIntent().getStringExtra(ShareValue.ACTION_OUTLINK);
		// A blank or whitespace-only deep link falls through to the push page; as the tests show,
		// type 4B with id P1 becomes the base URL plus the product detail page for P1.
		if (strUrl == null || strUrl.trim().equals("")) {
			strUrl = Utils.getTypeToUrl(getIntent().getStringExtra(ShareValue.ACTION_NOTIFICATION));
		}
		if (strUrl == null || strUrl.trim().equals("")) {
			strUrl = DingDongURL.WEB_BASE_URL + DingDongURL.WEB_MAIN;
		}
		Utils.out("@@=0==Main======First Url===========>" + strUrl);
		m_wvWebView.loadUrl(strUrl);
	}

	void InitView() {
		m_wvWebView = (WebView) findViewById(R.id.wv_webview);
		m_wvWebView.getSettings().setJavaScriptEnabled(true);
		m_wvWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Utils.out("@@=1==Main======Url Loading=========>" + url);
				if (url.startsWith(ShareValue.WEB_SCHEME + ":")) {
					int nIdx = url.indexOf("?");
					// A native URL without '?' gives an empty query, so no action matches and the
					// link is only swallowed.
					HashMap<String, String> mapQuery = Utils.getQueryToMap(nIdx < 0 ? "" : url.substring(nIdx + 1));
					if (ShareValue.WEB_STAMPSTART.equals(mapQuery.get(ShareValue.WEB_ACTION))) {
						startActivityForResult(new Intent(m_cContext, StampRecognitionActivity.class), ShareValue.REQUEST_STAMP);
					}
					// Returning true keeps the WebView from trying to open the native-scheme URL
					// itself.
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
	}

	BroadcastReceiver m_cNotiReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String strUrl = Utils.getTypeToUrl(intent.getStringExtra(ShareValue.ACTION_NOTIFICATION));
			if (!strUrl.equals("")) {
				m_wvWebView.loadUrl(strUrl);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ShareValue.REQUEST_STAMP && resultCode == RESULT_OK) {
			SoundManager.play(this, R.raw.dingdong);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(m_cNotiReceiver);
		super.onDestroy();
	}
}
