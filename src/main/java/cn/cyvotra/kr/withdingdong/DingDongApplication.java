/*
 * Creates one Volley request queue when the application starts and registers it as Volleyer's
 * default, so later Volleyer.volleyer() calls without a queue send through it.
 */
package cn.cyvotra.kr.withdingdong;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.navercorp.volleyextensions.volleyer.Volleyer;

public class DingDongApplication extends Application {
	RequestQueue m_cRequestQueue;

	public void onCreate() {
		super.onCreate();
		m_cRequestQueue = Volley.newRequestQueue(this);
				
		Volleyer.volleyer(m_cRequestQueue)
			.settings()
				.setAsDefault()
			.done();
	}
}
