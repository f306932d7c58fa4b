/*
 * Receives Baidu Cloud Push callbacks and mostly just logs them through Utils.out. Two callbacks
 * act: a successful bind stores the channel id and posts it with uno, access token, platform and
 * device id to the app server, and a notification click hands its custom content either to the
 * running app by broadcast or to a fresh launch of the app, depending on Utils.DisPlayModeCheck.
 * The Volley listeners are instance fields, so each receiver instance posts with its own pair of
 * them.
 */
package cn.cyvotra.kr.withdingdong.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.cyvotra.kr.withdingdong.network.DataKey;
import cn.cyvotra.kr.withdingdong.network.DingDongURL;
import cn.cyvotra.kr.withdingdong.util.JtoM;
import cn.cyvotra.kr.withdingdong.util.ShareValue;
import cn.cyvotra.kr.withdingdong.util.Utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.navercorp.volleyextensions.volleyer.Volleyer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。 onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 */
public class MyPushMessageReceiver extends PushMessageReceiver
{
	/**
	 * 调用PushManager.startWork后的callback。绑定成功时保存channel id并发送到服务端。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId)
	{
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId="
				+ channelId + " requestId=" + requestId;
		Utils.out("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

		Utils.out("* Push onBind : " + responseString);

		// Only errorCode 0 counts as success; any other code skips both the save and the server
		// post but still reaches updateContent.
		if (errorCode == 0)
		{
			Utils.out("******* Bind Success ******** ");
			
			 // Saved before the request goes out, so the id is kept locally even when the post
			 // fails.
			 Utils.savePNS_ID(context, channelId);
			
			// The channel id reaches the server as the pnsToken field.
			RequestPnsInfo(context, channelId);
		}

		updateContent(context, responseString);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString)
	{
		String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
		Utils.out("* onMessage : " + messageString);
		Utils.out("1-0=="+"onMessage===>"+message);
		Utils.out("1-1=="+"ContentString===>"+customContentString);
		// 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString))
		{
			JSONObject customJson = null;
			try
			{
				// Content that is not valid JSON throws here and is only printed; the method still
				// goes on to updateContent.
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey"))
				{
					myvalue = customJson.getString("mykey");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		updateContent(context, messageString);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString)
	{
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Utils.out("* onNotificationClicked : " + notifyString);
		
		// Null and blank custom content are both ignored, so a notification without custom content
		// leads to no broadcast and no launch.
		if (customContentString != null)
		{
			try
			{
				if (!customContentString.trim().equals(""))
				{
					Utils.out("1================Noti Click================="+customContentString);
					
					// If the check is true the content is sent as a broadcast with action
					// BR_ACTION_NOTI_SEND; otherwise the app is started through its launch intent
					// carrying the same extra.
					if (Utils.DisPlayModeCheck(context, 0))
					{
						Utils.out("2================Noti Click=======DingDong ON =========="+"\n"+customContentString);
						Intent cInt = new Intent();
						cInt.setAction(ShareValue.BR_ACTION_NOTI_SEND);
						cInt.putExtra(ShareValue.ACTION_NOTIFICATION, customContentString);
						context.sendBroadcast(cInt);
					}
					else
					{
						Utils.out("3================Noti Click=======DingDong OFF=========="+"\n"+customContentString);
						// getLaunchIntentForPackage returns null when the package has no launcher
						// entry; putExtra then throws and the catch below only prints the trace.
						Intent cInt = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
						// The custom content string is passed unparsed under ACTION_NOTIFICATION,
						// the same as in the broadcast branch.
						cInt.putExtra(ShareValue.ACTION_NOTIFICATION, customContentString);
						context.startActivity(cInt);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString)
	{
		String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description
				+ "\" customContent=" + customContentString;
		// Arrival is only logged; nothing is forwarded or launched from here.
		Utils.out("* onNotificationArrived : " + notifyString);

		Utils.out("0-1=="+"onNoti===title===>" + title);
		Utils.out("0-2=="+"onNoti===description===>" + description);
		Utils.out("0-3=="+"onNoti===customContentString===>" + customContentString);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId)
	{
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
				+ failTags + " requestId=" + requestId;
		Utils.out("* onSetTags : " + responseString);

		updateContent(context, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId)
	{
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
				+ failTags + " requestId=" + requestId;
		Utils.out("* onDelTags : " + responseString);

		updateContent(context, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId)
	{
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Utils.out("* onListTags : " + responseString);

		updateContent(context, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId)
	{
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Utils.out("* onUnbind : " + responseString);

		// A successful unbind is only logged; the channel id saved by onBind is left in place.
		if (errorCode == 0)
		{
			Utils.out("**** onUnbind ****");
		}
		updateContent(context, responseString);
	}

	/**
	 * Shared by the bind, message, tag and unbind callbacks; it only writes two log lines.
	 */
	private void updateContent(Context context, String content)
	{
		Log.d(TAG, "updateContent");

		Utils.out("**** updateContent ****");
	}

	/**
	 * Sends the push channel id together with uno, access token, platform and device id to the PNS
	 * settings endpoint. The map becomes the request text through Utils.getRequestBody; the reply
	 * goes to m_cResponse and failures to m_cErrorListener, both of which only log. Called from
	 * onBind after the id is saved.
	 */
	void RequestPnsInfo(Context cContext, String strChannelID)
	{
		HashMap<String, String> mapBody = new HashMap<String, String>();
		mapBody.put(DataKey.UNO, Utils.loadUno(cContext));
		mapBody.put(DataKey.ACCESSTOKEN, Utils.loadAccessToken(cContext));
		// A fixed value from ShareValue rather than anything read from the device.
		mapBody.put(DataKey.PLATFORM, ShareValue.ANDROID);
		mapBody.put(DataKey.DEVICEID, Utils.getDeviceId(cContext));
		mapBody.put(DataKey.PNSTOKEN, strChannelID);

		String strBody = Utils.getRequestBody(mapBody);

		Utils.out("1====="+"PNS====DEVICE ID=>"+Utils.getDeviceId(cContext));
		Utils.out("@@=0==PNS======Net Url===========>\n" + DingDongURL.getURL(DingDongURL.SVR_PNS_INFO));

		// Volley runs the request asynchronously, so the listeners fire after this method, and
		// possibly onBind, has returned.
		Volleyer.volleyer().post(DingDongURL.getURL(DingDongURL.SVR_PNS_INFO)).withBody(strBody)
				.withListener(m_cResponse)
				.withErrorListener(m_cErrorListener)
				.execute();

	}

	// 통신 리스너
	private Response.Listener<String> m_cResponse = new Response.Listener<String>()
	{
		@Override
		public void onResponse(String response)
		{
			Utils.out("0============onResponse============>" + response);

			try
			{
				// Expects a JSON object whose header object holds rt and rtMsg; any other shape
				// throws inside the try and is only printed.
				HashMap<String, Object> mapResData = (HashMap<String, Object>) JtoM.JsonToMap(response);

				HashMap<String, Object> mapHeader = (HashMap<String, Object>) mapResData.get(DataKey.HEADER);

				String strResultCode = Utils.getObjToStr(mapHeader.get(DataKey.RT));
				String strResultMessage = Utils.getObjToStr(mapHeader.get(DataKey.RTMSG));

				// A code other than SUCCESS_CODE produces no log line beyond the raw response
				// above.
				if (strResultCode.equals(ShareValue.SUCCESS_CODE))
				{
					Utils.out("1========PNS====onResponse=====SUCCESS=======>");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	// 통신 리스너
	private Response.ErrorListener m_cErrorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError cError)
		{
			// Logs the error and, when the server answered, its status code and body field;
			// nothing is retried.
			if (cError != null)
			{
				try
				{
					Utils.out("0=======MyPushMsg=====Error============>" + cError.toString());

					if (cError.networkResponse != null)
					{
						Utils.out("1=======MyPushMsg=====Error============>" + cError.networkResponse.statusCode);
						Utils.out("2=======MyPushMsg=====Error============>" + cError.networkResponse.data);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};
}
