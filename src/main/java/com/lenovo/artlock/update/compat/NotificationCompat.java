/*
 * Version-dispatching notification builder. Builder only records values, and build passes the
 * whole builder to one NotificationImpl chosen when the class loads: JellyBeanNotificationImpl
 * from API 16 and LegacyNotificationImpl below it. The builder and style fields are
 * package-private, so only code in this package can read them.
 */
package com.lenovo.artlock.update.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Builds notifications through the impl that fits the platform version.
 */
public class NotificationCompat {

	static final NotificationImpl IMPL;

	static {
		// SDK_INT is read once, when the class is initialized, and the final IMPL never changes
		// afterwards.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			IMPL = new JellyBeanNotificationImpl();
		} else {
			IMPL = new LegacyNotificationImpl();
		}
	}

	/**
	 * Icon, ticker, time, defaults and flags go into the base notification; the rest is kept in
	 * fields for the impls.
	 */
	public static class Builder {
		Context context;
		/**
		 * The notification is created together with the builder. setAutoCancel, setTicker,
		 * setSmallIcon, setWhen and setDefaults write into it at once instead of into separate
		 * fields.
		 */
		Notification notification = new Notification();
		CharSequence contentTitle;
		CharSequence contentText;
		CharSequence contentInfo;
		CharSequence subText;
		RemoteViews tickerView;
		int number;
		PendingIntent contentIntent;
		PendingIntent fullScreenIntent;
		Bitmap largeIcon;
		int progressMax;
		int progress;
		boolean progressIndeterminate;
		boolean usesChronometer;
		int priority;
		ArrayList<Action> actions = new ArrayList<Action>();
		Style style;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			if (autoCancel) {
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
			} else {
				// Clears only the auto-cancel bit and leaves every other flag as it was.
				notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
			}
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			contentTitle = title;
			return this;
		}

		public Builder setContentText(CharSequence text) {
			contentText = text;
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			notification.tickerText = tickerText;
			return this;
		}

		public Builder setSmallIcon(int icon) {
			notification.icon = icon;
			return this;
		}

		/**
		 * No range check is done: max, progress and the indeterminate flag are stored exactly as
		 * given.
		 */
		public Builder setProgress(int max, int progress, boolean indeterminate) {
			this.progressMax = max;
			this.progress = progress;
			this.progressIndeterminate = indeterminate;
			return this;
		}

		public Builder setWhen(long when) {
			notification.when = when;
			return this;
		}

		public Builder setDefaults(int defaults) {
			notification.defaults = defaults;
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			contentIntent = intent;
			return this;
		}

		public Notification build() {
			// Each call runs IMPL.build on the builder's state at that moment.
			return IMPL.build(this);
		}
	}

	public static class Action {
		public int icon;
		public CharSequence title;
		public PendingIntent actionIntent;
	}

	/**
	 * Style and its subclasses are plain data holders with package-private fields, like Builder's.
	 */
	public static abstract class Style {
		CharSequence bigContentTitle;
		CharSequence summaryText;
		boolean showSummary;
	}

	public static class BigTextStyle extends Style {
		CharSequence bigText;
	}

	public static class InboxStyle extends Style {
		ArrayList<CharSequence> lines = new ArrayList<CharSequence>();
	}

	public static class BigPictureStyle extends Style {
		Bitmap bigPicture;
		Bitmap bigLargeIcon;
		boolean showBigLargeIcon;
	}
}
