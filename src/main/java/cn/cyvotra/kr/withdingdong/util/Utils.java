/*
 * Gathers static helpers for device and display queries, lenient parsing, date formatting,
 * soft-keyboard control, Glide image loading, query-string and map conversion, mapping push
 * payloads to web URLs, and persistent settings. Every save and load method goes through
 * getHandle. getHandle caches one SharedPreferences file named "setting" for the whole process, so
 * the first Context passed decides which file all later calls use. The parsing helpers catch their
 * own exceptions and return empty strings or zero instead of throwing. getTypeToUrl relies on this
 * when it turns a push type code into a page URL.
 */
package cn.cyvotra.kr.withdingdong.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvotra.kr.withdingdong.gps.GPSCheckBackground;
import cn.cyvotra.kr.withdingdong.gps.GPSCheckLocal;
import cn.cyvotra.kr.withdingdong.network.DataKey;
import cn.cyvotra.kr.withdingdong.network.DingDongURL;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * All members are static, so no instance is needed to use any of them.
 */
public class Utils {
	/**
	 * ANDROID_MARKET and _QQ hold the same one-letter code, so a comparison against either one
	 * matches both.
	 */
	public static final String ANDROID_MARKET			= "Q";
	public static final String _360						= "S";
	public static final String _91						= "N";
	public static final String _BAIDU					= "B";
	public static final String _HIAPK					= "H";
	public static final String _MYAPP					= "M";
	public static final String _PLAYSTORE				= "G";
	public static final String _QQ						= "Q";
	public static final String _WANDOUJIA				= "W";

	public static final int CHINA_SERVER				= 0;
	public static final int JAPAN_SERVER				= 1;
	
	/**
	 * This is a compile-time constant int (0), so it is inlined wherever it is read; after
	 * changing it, every class that uses it must be recompiled.
	 */
	public static final int COUNTRY_SERVER				= CHINA_SERVER;

	// 테스트 버전 적용에 따른 추가 사항
	public static String	SERVER_COMMERCE = "02";		//02 || 상용
	public static String		SERVER_STAGING = "03";	//03 || 스테이징
	public static String	SERVER_DEVELOPMENT = "04";		//04 || 개발

	/**
	 * Copied from SERVER_COMMERCE ("02") when the class is initialised, so later assignments to
	 * the public SERVER_* fields don't change it; nothing in this class reassigns it.
	 */
	private static String g_strIsDev = SERVER_COMMERCE;

	public static String isDev (){
		return	g_strIsDev;
	}
	/********************************************************************
	 * Application 의 Version Name 을 얻는다.
	 * @param cContext
	 * @return	version name
	 *******************************************************************/
	public static String getAppVersion (Context cContext)
	{
		// This fallback is returned only if the package lookup throws, and the catch below
		// swallows any such exception silently.
		String strVer = "01.00.00";
		try
		{
			PackageInfo info = cContext.getPackageManager ()
									.getPackageInfo(cContext.getPackageName(), 0);
			strVer = info.versionName;
		} catch (Exception e)	{}

		return	strVer;
	}

	/**
	 * The user number and access token are held here in memory; saveUno and saveAccessToken
	 * persist their own copies and never read or write these fields.
	 */
	public static String g_strUNO = "";
	public static String g_strAccessToken = "";

	/**
	 * Set lazily by getHandle and then kept for the life of the process.
	 */
	private static SharedPreferences m_cDataFile = null; // 데이터 파일 개체

	/**
	 * Both GPS checker instances start as null, and no code in this class assigns them.
	 */
	public static GPSCheckBackground g_cGPSCheckBackground = null;
	public static GPSCheckLocal g_cGPSCheckLocal = null;

	/** Device Id (IMEI) **/
	public static String getDeviceId(Context cContext) {
		// Nothing here catches exceptions, so any failure from the telephony service reaches the
		// caller.
		TelephonyManager cTelephonyManager = (TelephonyManager)cContext.getSystemService(Context.TELEPHONY_SERVICE);
		String strIMEI = cTelephonyManager.getDeviceId();
		return strIMEI;
	}

	/** App DisPlayModeCheck **/
	// nMode 0 : 최상위 Task 여부만 확인, 그 외 : 잠금 화면 상태도 확인
	public static synchronized boolean DisPlayModeCheck(Context cCxt, int nMode) {
		boolean bDisplayFlag = false;
		try {
			// getRunningTasks returns at most 7 tasks, with the most recent first.
			List<ActivityManager.RunningTaskInfo> infos = ((ActivityManager) cCxt
					.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(7);

			String strPackage = cCxt.getPackageName();
			// Only the first entry can set the flag, because after one mismatch nCnt is 1 and the
			// condition can never hold again; the result is whether the first task's top activity
			// belongs to this app's package.
			int nCnt = 0;
			for (ActivityManager.RunningTaskInfo runningTaskInfo : infos) {
				if ((runningTaskInfo.topActivity.getPackageName().trim().equals(strPackage)) && (nCnt == 0)) {
					bDisplayFlag = true;
					break;
				}
				nCnt++;
			}
			if (nMode == 0) {
				return bDisplayFlag;
			}

		} catch (Exception e) {
			// Any failure while listing tasks gives false, whatever nMode is.
			e.printStackTrace();
			return false;
		}

		// When nMode is not 0, a restricted-input keyguard forces false even with the app on top;
		// for example, app on top plus lock screen showing gives false.
		KeyguardManager km = (KeyguardManager) cCxt
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			bDisplayFlag = false;
		}

		return bDisplayFlag;
	}

	/** Service Running Check **/
	public static boolean isServiceRunning(Context cCtx) {
		ActivityManager cManager = (ActivityManager) cCtx.getSystemService(Activity.ACTIVITY_SERVICE);
		// The name must equal the service's fully qualified class name exactly; ServiceStart uses
		// this check but starts the service by an action string, so keep the two in step.
		String strServiceName = "cn.cyvotra.kr.withdingdong.service.IPCheckService";
		// Integer.MAX_VALUE lifts the count limit, so every running service is scanned until the
		// first match.
		for (ActivityManager.RunningServiceInfo runningServiceInfo : cManager.getRunningServices(Integer.MAX_VALUE)) {
			if (strServiceName.equals(runningServiceInfo.service.getClassName())) {
				return	true;
			}
		}
		return false;
	}

	// 휴대폰 해상도를 가져오는 메서드
	public static int getScreenWidth(Context cContext) {
		// cContext must be an Activity, because any other Context fails at the cast with
		// ClassCastException; getScreenHeight and getDensity below have the same requirement.
		DisplayMetrics cDisplayMetrics = new DisplayMetrics();
		((Activity) cContext).getWindowManager().getDefaultDisplay().getMetrics(cDisplayMetrics);

		return cDisplayMetrics.widthPixels;
	}

	// 휴대폰 해상도를 가져오는 메서드
	public static int getScreenHeight(Context cContext) {
		DisplayMetrics cDisplayMetrics = new DisplayMetrics();
		((Activity) cContext).getWindowManager().getDefaultDisplay().getMetrics(cDisplayMetrics);

		return cDisplayMetrics.heightPixels;
	}

	// 휴대폰 밀도를 가져오는 메서드
	public static float getDensity(Context cContext) {
		DisplayMetrics cDisplayMetrics = new DisplayMetrics();
		((Activity) cContext).getWindowManager().getDefaultDisplay().getMetrics(cDisplayMetrics);

		return cDisplayMetrics.density;
	}

	// SDK Version 14 이상 여부
	public static boolean getVersionCode() {
		// Build.VERSION.SDK holds the API level as text, so this returns true on API 14 and above;
		// it is a flag, not a version code.
		int nVersion = Integer.parseInt(Build.VERSION.SDK);
		return nVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/** Gps State **/
	public static boolean getGpsState(Context cContext) {
		boolean bGpsState = false;
		try {
			LocationManager cManager = (LocationManager) cContext
				.getSystemService(Context.LOCATION_SERVICE);

			// GPS Check
			bGpsState = cManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bGpsState;
	}

	/** Gps Network State **/
	public static boolean getGpsNetworkState(Context cContext) {
		boolean bGpsState = false;
		try {
			LocationManager cManager = (LocationManager) cContext
				.getSystemService(Context.LOCATION_SERVICE);

			// Network Provider Check
			bGpsState = cManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bGpsState;
	}

	/** Object  -> String 형 **/
	public static String getObjToStr(Object cObj) {
		String strValue = "";
		try {
			// Null input gives "".
			if (cObj != null) {
				try {
					// The Integer cast below runs only if toString itself throws.
					strValue = cObj.toString().trim();
				} catch (Exception e) {
					try {
						int nValue = (Integer) cObj;
						strValue = String.valueOf(nValue).trim();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				// A result that reads "null" after trimming (for example " null ") also becomes
				// "", so callers can't tell a literal "null" from a missing value.
				strValue = strValue.trim().equals("null") ? "" : strValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strValue;
	}

	/** String -> int형 **/
	public static int ParseInt(String strText) {
		int nValue = 0;
		try {
			if (strText == null || strText.trim().equals("")) {
				return nValue;
			}

			// Text with a dot goes through ParseDouble and is floored: "3.9" gives 3 and "-3.2"
			// gives -4; "1.5e10" gives Integer.MAX_VALUE because the cast saturates.
			if (strText.contains(".")) {
				Double dValue = ParseDouble(strText);
				nValue = (int) Math.floor(dValue);
			} else {
				// Without a dot, any text Integer.parseInt rejects ("abc", "12 ", "1e10", or
				// anything beyond int range) throws, is caught, and gives 0.
				nValue = Integer.parseInt(strText);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nValue;
	}

	/** String -> Double형 **/
	public static Double ParseDouble(String strText) {
		// Null, blank, or unparsable text gives 0.0, never null.
		Double dValue = 0d;
		try {
			if (strText == null || strText.trim().equals("")) {
				return dValue;
			}

			out("@@@====0=======ParseInt============>" + strText);
			dValue = Double.parseDouble(strText);
			out("@@@====1=======ParseInt============>" + dValue);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dValue;
	}

	/** DP => Pixel **/
	public static int getDpToPx(Context cCxt, int dp) {
		// applyDimension multiplies by the display density and the cast truncates: 10 dp at
		// density 1.5 gives 15, and 3 dp gives 4.5, which becomes 4.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, cCxt.getResources().getDisplayMetrics());
		return px;
	}
	
	/** TextView Color 변경 **/
	public static void setTextViewColorPartial(TextView tvText, String strFullText, String strSubText, int nColor) {
		// With the SPANNABLE buffer type, getText returns a Spannable, which lets the cast on the
		// next line succeed.
		tvText.setText(strFullText, TextView.BufferType.SPANNABLE);
		Spannable spannable = (Spannable) tvText.getText();
		// Only the first occurrence is coloured; for example, "Total 30" with sub "30" spans 6 to
		// 8. strSubText must occur in the text, otherwise nStart is -1 and setSpan rejects the
		// range.
		int nStart = strFullText.indexOf(strSubText);
		spannable.setSpan(new ForegroundColorSpan(nColor), nStart, nStart + strSubText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}


	/** 날짜 형식 변환 **/
	public static String changeDateFormat(String strInputDate) {
		try {
			// Input must begin with eight yyyyMMdd digits. Parsing is lenient by default, so
			// out-of-range fields roll over instead of failing, and on a parse failure the input
			// comes back unchanged.
			SimpleDateFormat cDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			Date cChangedDate = cDateFormat.parse(strInputDate);

			cDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
			strInputDate = cDateFormat.format(cChangedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strInputDate;
	}
	
	/** 한국어 날짜 형식 변환 **/
	public static String changeDateFormat_Korea(String strInputDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			Date changedDate = dateFormat.parse(strInputDate);
			
			// Same parse and fallback as changeDateFormat, only the output pattern differs.
			dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.getDefault());
			strInputDate = dateFormat.format(changedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strInputDate;
	}

	/** 날짜 -> Milli Seconds Time 변환 **/
	public static long getDateToMillis(int year, int month, int day) {
		// Month is zero-based (0 is January, so passing 1 means February); the time of day is
		// midnight in the default time zone.
		return new GregorianCalendar(year, month, day).getTimeInMillis();
	}

	/** 키보드 Show **/
	public static void showKeyboard(Context cContext, final View cView) {
		final InputMethodManager inputMethodManager = (InputMethodManager)cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is taken at once, but showSoftInput runs from the view's queue after a 100 ms
		// delay. SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		cView.requestFocus();
		cView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				inputMethodManager.showSoftInput(cView, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}

	/** 키보드 Hide **/
	public static void hideKeyboard(Context cContext, View cView) {
		InputMethodManager inputMethodManager = (InputMethodManager)cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so cView should be attached to a window when this is
		// called.
		inputMethodManager.hideSoftInputFromWindow(cView.getWindowToken(), 0);
	}

	/** 사용자 휴대폰 번호 구하기 **/
	public static String getCtnNo(Context context) {
    	TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    String strUsimPhoneNumber = telManager.getLine1Number();
	    String strPhoneNumber = "";
	    // Keeps the last 10 characters and prefixes "0"; for a 13-character "+82…" line number,
	    // that is substring(3, 13). A null or shorter number gives "".
	    if (strUsimPhoneNumber != null && strUsimPhoneNumber.length() >= 10) {
	    	strPhoneNumber = "0" + strUsimPhoneNumber.substring(strUsimPhoneNumber.length() - 10, strUsimPhoneNumber.length());
	    }
	    return strPhoneNumber;
	}
	
	// 이미지 표시
	public static void setImageUrl(Context cContext, ImageView cImageView, String strImagePath, int nDefaultImg) {
		// The same resource serves as both placeholder and error image.
		Glide	.with(cContext)
				.load(strImagePath)
				.placeholder(nDefaultImg)
				.error(nDefaultImg)
				.crossFade(100)			
				.listener (new RequestListener<String,GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
							Utils.out("1===Image Url Error==>" + e.toString());
							// Both listener methods return false, so Glide still applies the error
							// drawable or the 100 ms crossfade itself; the listener only passes
							// the exception to out.
							return false;
						}
	
						@Override
						public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							return false;
						}	
					})
					.into(cImageView);
	}
	
	
/************************************************
 * 서버로 보낼 HashMap<String, String> 형식의 데이터를 String 형식으로 변경
 * @param mapBody
 * @return
 ************************************************/
	public static String getRequestBody (HashMap<String, String> mapBody)
	{
		String strBody = "";
		try	{
			if (mapBody != null)	{
				// Relies on HashMap.toString's "{k1=v1, k2=v2}" form to produce "k1=v1&k2=v2".
				// Nothing is URL-encoded, so a key or value containing ", ", "{" or "}" is
				// rewritten too. Pair order follows the map's iteration order, and an empty map
				// gives "".
				strBody = mapBody.toString ();
				strBody = strBody.replace (", ", "&");
				strBody = strBody.replace ("{", "");
				strBody = strBody.replace ("}", "");
			}	} catch (Exception e)	{
				e.printStackTrace ();
		}

		return	strBody;
	}
	
/************************************************
 * HashMap<String, Object> 형식을 HashMap<String:String> 형식으로 변경
 * @param mapBaseData
 * @return
************************************************/
	public static HashMap<String, String> getMapValueString (HashMap<String, Object> mapBaseData)
	{
		// Returns a new map and leaves the input untouched; null input gives an empty map.
		HashMap<String, String> mapData = new HashMap<String, String> ();
		try	{
			if (mapBaseData != null)	{
				Iterator<String> cIterator = mapBaseData.keySet().iterator();
				while (cIterator.hasNext()) {
					String strKey = cIterator.next();
					// getObjToStr trims each value and turns null or "null" into "".
					String strValue = getObjToStr(mapBaseData.get(strKey));
					mapData.put(strKey, strValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return	mapData;
	}
	
/************************************************
 * 스트링 형식을 해쉬맵 형식으로 변경
 * @param strQueryString
 * @return
*************************************************/
	public static HashMap<String, String> getQueryToMap (String strQueryString)
	{
		HashMap<String, String> mapData = new LinkedHashMap<String, String> ();
		try	{
			// Null or blank input gives an empty map.
			if (strQueryString == null || strQueryString.trim().equals(""))	{
				return	mapData;
			}	

			// Each pair is split at its first "=" and both sides are URL-decoded as UTF-8. The
			// LinkedHashMap keeps input order, and a repeated key keeps its last value. A pair
			// with no "=" is a key with an empty value.
			String[] strToken_Query = strQueryString.split ("&");
			// split drops trailing empty pieces, but an inner "&&" yields an empty pair, which is
			// stored as key "" with value "".
			for (String strPair : strToken_Query)	{
				String[] strKeyValue = strPair.split ("=", 2);
				mapData.put(URLDecoder.decode(strKeyValue[0], "UTF-8"), strKeyValue.length > 1 ? URLDecoder.decode(strKeyValue[1], "UTF-8") : "");
			}
			
		} catch (Exception e) {
			// A malformed escape such as "%G1" makes URLDecoder throw; pairs decoded before it
			// stay in the returned map.
			e.printStackTrace();
		}
		
		return	mapData;
	}
	
/************************************************
 * 서버 데이터 특수문자("{""}") 변경을 통한 Json형식 변경
 * @param strText
 * @return
*************************************************/
	private static String toJson (String strText)
	{
		// Turns map-style text into JSON with every scalar quoted, e.g. "{a=1, b=2}" becomes
		// {"a":"1", "b":"2"}. The last three replacements unquote lists and rejoin objects inside
		// them, and any "=", ", " or brace inside a value is rewritten too.
		return	strText.replace("{", "{\"")
				.replace("}", "\"}")
				.replace(", ", "\", \"")
				.replace("=", "\":\"")
				.replace("\"[", "[")
				.replace("]\"", "]")
				.replace("}\", \"{", "}, {");
	}
	
	/**************************************************
	 * AndroidManifest.xml의 meta-data 정보를 읽는다.
	 * @param context
	 * @param metaKey
	 * @return
	**************************************************/
	public static String getMetaValue(Context context, String metaKey) {
	    Bundle metaData = null;
	    String apiKey = null;
	    // Null context or key gives null. So does a lookup failure, a missing meta-data bundle, or
	    // a missing key.
	    if(context == null || metaKey == null) {
	        return null;
	    }
	    
	    try 
	    {
	        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
	                context.getPackageName(), PackageManager.GET_META_DATA);
	        if (null != ai) {
	            metaData = ai.metaData;
	        }
	        if (null != metaData) {
	            // Bundle.getString returns null when the stored value is not a String, so a
	            // numeric meta-data value also yields null.
	            apiKey = metaData.getString(metaKey);
	        }
	    }
	    catch (PackageManager.NameNotFoundException e) 
	    {
	    	e.printStackTrace();
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
			
	    out("@===========API KEY===>" + apiKey);
				    
				    return apiKey;
	}
	
	
	/****************************************************
	 * Push 사용 시 타입별 이동 할 URL 반환
	 * @param strValue
	*****************************************************/
	public static String getTypeToUrl (String strValue)
	{
		String strUrl = "";
		if (strValue == null || strValue.trim().equals(""))	{
			return	strUrl;
		}
		
		HashMap<String, Object> mapData = null;
		try	{
			// If the call throws, or returns something that isn't a HashMap, the exception is
			// caught and mapData stays null, so the result is "".
			mapData = (HashMap<String, Object>) JtoM.JsonToMap (strValue);
		} catch (Exception e)	{
			e.printStackTrace ();
		}

		if (mapData != null)	{
			String strType = getObjToStr(mapData.get(DataKey.TP));
			String strID = getObjToStr(mapData.get(DataKey.ID));
			// An empty "tp" names no page, as an empty value does.
			if (strType.equals(""))	{
				return	strUrl;
			}
			
			// The first character of "tp" picks the group and the whole code picks the page. A
			// non-digit first character parses to 0 and so falls into case 0. A code whose letter
			// matches no branch leaves just WEB_BASE_URL.
			String strFirstType = strType.substring(0, 1);
			int nFirstType = ParseInt(strFirstType);

			strUrl = DingDongURL.WEB_BASE_URL;
			// Cases 0 and 5 ignore the letter. First digits 8 and 9 reach default and keep only
			// WEB_BASE_URL. Example: type "2B" with id "7" appends
			// "eventnsale/detail.do?eventId=7".
			switch (nFirstType)	{
				case		0:
					// strID is appended without URL-encoding, and a missing id leaves an empty
					// parameter such as "orderNo=".
					strUrl += "orderhistory/coupon/couponDetail.do?orderNo=" + strID;
					break;
				case		1:
					// Only 1A and 1E open a delivery detail; every other code starting with 1,
					// even "1AB", opens the order-history main page, so case 1 always adds a path.
					if (strType.trim().equals("1A") || strType.trim().equals("1E"))	{
						strUrl += "orderhistory/deliveryDetail.do?orderNo=" + strID;
					}
					else	{
						strUrl += "orderhistory/main.do";
					}
					break;
				case		2:
					if (strType.trim().equals("2A"))	{
						strUrl += "eventnsale/main.do";
					} else if (strType.trim().equals("2B"))	{
						strUrl += "eventnsale/detail.do?eventId=" + strID;
					}
					break;
				case		3:
					if (strType.trim().equals("3A"))	{
						strUrl += "servicecenter/notice/main.do";
					} else if (strType.trim().equals("3B"))	{
						strUrl += "smartTour/main.do";
					}
					break;
				case		4:
					if (strType.trim().equals("4A"))	{
						strUrl += "mall/delivery/category/main.do";
					} else if (strType.trim().equals("4B"))	{
						strUrl += "mall/delivery/detail/main.do?productCode=" + strID;
					} else if (strType.trim().equals("4C"))	{
						strUrl += "mall/coupon/detail/main.do?productCode=" + strID;
					}
					break;
				case		5:
					strUrl += "shop/detail/main.do?shopCode=" + strID;
					break;
				case		6:
					if (strType.trim().equals("6A"))	{
						strUrl += "theme/main.do";
					} else if (strType.trim().equals("6B"))	{
						strUrl += "theme/detail.do?themeId=" + strID;
					}
					break;	
				case	7:
					if (strType.trim().equals("7A"))	{
						strUrl += "mall/coupon/detail/main.do?productCode=" + strID + "&viewType=3";
					}
					else if (strType.trim().equals("7B"))	{
						strUrl += "mall/delivery/detail/main.do?productCode=" + strID + "&viewType=3";
					}
					else if (strType.trim().equals("7C"))	{
						// 7C and 7D open the same page.
						strUrl += "smartTour/main.do";
					}
					else if (strType.trim().equals("7D"))	{
						strUrl += "smartTour/main.do";
					}
					else if (strType.trim().equals("7E"))	{
						strUrl += "servicecenter/inquiry.do";
					}
					break;
				default:	break;
			}
		}		

		return	strUrl;
	}

	/**************************************************
	 * Service Start
	 **************************************************/
	public static void ServiceStart(Context cCxt) {
		out("1============Service Check Before======================>");
		if (!Utils.isServiceRunning(cCxt)) {
			out("2============Service Start Method======================>");
			// The intent names an action plus this app's package, so it resolves only to a service
			// in this package whose intent filter declares that action.
			Intent cIntService = new Intent("withdingdong.service.IPCheckService");
			cIntService.setPackage(cCxt.getPackageName());
			cCxt.startService(cIntService);
		}
	}

	// **************************************************************************************
	// ## 데이터 파일 제어 Method (입력 처리)
	// **************************************************************************************
	public static SharedPreferences getHandle(Context cContext) {
		// The first Context seen opens "setting" in private mode. That instance is cached and
		// reused for every later call, whatever Context is passed.
		if (m_cDataFile == null) {
			m_cDataFile = cContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		}
		
		return m_cDataFile;
	}
	
	/** Distance 값 저장 **/
	public static void saveDistance(Context cContext, int[] nValue) {
		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		// nValue must hold at least six entries, as min/max pairs for ab, bc and ca; a shorter
		// array throws before commit, so nothing is written.
		cSave.putInt("min_ab", nValue[0]);
		cSave.putInt("max_ab", nValue[1]);
		cSave.putInt("min_bc", nValue[2]);
		cSave.putInt("max_bc", nValue[3]);
		cSave.putInt("min_ca", nValue[4]);
		cSave.putInt("max_ca", nValue[5]);
		cSave.commit();
	}

	/** Distance 값 로드 **/
	public static int[] loadDistance(Context cContext) {
		// Returns the same order saveDistance writes. Each key falls back on its own (11 for min,
		// 28 for max), so a partial store mixes saved and default values.
		int[] nValue = new int[] {
			getHandle(cContext).getInt("min_ab", 11),
			getHandle(cContext).getInt("max_ab", 28),
			getHandle(cContext).getInt("min_bc", 11),
			getHandle(cContext).getInt("max_bc", 28),
			getHandle(cContext).getInt("min_ca", 11),
			getHandle(cContext).getInt("max_ca", 28),
		};

		return nValue;
	}
	
	/** SvcTM 값 저장 **/
	public static void saveSvcTM(Context cContext, int nValue) {
		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		// The int is widened and stored as a long to match loadSvcTM's getLong, which would throw
		// ClassCastException on a value stored with putInt.
		cSave.putLong("svctm", nValue);
		cSave.commit();
	}

	/** SvcTM 값 로드 **/
	public static long loadSvcTM(Context cContext) {
		// Returns 2 * 1000 = 2000 when nothing has been saved.
		return getHandle(cContext).getLong("svctm", 2 * 1000);
	}
	
	/** Local의 Push ID 값을 저장 **/
	public static void savePNS_ID(Context cContext, String strValue) {
		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		cSave.putString("pns_id", strValue);
		cSave.commit();
	}

	/** Local의 Push ID 값을 로드 **/
	public static String loadPNS_ID(Context cContext) {
		return getHandle(cContext).getString("pns_id", "");
	}
	

	public static void out (String strLog)	{
	}
	
	/** Local의 Uno 값을 저장 **/
	public static void saveUno(Context cContext, String strValue) {
		// Null is stored as "". The other string setters pass null straight to putString, which
		// removes the key, so their loaders then return the default.
		strValue = strValue == null ? "" : strValue; 

		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		cSave.putString("uno", strValue);
		cSave.commit();
	}

	/** Local의 Uno 값을 로드 **/
	public static String loadUno(Context cContext) {
		return getHandle(cContext).getString("uno", "");
	}
	
	/** Local의 AccessToken 값을 저장 **/
	public static void saveAccessToken(Context cContext, String strValue) {
		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		cSave.putString("accesstoken", strValue);
		cSave.commit();
	}

	/** Local의 AccessToken 값을 로드 **/
	public static String loadAccessToken(Context cContext) {
		return getHandle(cContext).getString("accesstoken", "");
	}

	/** 위치기반 서비스 동의 유무 값 저장 **/
	public static void savePositionAgree(Context cContext, boolean bValue) {
		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		cSave.putBoolean("position_agree", bValue);
		cSave.commit();
	}
	
	/** 위치기반 서비스 동의 유무 값 로드 **/
	public static boolean loadPositionAgree(Context cContext) {
		return getHandle(cContext).getBoolean("position_agree", false);
	}
	

	/** 위도 값을 저장 **/
	public synchronized static void saveLatitude(Context cContext, Double dValue) {
		String strValue = "";
		try {
			// Double.toString gives text such as "12.5". A null Double throws on unboxing, the
			// catch leaves "", and "" is stored.
			strValue = Double.toString(dValue); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		cSave.putString("latitude", strValue);
		cSave.commit();
	}

	/** 위도 값을 로드 **/
	public synchronized static String loadLatitude(Context cContext) {
		return getHandle(cContext).getString("latitude", "");
	}
	
	/** 경도 값을 저장 **/
	public static void saveLongitude(Context cContext, Double dValue) {
		String strValue = "";
		try {
			strValue = Double.toString(dValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		cSave.putString("longitude", strValue);
		cSave.commit();
	}
	
	/** 경도 값을 로드 **/
	public static String loadLongitude(Context cContext) {
		return getHandle(cContext).getString("longitude", "");
	}
	
	/** 한국어 국가 틍록 설정 값 저장 **/
	public static void saveCountryCode(Context cContext, String strValue) {
		// Saved under its own key, separate from the previous code kept by saveBeforeCountryCode.
		// Both loaders return "BZ01" when nothing is saved.
		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		cSave.putString("korea_country_code", strValue);
		cSave.commit();
	}

	/** 한국어 국가 틍록 설정 값 Get **/
	public static String loadCountryCode(Context cContext) {
		return getHandle(cContext).getString("korea_country_code", "BZ01");	//default 국가 코드
	}

	/** 한국어 국가 틍록 설정 값 저장 **/
	public static void saveBeforeCountryCode(Context cContext, String strValue) {
		SharedPreferences.Editor cSave = getHandle(cContext).edit();
		cSave.putString("before_korea_country_code", strValue);
		cSave.commit();
	}

	/** 한국어 국가 틍록 설정 값 Get **/
	public static String loadBeforeCountryCode(Context cContext) {
		return getHandle(cContext).getString("before_korea_country_code", "BZ01");	//default 국가 코드
	}
}
