/*
 * Notification listener service that logs each status bar notification posted ("open-----") and
 * removed ("shut-----") under the tag "dev", using the notification's toString.
 * @SuppressLint("NewApi") hides lint's API-level warnings for it.
 */
package com.example.ZhongxingLib.utils;

import android.annotation.SuppressLint;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.calrolix.ffb.desnutilslib.util.LogUtil;

@SuppressLint("NewApi")
public class NotificationCollectorService extends NotificationListenerService {

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		LogUtil.log("dev", "open-----"+sbn.toString());
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		LogUtil.log("dev", "shut-----"+sbn.toString());
	}
}
