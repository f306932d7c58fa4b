/*
 * Runs the launch checks that come before the main screen. It keeps any push payload and deep-link
 * URL from the launching intent, checks for a network, looks up the country from the public IP,
 * checks GPS, then posts device details to the intro endpoint. Control moves through asynchronous
 * Volley callbacks and settings-screen results, in the order network, IP lookup, GPS, intro
 * request, version check. A failed network or GPS check shows a dialog, and its buttons or
 * onActivityResult pick the chain up again. The intro reply saves stamp distances and a service
 * time through Utils, then opens MainActivity or shows an update prompt.
 */
package cn.cyvotra.kr.withdingdong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;

import cn.cyvotra.kr.withdingdong.gps.GPSCheckBackground;
import cn.cyvotra.kr.withdingdong.gps.GPSCheckLocal;
import cn.cyvotra.kr.withdingdong.network.DataKey;
import cn.cyvotra.kr.withdingdong.network.DingDongURL;
import cn.cyvotra.kr.withdingdong.util.JtoM;
import cn.cyvotra.kr.withdingdong.util.ShareValue;
import cn.cyvotra.kr.withdingdong.util.Utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.navercorp.volleyextensions.volleyer.Volleyer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.HashMap;

public class IntroActivity extends Activity {
	/**
	 * Set to this activity in onCreate and used as the context for every dialog and Utils storage
	 * call.
	 */
	Context m_cContext;
	/**
	 * Non-null only while a progress dialog is showing; ProgressEnd clears it so the next
	 * ProgressStart can create a fresh one.
	 */
	ProgressDialog m_cDialog;
	
	/**
	 * Values of the server's version state field: F forces an update and S lets the user skip it.
	 * With any other state, VersionInfo_Setting shows no prompt.
	 */
	final String UPDATE_FORCE = "F";
	final String UPDATE_SELECT = "S";
	
	/**
	 * Filled by OutLink_ValueCheck and passed to MainActivity only when non-blank. The intent
	 * getters can return null, and MoveToMainActivity allows for that.
	 */
	String m_strPNS_Value = "";
	String m_strOutLink_Value = "";
	/**
	 * Country code from the current IP lookup. RequestIP empties it first, so a failed lookup
	 * leaves it empty, while Utils.loadCountryCode may still return a code saved by an earlier
	 * launch.
	 */
	String m_strCountryCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		m_cContext = this;
		InitView();
		OutLink_ValueCheck();
		Utils.ServiceStart(m_cContext);
		// Starts the asynchronous check chain; onCreate returns without waiting, leaving the intro
		// layout on screen.
		PhoneSystem_StateCheck();
	}
	
	void InitView() {
	}
	
	void OutLink_ValueCheck() {
		// Null when the launch intent carries no such extra.
		m_strPNS_Value = getIntent().getStringExtra(ShareValue.ACTION_NOTIFICATION);
		try {
			Uri cUri = getIntent().getData();
			if(cUri != null) {
				// For a deep-link launch, the target comes from the "url" query parameter, which
				// the getter has already decoded.
				m_strOutLink_Value = cUri.getQueryParameter(ShareValue.WEB_URL);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Utils.out("@@@@@@@@==0==========@@@@=========== m_strPNS_Value    ===>" + m_strPNS_Value);
		Utils.out("@@@@@@@@==1==========@@@@=========== m_strOutLink_Value===>" + m_strOutLink_Value);
	}
	
	/**
	 * Registers with the push service on a new thread so startWork does not run on the UI thread.
	 * getNetworkState calls it every time it finds a connection, so it can run more than once per
	 * launch.
	 */
	void PnsStart() {
		try {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					PushManager.startWork(
							getApplicationContext(), 
							0, 
							Utils.getMetaValue(m_cContext, "api_key"));
	
					// Notification Builder
					BasicPushNotificationBuilder cBuilder = new BasicPushNotificationBuilder();
					cBuilder.setStatusbarIcon(R.drawable.ic_launcher);
				} 
			}).start();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Entry of the check chain. Without a connection the user is sent to settings, and the
	 * REQUEST_NETWORK_SETTING result repeats this same check and then the IP lookup.
	 */
	void PhoneSystem_StateCheck() {
		if(!getNetworkState()) {
			ShowDialog_NetworkStateAlert();
		} else {
			RequestIP();
		}
	}
	
	/**
	 * Last step of the chain, reached only once GPS is on or the user has chosen to skip it.
	 */
	void SetLastAction_Intro() {
		
		Request_Intro();

	}
	
	void Request_Intro() {
		// Both listeners close this dialog before doing anything else.
		ProgressStart();

		// A staging build is reported as the commercial app type. Any other value from Utils.isDev
		// is sent as returned, without trimming.
		String strAppType = Utils.isDev();
		if(Utils.isDev().trim().equals(Utils.SERVER_STAGING)) {
			strAppType = Utils.SERVER_COMMERCE;
		}

		HashMap<String, String> mapBody = new HashMap<String, String>();
		mapBody.put(DataKey.PLATFORM, ShareValue.ANDROID);
		mapBody.put(DataKey.MODEL, Build.MODEL);
		mapBody.put(DataKey.MARKET, Utils.ANDROID_MARKET);
		mapBody.put(DataKey.APPTY, strAppType);
		String strBody = Utils.getRequestBody(mapBody);
		
		Utils.out("1=========DEVICE ID=>" + Utils.getDeviceId(m_cContext));
		Utils.out("@@=0========Net Url===========>\n" + DingDongURL.getURL(DingDongURL.SVR_INTRO));
		Utils.out("@@=1========Net RequestBody===>\n" + strBody);
		
		// No queue is passed, so this goes through the default queue set up in
		// DingDongApplication.
		Volleyer.volleyer()
			.post(DingDongURL.getURL(DingDongURL.SVR_INTRO))
			.withBody(strBody)
			.withListener(m_cResponse)
			.withErrorListener(m_cErrorListener)
			.execute();
	}

	/**
	 * A header RT other than SUCCESS_CODE shows the server's RTMSG in a dialog that ends the
	 * process. Otherwise the stamp settings are saved before the version check, and that check is
	 * what leaves this screen. Any parse or cast failure is caught and only printed.
	 */
	private Response.Listener<String> m_cResponse = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String response) {
			Utils.out("0============onResponse============>" + response);
			
			try {
				ProgressEnd();
				HashMap<String, Object> mapResData = (HashMap<String, Object>) JtoM.JsonToMap(response);
				
				// Result
				HashMap<String, Object> mapHeader = (HashMap<String, Object>) mapResData.get(DataKey.HEADER);
				String strResultCode = Utils.getObjToStr(mapHeader.get(DataKey.RT));
				String strResultMessage = Utils.getObjToStr(mapHeader.get(DataKey.RTMSG));
				if(!strResultCode.equals(ShareValue.SUCCESS_CODE)) {
					ShowDialogError(strResultMessage);
				} else {
					// StampInfo
					HashMap<String, Object> mapStampInfo = (HashMap<String, Object>) mapResData.get(DataKey.STAMPINFO);
					StampInfo_Setting(mapStampInfo);
					
					// VersionInfo
					HashMap<String, Object> mapVersionInfo = (HashMap<String, Object>) mapResData.get(DataKey.VERSIONINFO);
					VersionInfo_Setting(mapVersionInfo);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Picks the message by HTTP status: 401 and 500 have their own strings. Any other status, or a
	 * failure with no network response, keeps the generic error_content. Each dialog shown here
	 * ends the process when confirmed.
	 */
	private Response.ErrorListener m_cErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError cError) {
			try {
				ProgressEnd();
				String strMsg = getResources().getString(R.string.error_content);
				
				if (cError != null) {
					Utils.out("0=======Intro=====Error============>" + cError.toString());
					if (cError.networkResponse == null) {
						ShowDialogError(strMsg);
					} else {
						Utils.out("1=======Intro=====Error============>" + cError.networkResponse.statusCode);
						Utils.out("2=======Intro=====Error============>" + cError.networkResponse.data);

						int nErrorCode = cError.networkResponse.statusCode;
						if(nErrorCode == 401) {
							strMsg = getResources().getString(R.string.error_content_401);
						} else if(nErrorCode == 500) {
							strMsg = getResources().getString(R.string.error_content_intro_500);
						}
						
						ShowDialogError(strMsg);
					}
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Saves six distance bounds in a fixed order: min and max of AB, then BC, then CA. Anything
	 * reading what Utils.saveDistance stores relies on that index order. A null map saves nothing.
	 */
	void StampInfo_Setting(HashMap<String, Object> mapStampInfo) {
		if(mapStampInfo != null) {
			try {
				String[] strDistance = {
						Utils.getObjToStr(mapStampInfo.get(DataKey.MIN_AB)),
						Utils.getObjToStr(mapStampInfo.get(DataKey.MAX_AB)),
						Utils.getObjToStr(mapStampInfo.get(DataKey.MIN_BC)),
						Utils.getObjToStr(mapStampInfo.get(DataKey.MAX_BC)),
						Utils.getObjToStr(mapStampInfo.get(DataKey.MIN_CA)),
						Utils.getObjToStr(mapStampInfo.get(DataKey.MAX_CA))
				};

				int[] nDistance = {
						Utils.ParseInt(strDistance[0]),
						Utils.ParseInt(strDistance[1]),
						Utils.ParseInt(strDistance[2]),
						Utils.ParseInt(strDistance[3]),
						Utils.ParseInt(strDistance[4]),
						Utils.ParseInt(strDistance[5]),
				};
				
				Utils.saveDistance(m_cContext, nDistance);
				
				String strSvcTM = Utils.getObjToStr(mapStampInfo.get(DataKey.SVCTM));
				int nSvcTM = Utils.ParseInt(strSvcTM);
				// Scaled by 1000, so a server value of 5 becomes 5000. A result of zero or less,
				// from 0 or -1 for example, is replaced by 2000 just below.
				nSvcTM = nSvcTM * 1000;
				if(nSvcTM <= 0) {
					nSvcTM = 2000;
				}
				Utils.saveSvcTM(m_cContext, nSvcTM);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Chooses between the update prompt and MainActivity; both of them end this screen's part of
	 * the chain.
	 */
	void VersionInfo_Setting(HashMap<String, Object> mapVersionInfo) {
		try {
			
			String strNowAppVersion = Utils.getAppVersion(m_cContext);
			String strServer_Version = Utils.getObjToStr(mapVersionInfo.get(DataKey.VERSION));
			String strState = Utils.getObjToStr(mapVersionInfo.get(DataKey.STATE));
			String strUpdateUrl = Utils.getObjToStr(mapVersionInfo.get(DataKey.UPDATEURL));
			Utils.out("0==========UPDATE URL======>" + strUpdateUrl);
			
			Utils.out("1==========App Ver / Server Ver======>" + strNowAppVersion + " / " + strServer_Version);
			// Versions are compared as integers after the dots are removed. For example, app 1.2.3
			// becomes 123 and server 1.3.0 becomes 130, and 130 > 123 means an update is offered.
			int nNowApp_Version = Utils.ParseInt(strNowAppVersion.replace(".", ""));
			int nServer_Version = Utils.ParseInt(strServer_Version.replace(".", ""));
			Utils.out("2==========App Ver / Server Ver======>" + nNowApp_Version + " / " + nServer_Version);
			
			String strUpdateMsg = Utils.getObjToStr(mapVersionInfo.get(DataKey.MESSAGE));
			
			// A server version that parses to zero or less turns the update check off entirely.
			if(nServer_Version <= 0) {
				MoveToMainActivity();
			} else {
				boolean bUpdate = false;
				if(nServer_Version > nNowApp_Version) {
					bUpdate = true; 	// update.
				}
				// The prompt appears only when the server is newer and the state is F or S. A
				// newer version with any other state still goes to MainActivity.
				if(bUpdate && strState != null && (strState.trim().equals(UPDATE_FORCE) || strState.trim().equals(UPDATE_SELECT))) {
					ShowDialog_UpdateAlert(strState, strUpdateUrl, strUpdateMsg);
				} else {
					MoveToMainActivity();
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finishing first takes the intro off the back stack, so Back from MainActivity does not come
	 * here; startActivity still works after finish.
	 */
	void MoveToMainActivity() {
		finish();
		Intent cInt = new Intent(m_cContext, MainActivity.class);
		if(m_strPNS_Value != null && !m_strPNS_Value.trim().equals("")) {
			cInt.putExtra(ShareValue.ACTION_NOTIFICATION, m_strPNS_Value);
		}
		if(m_strOutLink_Value != null && !m_strOutLink_Value.trim().equals("")) {
			cInt.putExtra(ShareValue.ACTION_OUTLINK, m_strOutLink_Value);
		}
		startActivity(cInt);
	}
	
	/**
	 * Returns true when the mobile or Wi-Fi network is connected, and in that case also starts
	 * push registration. The availability checks below only log addresses. An exception before the
	 * connected check leaves the result false; one thrown during logging keeps whatever was
	 * already found.
	 */
	boolean getNetworkState() {
		boolean bState = false;   

		try {
			ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	   
			// getNetworkInfo can return null for a network type the device lacks, hence the null
			// checks.
			NetworkInfo cMobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo cWifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((cMobile != null && cMobile.isConnected())
					|| (cWifi != null && cWifi.isConnected())) {
				bState = true;
				PnsStart();
			}

		    if (cMobile != null && cMobile.isAvailable()) {
		        Utils.out("@@@@@====0===== IP Mobile Net =======##############=========>" + GetLocalIPAddress());
	        } 
			if (cWifi != null && cWifi.isAvailable()) {
				WifiManager myWifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
			    WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
			    // The Wi-Fi address comes as a packed int; Formatter.formatIpAddress renders it in
			    // dotted form for the log.
			    int ipAddress = myWifiInfo.getIpAddress();
				
				Utils.out("@@@@@====1===== IP WIFI Net=========################=======>" + Formatter.formatIpAddress(ipAddress));
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return bState;
	}
	
	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv6 and
	 * may belong to any interface. The two fixed strings stand for no address found and for an
	 * exception. Its only caller uses the result for logging.
	 */
	String GetLocalIPAddress() {
		String strIP = "";
		
		try { 
			for (java.util.Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (java.util.Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						strIP = inetAddress.getHostAddress().toString();
						return strIP; 
					}
				}
			}
			strIP = "No IP Available";
		} catch (Exception ex) {
			ex.printStackTrace();
			strIP = "ERROR Obtaining IP";
		} 
		
		return strIP; 
	}

	/**
	 * The null check stops a second call from stacking another dialog while one is showing.
	 * setCancelable(false) means Back cannot close it.
	 */
	void ProgressStart() {
		String strMessage = getResources().getString(R.string.processing_request);
		
		if(m_cDialog == null) {
			m_cDialog = new ProgressDialog(m_cContext);
			m_cDialog.setMessage(strMessage);
			m_cDialog.setCancelable(false);
			m_cDialog.show();
		}
	}
	
	void ProgressEnd() {
		if(m_cDialog != null) {
			m_cDialog.dismiss();
			m_cDialog = null;
		}
		m_cDialog = null;
	}
	
	/**
	 * Cannot be cancelled, so the user must press a button. The settings button resumes through
	 * onActivityResult. The later button skips the GPS step but still checks the network before
	 * sending the intro request.
	 */
	void ShowDialog_GpsStateAlert() {
		ProgressEnd();

		try {
			AlertDialog.Builder cAd = new AlertDialog.Builder(m_cContext);
			cAd .setTitle(R.string.alrim)
				.setMessage(R.string.gps_setting_content)
				.setCancelable(false)
				.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent cInt = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// REQUEST_GPS_SETTING brings onActivityResult back to re-check GPS.
							startActivityForResult(cInt, ShareValue.REQUEST_GPS_SETTING);
						}
					})
				.setNegativeButton(R.string.do_later,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(!getNetworkState()) {
								ShowDialog_NetworkStateAlert();
							} else {
								SetLastAction_Intro();
							}
						}
					});
			cAd.create();
			cAd.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both buttons open a settings screen under REQUEST_NETWORK_SETTING, so there is no way to go
	 * on without a network.
	 */
	void ShowDialog_NetworkStateAlert() {
		ProgressEnd();

		try {
			AlertDialog.Builder cAd = new AlertDialog.Builder(m_cContext);
			cAd .setTitle(R.string.alrim)
				.setMessage(R.string.data_network_setting_content)
				.setCancelable(false)
				.setPositiveButton(R.string.mobile_data,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The boolean from Utils.getVersionCode chooses between opening the
							// data usage screen by explicit component and using the generic
							// wireless settings action.
							if(Utils.getVersionCode()) {
								Intent intent = new Intent();
								intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
								// REQUEST_NETWORK_SETTING brings onActivityResult back to re-check the
								// network and redo the IP lookup.
								startActivityForResult(intent, ShareValue.REQUEST_NETWORK_SETTING);
							} else {
								Intent cInt = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
								cInt.addCategory(Intent.CATEGORY_DEFAULT);
					            startActivityForResult(cInt, ShareValue.REQUEST_NETWORK_SETTING);
							}
							
						}
					})
				.setNegativeButton(R.string.wifi,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();							
							Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
							startActivityForResult(intent, ShareValue.REQUEST_NETWORK_SETTING);
						}
					});
			cAd.create();
			cAd.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * VersionInfo_Setting calls this only for F and S. The positive button opens the update URL
	 * with ACTION_VIEW and finishes the intro without going to MainActivity. F's negative button
	 * ends the process, and S's negative button goes on to MainActivity.
	 */
	void ShowDialog_UpdateAlert(String strState, String strUpdateUrl, String strUpdateMsg) {
		ProgressEnd();
		
		try {
			String strUpdateWord;
			if(strState.trim().equals(UPDATE_FORCE)) {
				strUpdateWord = getResources().getString(R.string.f_update);
			} else {
				strUpdateWord = getResources().getString(R.string.s_update);
			}
			
			AlertDialog.Builder cAd = new AlertDialog.Builder(m_cContext);
			cAd .setTitle(R.string.alrim)
				.setMessage(strUpdateMsg)
				.setCancelable(false)
				.setPositiveButton(strUpdateWord,
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						Intent cInt = new Intent(Intent.ACTION_VIEW);
						cInt.setData(Uri.parse(strUpdateUrl));
						startActivity(cInt);
						
						finish();
					}
				});
			
			if(strState.trim().equals(UPDATE_FORCE)) {
				String strNotUpdate = getResources().getString(R.string.f_not_update);
				cAd.setNegativeButton(strNotUpdate
					, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							// killProcess stops every component in this process, not just this
							// activity, so turning down a forced update closes the app.
							android.os.Process.killProcess(android.os.Process.myPid()); 
						}
					});
			} else if(strState.trim().equals(UPDATE_SELECT)) {
				String strNotUpdate = getResources().getString(R.string.s_not_update);
				cAd.setNegativeButton(strNotUpdate
					, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MoveToMainActivity();
						}
					});
			}

			cAd.create();
			cAd.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when the intro request fails on the server or the network. Confirming ends the process,
	 * so the app cannot go past a failed intro.
	 */
	protected void ShowDialogError(String strText) {
		ProgressEnd();
		try {
			AlertDialog.Builder cAd = new AlertDialog.Builder(m_cContext);
			cAd .setTitle(R.string.alrim)
				.setMessage(strText)
				.setCancelable(false)
				.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							finish();
							android.os.Process.killProcess(android.os.Process.myPid()); 
						}
					});
			cAd.create();
			cAd.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like ShowDialogError: confirming also finishes the activity and kills the process.
	 */
	protected void ShowDialog(String strText) {
		ProgressEnd();
		try {
			AlertDialog.Builder cAd = new AlertDialog.Builder(m_cContext);
			cAd .setTitle(R.string.alrim)
				.setMessage(strText)
				.setCancelable(false)
				.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							android.os.Process.killProcess(android.os.Process.myPid()); 
						}
					});
			cAd.create();
			cAd.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * resultCode is never read; each branch re-checks the real GPS or network state. Coming back
	 * from settings with nothing changed therefore shows the same dialog again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == ShareValue.REQUEST_GPS_SETTING) {
			if(!Utils.getGpsState(m_cContext)) ShowDialog_GpsStateAlert();
			else {
				// Same GPS setup as in Check_GPS_LastAction, run after returning from location
				// settings.
				if(Utils.g_cGPSCheckLocal == null && Utils.loadCountryCode(m_cContext).trim().equals(ShareValue.KOREA_COUNTRY_CODE)) {
					Utils.g_cGPSCheckLocal = new GPSCheckLocal(getApplicationContext());
				}
				
				if(m_strCountryCode != null && m_strCountryCode.equals(ShareValue.KOREA_COUNTRY_CODE)) {
					Utils.g_cGPSCheckBackground = new GPSCheckBackground(getApplicationContext());
				}
				
				SetLastAction_Intro();
			}
		} else if(requestCode == ShareValue.REQUEST_NETWORK_SETTING) {
			if(!getNetworkState()) ShowDialog_NetworkStateAlert();
			else {
				RequestIP();
			}
		}
	}
	
	/**
	 * Clears the country code first so a failed lookup cannot reuse a value from an earlier call.
	 * Success and failure both go on to the GPS step, so the lookup never stops the launch.
	 */
	void RequestIP() {
		Utils.out("@@===1==Intro=Request IP Body===>" + "\n");
		
		m_strCountryCode = "";
		
		Volleyer.volleyer()
			.get(DingDongURL.IPCHECK_URL)
			.withListener(m_cIPResponse)
			.withErrorListener(m_cIPErrorListener)
			.execute();
	}
	
	private Response.Listener<String> m_cIPResponse = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String response) {
			Utils.out("0=====1==Intro=IP==onResponse============>" + response);
			
			try {
				HashMap<String, Object> mapResData = (HashMap<String, Object>) JtoM.JsonToMap(response);
				
				m_strCountryCode = Utils.getObjToStr(mapResData.get(DataKey.COUNTRYCODE)); 	// 국가코드 (KR : 한국)
				// Saved before the GPS step, so loadCountryCode in Check_GPS_LastAction reads this
				// run's value.
				Utils.saveCountryCode(m_cContext, m_strCountryCode);

				Utils.out("1=====1==Intro=IP==Country Code============>" + m_strCountryCode);
				Check_GPS_LastAction();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * A failed lookup goes on with m_strCountryCode empty, so no background checker is made. A
	 * code saved by an earlier launch can still create the local checker.
	 */
	private Response.ErrorListener m_cIPErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError cError) {
			try {
				Check_GPS_LastAction();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * With GPS off, the user is sent to location settings and the chain resumes in
	 * onActivityResult. With GPS on, the shared location checkers in Utils are set up and the
	 * intro request is sent.
	 */
	void Check_GPS_LastAction() {
		if(!Utils.getGpsState(m_cContext)) {
			ShowDialog_GpsStateAlert();
		} else {
			// g_cGPSCheckLocal is a shared static, and the null check keeps a single instance
			// across passes, keyed on the saved country code. g_cGPSCheckBackground below has no
			// such check, so each pass with this run's Korea code replaces it.
			if(Utils.g_cGPSCheckLocal == null && Utils.loadCountryCode(m_cContext).trim().equals(ShareValue.KOREA_COUNTRY_CODE)) {
				Utils.g_cGPSCheckLocal = new GPSCheckLocal(getApplicationContext());
			}

			if(m_strCountryCode != null && m_strCountryCode.equals(ShareValue.KOREA_COUNTRY_CODE)) {
				Utils.g_cGPSCheckBackground = new GPSCheckBackground(getApplicationContext());
			}
			
			SetLastAction_Intro();
		}
	}
}
