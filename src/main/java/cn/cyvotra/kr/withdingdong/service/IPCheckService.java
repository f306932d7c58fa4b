/*
 * Runs as a sticky background service that looks up the device's country from its public IP once
 * an hour and shows a welcome notification when the code changes to ShareValue.KOREA_COUNTRY_CODE.
 * A worker thread only paces the work: it posts message 0 to a Handler, which fires the IP request
 * on the thread that created the service. Separately, GPS broadcasts set or clear the latitude and
 * longitude fields and trigger a logging post with uno, device id, those coordinates and the last
 * country code. The IP reply drives CountryCheck_Active, which compares against the stored code
 * and then stores the new one through Utils.
 */
package cn.cyvotra.kr.withdingdong.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.cyvotra.kr.withdingdong.IntroActivity;
import cn.cyvotra.kr.withdingdong.R;
import cn.cyvotra.kr.withdingdong.network.DataKey;
import cn.cyvotra.kr.withdingdong.network.DingDongURL;
import cn.cyvotra.kr.withdingdong.util.JtoM;
import cn.cyvotra.kr.withdingdong.util.ShareValue;
import cn.cyvotra.kr.withdingdong.util.Utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.navercorp.volleyextensions.volleyer.Volleyer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;

public class IPCheckService extends Service
{
	/**
	 * Loop condition for IPCheckThread, read at the top of each pass; set true before the thread
	 * starts and false in onDestroy.
	 */
	boolean 	   m_bIsIPCheck 			= false;
	IPCheckThread  m_cIPCheckThread 		= null;
	/**
	 * The first check is not delayed: the thread sends its message before its first sleep of
	 * 3,600,000 ms.
	 */
	long	       m_lSleepTime     		= 1000 * 60 * 60;                          	//1초 * 60(60초:1분) * 60(60분:1시간)

	/**
	 * Country code from the latest successful IP reply; RequestIP empties it when a lookup starts,
	 * and logging posts send it as mcc.
	 */
	String         m_strCountryCode 		= "";
	/**
	 * Coordinates kept as strings: loaded through Utils on a GPS-send broadcast, set to empty on a
	 * GPS-empty one.
	 */
	String         m_strLatitude     		= "";
	String         m_strLongitude    		= "";
    @Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The loop and the GPS receiver are started at most once per service instance. The flag is
		// set before start because the loop exits as soon as it reads false.
		if (m_cIPCheckThread == null)
		{
			m_bIsIPCheck   = true;
			m_cIPCheckThread = new IPCheckThread();
			m_cIPCheckThread.start();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ShareValue.BR_ACTION_GPS_SEND);
			intentFilter.addAction(ShareValue.BR_ACTION_GPS_EMPTY);
			registerReceiver(m_cBroad, intentFilter);
		}

        // START_STICKY lets the system recreate the service after killing it; the new instance has
        // no thread yet, so it starts its own loop and receiver.
        return START_STICKY;
	}

	// The loop ends when its sleep is interrupted with the flag cleared.
	@Override
	public void onDestroy()
	{
		m_bIsIPCheck = false;
		m_cIPCheckThread.interrupt();
		unregisterReceiver(m_cBroad);
		super.onDestroy();
	}

	// 루프백이 아닌 첫 번째 로컬 주소를 돌려준다.
	String GetLocalIPAddress()
	{
		// Returns the host address of the first non-loopback address over all interfaces in
		// enumeration order, which may be an IPv6 address; empty if none is found or listing
		// throws.
		String strAdd = "";
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return strAdd;
	}

	/**
	 * Notification path for API levels below 16, using the Notification constructor and
	 * setLatestEventInfo. A null or blank title is replaced by the app name. It posts with id 0,
	 * the same id as the Builder path, so a new notice replaces the previous one.
	 */
	public void Normal_Notification(String strTitle, String strMessage)
	{
		try
		{
			if (strTitle == null || strTitle.trim().equals(""))
				strTitle  	 = getResources().getString(R.string.app_name);

			NotificationManager cNotiMgr	 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification        cNotification = new Notification(R.drawable.ic_launcher, strMessage, System.currentTimeMillis());
			cNotification.flags = Notification.FLAG_AUTO_CANCEL;
			cNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

			Intent cInt = null;
			// When the check is true the PendingIntent wraps an Intent with no target; otherwise a
			// tap opens IntroActivity.
			if (Utils.DisPlayModeCheck(this, 0))
				cInt = new Intent();
			else
				cInt = new Intent(this ,IntroActivity.class);

			PendingIntent cPendingIntent = PendingIntent.getActivity(this, 0, cInt, PendingIntent.FLAG_UPDATE_CURRENT);
			cNotification.setLatestEventInfo(this, strTitle, strMessage, cPendingIntent);
			cNotiMgr.notify(0, cNotification);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builder path for API 16 and above, with big-text style so a long message can expand. Unlike
	 * the fallback, it uses the title as given, without a blank-title substitute.
	 */
	@SuppressLint("NewApi")
	void JellyBean_Notification_Alrim(String strTitle, String strMessage)
	{
		Intent cInt = null;
		if (Utils.DisPlayModeCheck(this, 0))
			cInt = new Intent();
		else
			cInt = new Intent(this, IntroActivity.class);

		PendingIntent    pendingIntent = PendingIntent.getActivity(this, 0, cInt, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder 		   = new Notification.Builder(this);
		builder.setContentTitle(strTitle);                                      // 제목
		builder.setContentText(strMessage);                                     // 내용
		builder.setSmallIcon(R.drawable.ic_launcher); 	                        // 작은 아이콘
		builder.setStyle(new Notification.BigTextStyle().bigText(strMessage)); 	// 큰 텍스트
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		builder.setContentIntent(pendingIntent);                                // 클릭시 이벤트 처리
		builder.setAutoCancel(true);                                            // 클릭시 노티바 사라지게 처리

		Notification   cNoti 	   = builder.build();
		NotificationManager cNotiMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		cNotiMgr.notify(0, cNoti);
	}

	/**
	 * Shows the welcome notice only on a change into the target country. Example: the stored code
	 * differs and the new code equals KOREA_COUNTRY_CODE, so a notice appears; an hour later the
	 * stored code already equals it, so none does. An empty code skips the compare and both saves;
	 * any exception ends the method without a log.
	 */
	void CountryCheck_Active()
	{
		try
		{
			if (m_strCountryCode != null && !m_strCountryCode.trim().equals(""))
			{
				String strBefore_CountryCode = Utils.loadBeforeCountryCode(this);
				Utils.out("1===" + "@@@@@@@@@@@@@@" + "========" + " Noti Chek" + "=====" + "@@@@@@@@@@@@" + "===========" + strBefore_CountryCode + "/" + m_strCountryCode);

				if (!strBefore_CountryCode.trim().equals(m_strCountryCode))
				{
					if (m_strCountryCode.equals(ShareValue.KOREA_COUNTRY_CODE))
					{
						Utils.out("3===" + "@@@@@@@@@@@@@@" + "========" + " Noti Chek" + "=EQUAL" + "====" + "@@@@@@@@@@@@" + "===========" + ">>>>");

						String strTitle   = getResources().getString(R.string.app_name);
						String strMessage = getResources().getString(R.string.korea_welcome);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							JellyBean_Notification_Alrim(strTitle, strMessage);            // Api 16이상은 Builder 노티 사용
						else
							Normal_Notification(strTitle, strMessage);                     // 그 외에는 원래노티 사용
					}
				}

				// Saved whether or not a notice was shown, so the next check compares against this
				// one.
				Utils.saveBeforeCountryCode(this, m_strCountryCode);    //비교하기위해 지금 국가코드를 저장해 놓는다.
				Utils.saveCountryCode(this, m_strCountryCode);
			}
		}
		catch (Exception e)
		{

		}
	}
	
	/**
	 * Posts uno, device id, coordinates and the current country code to the logging endpoint. Only
	 * the broadcast receiver calls it, so it runs once per GPS broadcast, not on the hourly timer.
	 */
	void RequestLoggingInfo()
	{
		HashMap<String, String> mapBody = new HashMap<String, String>();
		mapBody.put(DataKey.UNO, Utils.loadUno(getApplicationContext()));
		mapBody.put(DataKey.DEVICEID, Utils.getDeviceId(getApplicationContext()));
		mapBody.put(DataKey.LAT, m_strLatitude);
		mapBody.put(DataKey.LNG, m_strLongitude);
		mapBody.put(DataKey.MCC, m_strCountryCode);

		String strBody = Utils.getRequestBody(mapBody);

		Utils.out("@@=0==Logging======Net Url===========>" + DingDongURL.getURL(DingDongURL.SVR_LOGGING_INFO));
		Utils.out("@@=1==Logging======Net RequestBody===>" + strBody);

		Volleyer.volleyer().post(DingDongURL.getURL(DingDongURL.SVR_LOGGING_INFO)).withBody(strBody)
				.withListener(m_cLoggingResponse)
				.withErrorListener(m_cLoggingErrorListener)
				.execute();
	}

	void RequestIP()
	{
		Utils.out("@@=Request IP Body===>" + "\n");

		// Cleared first, so after a failed lookup it stays empty and CountryCheck_Active, which
		// runs only on success, is not reached; a logging post in between sends an empty mcc.
		m_strCountryCode = "";

		Volleyer.volleyer().get(DingDongURL.IPCHECK_URL).withListener(m_cIPResponse)
				.withErrorListener(m_cIPErrorListener)
				.execute();
	}

	/**
	 * The no-argument constructor ties the Handler to the Looper of the thread building the
	 * service, so RequestIP runs there rather than on the worker thread.
	 */
	Handler m_cHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if (msg.what == 0)
			{
				Utils.out("@@@@@@@@@@==============" + "Service Handler" + "==============================>>>>" + "1");

				//서버에 아이피주소와 국가 체크를 하고 결과를 받아온다.
				RequestIP();

				Utils.out("@@@@@@@@@@==============" + "Service Handler" + "==============================>>>>" + "2");
			}
		}
	};

	BroadcastReceiver m_cBroad = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The filter registered in onStartCommand admits only these two actions.
			if (intent.getAction().equals(ShareValue.BR_ACTION_GPS_SEND))
			{
				Utils.out("#########################################################");
				Utils.out("############### " + "GPS Service Send" + " ########################");

				m_strLatitude  = Utils.loadLatitude(getApplicationContext());
				m_strLongitude = Utils.loadLongitude(getApplicationContext());

				Utils.out("#===0===========" + "Lati ==>"+  m_strLatitude);
				Utils.out("#===1===========" + "Longi==>" + m_strLongitude);

				RequestLoggingInfo();
			}
			else if (intent.getAction().equals(ShareValue.BR_ACTION_GPS_EMPTY))
			{
				Utils.out("###################################################################");
				Utils.out("############### " + "GPS Service Send EEEEMPTYA" + " ########################");

				m_strLatitude  = "";
				m_strLongitude = "";

				RequestLoggingInfo();
			}
		}
	};

	//IP기반 - 지역 정보 가져오는 부분
	class IPCheckThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();

			// Each pass checks the flag, posts message 0 and sleeps. The interrupt from onDestroy
			// makes the sleep throw; the catch prints it and the next pass sees the cleared flag
			// and breaks.
			while (true)
			{
				try
				{
					if (m_bIsIPCheck && m_cIPCheckThread != null)
					{
						Utils.out("SSSSSSSSSS" + "@@@" + "====================" + "IP Check Service Service" + "=========" + "SSSSSSSSSS" + "===>");

						m_cHandler.sendEmptyMessage(0);

						Thread.sleep(m_lSleepTime);
					}
					else
						break;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private Response.Listener<String> m_cIPResponse = new Response.Listener<String>()
	{
		@Override
		public void onResponse(String response)
		{
			Utils.out("0==========IP==onResponse============>" + response);

			try
			{
				// The IP reply is a flat JSON object, so countryCode is read from its top level
				// rather than from a header map.
				HashMap<String, Object> mapResData = (HashMap<String, Object>) JtoM.JsonToMap(response);
				m_strCountryCode = Utils.getObjToStr(mapResData.get(DataKey.COUNTRYCODE));
				Utils.out("1==========IP==Country Code============>" + m_strCountryCode);

				//국가 코드가 바뀌어 한국이 되면 알림을 띄운다.
				CountryCheck_Active();

				Utils.out("1========IP====onResponse=====SUCCESS=======>");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	// 통신 리스너
	private Response.ErrorListener m_cIPErrorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError cError)
		{
			try
			{
				// Only logs; m_strCountryCode stays empty until a later lookup succeeds.
				if (cError != null)
				{
					Utils.out("0========IP====Error============>" + cError.toString());

					if (cError.networkResponse != null)
					{
						Utils.out("1========IP====Error============>" + cError.networkResponse.statusCode);
						Utils.out("2========IP====Error============>" + cError.networkResponse.data);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	private Response.Listener<String> m_cLoggingResponse = new Response.Listener<String>()
	{
		@Override
		public void onResponse(String response)
		{
			Utils.out("0=======Logging=====onResponse============>" + response);

			try
			{
				// The success line is logged for any reply that parses with a header map, whatever
				// its result code.
				HashMap<String, Object> mapResData = (HashMap<String, Object>) JtoM.JsonToMap(response);

				HashMap<String, Object> mapHeader = (HashMap<String, Object>) mapResData.get(DataKey.HEADER);

				String strResultCode = Utils.getObjToStr(mapHeader.get(DataKey.RT));
				String strResultMessage = Utils.getObjToStr(mapHeader.get(DataKey.RTMSG));

				Utils.out("1========Lggging====onResponse=====SUCCESS=======>");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	// 통신 리스너
	private Response.ErrorListener m_cLoggingErrorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError cError)
		{
			try
			{
				if (cError != null)
				{
					Utils.out("0========Logging====Error============>" + cError.toString());

					if (cError.networkResponse != null)
					{
						Utils.out("1========Logging====Error============>" + cError.networkResponse.statusCode);
						Utils.out("2========Logging====Error============>" + cError.networkResponse.data);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
}
