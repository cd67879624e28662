/*
 * Fallback for older platforms that fills the compat builder's base Notification in place with
 * title, text and content intent, then returns that same object.
 */
package com.lenovo.artlock.update.compat;

import android.app.Notification;

class LegacyNotificationImpl implements NotificationImpl {

	@Override
	public Notification build(NotificationCompat.Builder builder) {

		Notification notification = builder.notification;

		notification.setLatestEventInfo(builder.context, builder.contentTitle,
				builder.contentText, builder.contentIntent);
		// Any positive priority sets the high-priority flag, while zero or negative leaves flags
		// unchanged; progress, actions and styles are not applied on this path.
		if (builder.priority > 0) {
			notification.flags |= Notification.FLAG_HIGH_PRIORITY;
		}
		return notification;
	}
}
