/*
 * Hands out notification ids per package name from one shared instance, reserving two consecutive
 * ids for each new package: the first package gets 7800 and 7801, the second 7802 and 7803.
 */
package com.lenovo.artlock.update;

import java.util.HashMap;

public class NotificationId {
	private static NotificationId instance;

	int nextId = NotificationHelper.ID_FIRST;
	HashMap<String, Integer> idMap = new HashMap<String, Integer>();

	/**
	 * 单例模式
	 */
	private NotificationId() {
		super();
	}

	public static NotificationId getInstance() {
		if(instance == null) {
			instance = new NotificationId();
		}
		return instance;
	}

	public int getDownloadProgressNotificationId(String packageName) {
		Integer id = this.idMap.get(packageName);
		// Either getter may be the first call for a package; both reserve the same pair, and
		// repeated calls return the same ids.
		if (id == null) {
			id = Integer.valueOf(this.nextId);
			this.idMap.put(packageName, id);
			this.nextId += 2;
		}
		return id + 1;
	}

	public int getNewVersionNotificationId(String packageName) {
		Integer id = this.idMap.get(packageName);
		if (id == null) {
			id = Integer.valueOf(this.nextId);
			this.idMap.put(packageName, id);
			this.nextId += 2;
		}
		return id;
	}
}
