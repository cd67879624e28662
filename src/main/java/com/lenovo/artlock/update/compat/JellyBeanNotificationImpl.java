/*
 * Builds a notification through the platform Notification.Builder by copying the compat builder's
 * fields into a PlatformNotificationBuilder, adding its actions and then applying at most one
 * expanded style. Unlike the legacy path, it carries progress, actions, priority, sub text and the
 * large icon over to the platform notification.
 */
package com.lenovo.artlock.update.compat;

import android.app.Notification;

class JellyBeanNotificationImpl implements NotificationImpl {

	@Override
	public Notification build(NotificationCompat.Builder builder) {

		PlatformNotificationBuilder jellyBeanBuilder = new PlatformNotificationBuilder(
				builder.context, builder.notification, builder.contentTitle,
				builder.contentText, builder.contentInfo, builder.tickerView,
				builder.number, builder.contentIntent,
				builder.fullScreenIntent, builder.largeIcon,
				builder.progressMax, builder.progress,
				builder.progressIndeterminate, builder.usesChronometer,
				builder.priority, builder.subText);
		// Actions are added in list order; the loop expects builder.actions to be non-null.
		for (NotificationCompat.Action action : builder.actions) {
			jellyBeanBuilder.addAction(action.icon, action.title,
					action.actionIntent);
		}

		// Styles are matched by their subclass; a null style, or one of any other type, leaves the
		// plain notification layout.
		if (builder.style != null) {
			if (builder.style instanceof NotificationCompat.BigTextStyle) {
				NotificationCompat.BigTextStyle style = (NotificationCompat.BigTextStyle) builder.style;
				jellyBeanBuilder.addBigTextStyle(style.bigContentTitle,
						style.showSummary, style.summaryText, style.bigText);
			} else if (builder.style instanceof NotificationCompat.InboxStyle) {
				NotificationCompat.InboxStyle style = (NotificationCompat.InboxStyle) builder.style;
				jellyBeanBuilder
						.addInboxStyle(style.bigContentTitle,
								style.showSummary, style.summaryText,
								style.lines);
			} else if (builder.style instanceof NotificationCompat.BigPictureStyle) {
				NotificationCompat.BigPictureStyle style = (NotificationCompat.BigPictureStyle) builder.style;
				jellyBeanBuilder
						.addBigPictureStyle(style.bigContentTitle,
								style.showSummary, style.summaryText,
								style.bigPicture, style.bigLargeIcon,
								style.showBigLargeIcon);
			}
		}
		// Each style was created around the same platform builder, so building here includes
		// whichever style was applied above.
		return jellyBeanBuilder.build();
	}
}
