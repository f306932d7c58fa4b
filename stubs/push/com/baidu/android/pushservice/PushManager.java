/*
 * STAND-IN for the push cloud SDK's PushManager (see PushMessageReceiver). startWork binds
 * locally: a non-empty key gets errorCode 0 with a channel id and a user id computed from the key
 * and the app's package; an empty or missing key gets a non-zero errorCode. The result reaches
 * the app's receiver as a broadcast, which PushMessageReceiver.onReceive turns into onBind.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {
	public static final int ERROR_NO_API_KEY = 10001;

	private static final AtomicInteger sRequestId = new AtomicInteger();

	public static void startWork(Context context, int loginValue, String apiKey) {
		String packageName = context.getPackageName();
		Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(packageName);
		intent.putExtra(PushMessageReceiver.EXTRA_EVENT, PushMessageReceiver.EVENT_BIND);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, packageName);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(sRequestId.incrementAndGet()));
		if (apiKey == null || apiKey.trim().length() == 0) {
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
		} else {
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
			intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, idOf("user", apiKey, packageName));
			intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, idOf("channel", apiKey, packageName));
		}
		context.sendBroadcast(intent);
	}

	static String idOf(String kind, String apiKey, String packageName) {
		UUID uuid = UUID.nameUUIDFromBytes((kind + ":" + apiKey + ":" + packageName).getBytes());
		return Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
	}
}
