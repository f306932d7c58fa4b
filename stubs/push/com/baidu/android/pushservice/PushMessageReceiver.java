/*
 * STAND-IN for the push cloud SDK (com.baidu.android.pushservice), which no registry serves.
 * Only the members that the app calls are here. There is no push cloud on this host: events
 * arrive as local broadcasts of ACTION to the app's own receiver (PushManager.startWork sends the
 * bind result; anything else that the cloud would deliver can be sent the same way), and
 * onReceive turns each into its callback.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = "PushMessageReceiver";

	public static final String ACTION = "com.baidu.android.pushservice.STAND_IN_EVENT";
	public static final String EXTRA_EVENT = "event";
	public static final String EVENT_BIND = "bind";
	public static final String EVENT_MESSAGE = "message";
	public static final String EVENT_ARRIVED = "arrived";
	public static final String EVENT_CLICKED = "clicked";
	public static final String EVENT_SET_TAGS = "setTags";
	public static final String EVENT_DEL_TAGS = "delTags";
	public static final String EVENT_LIST_TAGS = "listTags";
	public static final String EVENT_UNBIND = "unbind";

	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_APP_ID = "appid";
	public static final String EXTRA_USER_ID = "userId";
	public static final String EXTRA_CHANNEL_ID = "channelId";
	public static final String EXTRA_REQUEST_ID = "requestId";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CUSTOM_CONTENT = "customContent";
	public static final String EXTRA_SUCCESS_TAGS = "successTags";
	public static final String EXTRA_FAIL_TAGS = "failTags";
	public static final String EXTRA_TAGS = "tags";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String event = intent.getStringExtra(EXTRA_EVENT);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
		if (EVENT_BIND.equals(event)) {
			onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
					intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
		} else if (EVENT_MESSAGE.equals(event)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (EVENT_ARRIVED.equals(event) || EVENT_CLICKED.equals(event)) {
			String title = intent.getStringExtra(EXTRA_TITLE);
			String description = intent.getStringExtra(EXTRA_DESCRIPTION);
			String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
			if (EVENT_ARRIVED.equals(event)) onNotificationArrived(context, title, description, customContent);
			else onNotificationClicked(context, title, description, customContent);
		} else if (EVENT_SET_TAGS.equals(event)) {
			onSetTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
					intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
		} else if (EVENT_DEL_TAGS.equals(event)) {
			onDelTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
					intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
		} else if (EVENT_LIST_TAGS.equals(event)) {
			onListTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS), requestId);
		} else if (EVENT_UNBIND.equals(event)) {
			onUnbind(context, errorCode, requestId);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

	public abstract void onSetTags(Context context, int errorCode, java.util.List<String> sucessTags, java.util.List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, java.util.List<String> sucessTags, java.util.List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, java.util.List<String> tags, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);
}
