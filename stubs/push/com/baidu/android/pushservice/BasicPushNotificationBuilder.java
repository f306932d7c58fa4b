/*
 * STAND-IN for the push cloud SDK's notification builder (see PushMessageReceiver). It keeps the
 * status bar icon that the app sets; no cloud notification is shown on this host.
 */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {
	int mStatusbarIcon;

	public void setStatusbarIcon(int icon) {
		mStatusbarIcon = icon;
	}
}
