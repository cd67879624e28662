package com.lenovo.artlock.update.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Wraps {@link android.app.Notification.Builder} so it can be used on JellyBean
 * and above.
 */
class PlatformNotificationBuilder {
	/**
	 * Created once in the constructor. The add methods attach to it, and build() reads its current
	 * state.
	 */
	private Notification.Builder builder;

	/**
	 * Instantiates a new notification builder.
	 * 
	 * @param context
	 *            the context
	 * @param n
	 *            the base notification
	 * @param contentTitle
	 *            the content title
	 * @param contentText
	 *            the content text
	 * @param contentInfo
	 *            the content info
	 * @param tickerView
	 *            the ticker view
	 * @param number
	 *            the number
	 * @param contentIntent
	 *            the content intent
	 * @param fullScreenIntent
	 *            the full screen intent
	 * @param largeIcon
	 *            the large icon
	 * @param progressMax
	 *            the progress max
	 * @param progress
	 *            the progress
	 * @param progressIndeterminate
	 *            the progress indeterminate
	 * @param useChronometer
	 *            the use chronometer
	 * @param priority
	 *            the priority
	 * @param subText
	 *            the sub text
	 */
	public PlatformNotificationBuilder(Context context, Notification n,
			CharSequence contentTitle, CharSequence contentText,
			CharSequence contentInfo, RemoteViews tickerView, int number,
			PendingIntent contentIntent, PendingIntent fullScreenIntent,
			Bitmap largeIcon, int progressMax, int progress,
			boolean progressIndeterminate, boolean useChronometer,
			int priority, CharSequence subText) {

		// Ongoing, only-alert-once and auto-cancel are taken from the flag bits of n.
		// FLAG_HIGH_PRIORITY decides whether the full-screen intent is treated as urgent. n must
		// be non-null.
		builder = new Notification.Builder(context).setWhen(n.when)
				.setSmallIcon(n.icon, n.iconLevel).setContent(n.contentView)
				.setTicker(n.tickerText, tickerView)
				.setSound(n.sound, n.audioStreamType).setVibrate(n.vibrate)
				.setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
				.setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
				.setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
				.setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
				.setDefaults(n.defaults).setContentTitle(contentTitle)
				.setContentText(contentText).setSubText(subText)
				.setContentInfo(contentInfo).setContentIntent(contentIntent)
				.setDeleteIntent(n.deleteIntent)
				.setFullScreenIntent(fullScreenIntent,
						(n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
				.setLargeIcon(largeIcon).setNumber(number)
				.setUsesChronometer(useChronometer).setPriority(priority)
				.setProgress(progressMax, progress, progressIndeterminate);
	}

	/**
	 * Builds the notification.
	 * 
	 * @return the notification
	 */
	public Notification build() {
		// Each call builds from whatever has been set so far, including any style or action added
		// after construction.
		return builder.build();
	}

	/**
	 * Adds the action.
	 * 
	 * @param icon
	 *            the icon
	 * @param title
	 *            the title
	 * @param intent
	 *            the intent
	 */
	public void addAction(int icon, CharSequence title, PendingIntent intent) {
		// Actions accumulate in call order.
		builder.addAction(icon, title, intent);
	}

	/**
	 * Adds the big picture style.
	 * 
	 * @param bigContentTitle
	 *            the big content title
	 * @param showSummary
	 *            the show summary
	 * @param summaryText
	 *            the summary text
	 * @param bigPicture
	 *            the big picture
	 * @param bigLargeIcon
	 *            the big large icon
	 * @param showBigLargeIcon
	 *            the show big large icon
	 */
	public void addBigPictureStyle(CharSequence bigContentTitle,
			boolean showSummary, CharSequence summaryText, Bitmap bigPicture,
			Bitmap bigLargeIcon, boolean showBigLargeIcon) {

		// Creating a style with the builder attaches it to that builder, so the local object need
		// not be returned. A later add-style call replaces this one.
		Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder)
				.setBigContentTitle(bigContentTitle).bigPicture(bigPicture);

		// The expanded large icon is set only when requested. Otherwise it stays unset.
		if (showBigLargeIcon) {
			style.bigLargeIcon(bigLargeIcon);
		}

		// Summary text is applied only when showSummary is true. Otherwise summaryText is ignored.
		if (showSummary) {
			style.setSummaryText(summaryText);
		}
	}

	/**
	 * Adds the big text style.
	 * 
	 * @param bigContentTitle
	 *            the big content title
	 * @param showSummary
	 *            the show summary
	 * @param summaryText
	 *            the summary text
	 * @param bigText
	 *            the big text
	 */
	public void addBigTextStyle(CharSequence bigContentTitle,
			boolean showSummary, CharSequence summaryText, CharSequence bigText) {

		Notification.BigTextStyle style = new Notification.BigTextStyle(builder).setBigContentTitle(
				bigContentTitle).bigText(bigText);

		if (showSummary) {
			style.setSummaryText(summaryText);
		}
	}

	/**
	 * Adds the inbox style.
	 * 
	 * @param bigContentTitle
	 *            the big content title
	 * @param showSummary
	 *            the show summary
	 * @param summaryText
	 *            the summary text
	 * @param lines
	 *            the lines
	 */
	public void addInboxStyle(CharSequence bigContentTitle,
			boolean showSummary, CharSequence summaryText,
			ArrayList<CharSequence> lines) {

		Notification.InboxStyle style = new Notification.InboxStyle(builder).setBigContentTitle(
				bigContentTitle);

		if (showSummary) {
			style.setSummaryText(summaryText);
		}

		// Lines are added in list order. A null list throws here.
		for (CharSequence line : lines) {
			style.addLine(line);
		}
	}

}
