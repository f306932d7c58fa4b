/*
 * Chooses base addresses for the app server and the web pages by comparing Utils.isDev(), trimmed,
 * with three server-mode constants, and builds endpoint addresses from them. getURL appends a
 * fixed context path and a relative endpoint constant to the server base; WEB_BASE_URL does the
 * same for web pages, but only once, when the class is initialized.
 */
package cn.cyvotra.kr.withdingdong.network;

import cn.cyvotra.kr.withdingdong.util.Utils;

public class DingDongURL
{
    public static final int WEB    = 1;
    public static final int SERVER = 0;

	private static final String URL_SSL 						= "https://api.service.example/";
    public static final String WEB_URL_SSL 						= "https://m.service.example/";

    private static final String URL_STAGING 					= "http://tbm.service.example/";
	private static final String URL 							= "http://dev-api.service.example/";

	public static final String WEB_LOGIN                        = "login.do";
	public static final String WEB_LOGOUT                       = "logout.do";
    public static final String WEB_MAIN                         = "main.do";

    /////////////////////////////////////////////////////////////////////
    /// Japan Server
    /////////////////////////////////////////////////////////////////////
    private static final String URL_SSL_JAPAN 					= "https://jpapi.service.example/";
    public static final String WEB_URL_SSL_JAPAN 				= "https://jpm.service.example/";
    private static final String URL_STAGING_JAPAN 				= "http://tbjpm.service.example/";

	/**
	 * Computed during class initialization, so it keeps the server mode seen when DingDongURL is
	 * first used.
	 */
	public static     String WEB_BASE_URL                       = getBaseUrl(WEB) + "ddg-cn-front/";
	/**
	 * Requested directly with a GET by IPCheckService, outside the server base; its reply is read
	 * for the countryCode field.
	 */
	public static final String IPCHECK_URL						= "https://pro.ip-api.com/json/?key=YOUR_IP_API_KEY";


	public static final String SVR_INTRO 						= "intro";
	public static final String SVR_LOGGING_INFO 				= "management/logging/deviceinfo";

	public static final String SVR_PNS_DETAIL                   = "my/pns/detail";

    public static final String SVR_PROFILE_PHOTO                = "my/profile/image";

    public static final String SVR_REVIEW_PHOTO                 = "/review/image";

    public static final String SVR_PNS_INFO                     = "setting/pns";

	public static String getURL(String strSvr)
	{
		// Example: getURL(SVR_PNS_INFO) gives the server base, then ddg-cn-sp/, then setting/pns;
		// with an empty base the result is only those two parts.
		return getBaseUrl(SERVER) + "ddg-cn-sp/" + strSvr;
	}

	public static String getBaseUrl(int nType)
	{
		// Stays empty when the mode matches none of the three constants.
		String strTargetURL = "";

		if (Utils.isDev().trim().equals(Utils.SERVER_COMMERCE))
		{
			strTargetURL = URL_SSL;

			if (nType == WEB)
				strTargetURL = WEB_URL_SSL;
		}
		else if(Utils.isDev().trim().equals(Utils.SERVER_STAGING))
		{
            strTargetURL = URL_STAGING;
		}
		else if (Utils.isDev().trim().equals(Utils.SERVER_DEVELOPMENT))
		{
			strTargetURL = URL;
		}

		return strTargetURL;
	}
}
