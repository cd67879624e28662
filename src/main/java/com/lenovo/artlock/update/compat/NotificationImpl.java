/*
 * Strategy interface turning a compat builder into a platform Notification, implemented by the
 * legacy and JellyBean builders.
 */
package com.lenovo.artlock.update.compat;

import android.app.Notification;

interface NotificationImpl {

	Notification build(NotificationCompat.Builder builder);

}
