/*
 * Stores update-check settings in a private SharedPreferences file and keeps the latest fetched
 * UpdateInfo in a static in-memory map. Both stores are keyed by a suffix derived from the owner
 * package name, so one app can track updates for several packages without their values colliding.
 * Getters fall back to defaults (true, false, -1 or 0) when a key was never written, and each
 * setter writes asynchronously through apply().
 */
package com.lenovo.artlock.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UpdatePrefHelper {

	public static final String SHARED_PREF_NAME_ABOUT = "update_config_about";
	public static final String SHARED_PREF_NAME_UPDATE_INFO = "update_info";
	public static final String PREF_IS_UPGRADE_BUTTON_CLICKED = "about_update_click";
	public static final String PREF_LAST_CHECK_UPDATE_TIME = "last_check_update_time";
	public static final String PREF_LAST_UPDATE_INFO_FETCHED_TIME = "last_update_info_fetched_time";
	public static final String PREF_LAST_PROMPT_VERSION_CODE = "newversion_prompt_code";
	public static final String PREF_PROMPT_NEW_VERSION = "newversion_prompt";
	public static final String PREF_BACKGROUND_DATA_PROMPT_AGAIN = "background_data_prompt";
	public static final String PREF_LAST_UPDATE_VERSION_CODE = "update_vercode";
	public static final String FILE_LAST_QUERY_RESULT = "last_query_result";

	/**
	 * Shared by all helper instances and held only in memory, keyed by prefSuffix; its entries are
	 * lost when the process ends because they are never written to preferences.
	 */
	static HashMap<String, UpdateInfo> infoCache = new HashMap<String, UpdateInfo>();

	SharedPreferences prefs;
	Context context;
	/**
	 * Empty for the app's own package; otherwise an underscore plus the owner package with dots
	 * replaced, e.g. owner "a.b.c" gives "_a_b_c" and the file "update_config_about_a_b_c".
	 */
	private String prefSuffix = "";

	public UpdatePrefHelper(Context context) {
		// Uses the context's own package as owner, which leaves prefSuffix empty and selects the
		// unsuffixed file.
		this(context, context.getPackageName());
	}

	public UpdatePrefHelper(Context context, String packageNameOwner) {
		this.context = context;
		if (!this.context.getPackageName().equals(packageNameOwner))
			prefSuffix = "_" + packageNameOwner.replace(".", "_");
		prefs = this.context.getSharedPreferences(SHARED_PREF_NAME_ABOUT
				+ prefSuffix, Context.MODE_PRIVATE);
	}

	/**
	 * Each call opens a fresh editor, so every setter below commits its single change on its own.
	 */
	SharedPreferences.Editor edit() {
		return prefs.edit();
	}

	public boolean isPromptNewVersion() {
		return prefs.getBoolean(PREF_PROMPT_NEW_VERSION, true);
	}

	public void setPromptNewVersion(boolean b) {
		edit().putBoolean(PREF_PROMPT_NEW_VERSION, b).apply();
	}

	public long getLastUpdateInfoFetchedTime() {
		// -1 marks that no fetch time has been stored yet; getLastCheckUpdateTime uses the same
		// convention.
		return prefs.getLong(PREF_LAST_UPDATE_INFO_FETCHED_TIME, -1);
	}

	public void setLastUpdateInfoFetchedTime(long timestamp) {
		edit().putLong(PREF_LAST_UPDATE_INFO_FETCHED_TIME, timestamp).apply();
	}

	public boolean isUpgradeButtonClicked() {
		return prefs.getBoolean(PREF_IS_UPGRADE_BUTTON_CLICKED, false);
	}

	public void setUpgradeButtonClicked(boolean b) {
		edit().putBoolean(PREF_IS_UPGRADE_BUTTON_CLICKED, b).apply();
	}

	public long getLastCheckUpdateTime() {
		return prefs.getLong(PREF_LAST_CHECK_UPDATE_TIME, -1);
	}

	public void setLastCheckUpdateTime(long value) {
		edit().putLong(PREF_LAST_CHECK_UPDATE_TIME, value).apply();
	}

	public boolean isBackgroundDataDontPrompt() {
		return prefs.getBoolean(PREF_BACKGROUND_DATA_PROMPT_AGAIN, false);
	}

	public void setBackgroundDataDontPrompt() {
		edit().putBoolean(PREF_BACKGROUND_DATA_PROMPT_AGAIN, true).apply();
	}

	/**
	 * The key comes from the caller, so these flags live in the same file as the fixed keys and
	 * are wiped together with them by clean().
	 */
	public boolean isCmccDontPrompt(String cmccPrefsKey) {
		return prefs.getBoolean(cmccPrefsKey, false);
	}

	public void setCmccDontPrompt(String cmccPrefsKey) {
		edit().putBoolean(cmccPrefsKey, true).apply();
	}

	public int getLastPromptVersionCode() {
		return prefs.getInt(PREF_LAST_PROMPT_VERSION_CODE, 0);
	}

	public void setLastPromptVersionCode(int code) {
		edit().putInt(PREF_LAST_PROMPT_VERSION_CODE, code).apply();

	}

	/**
	 * Clears every preference in this helper's file, but empties the whole in-memory cache,
	 * including entries stored for other owner packages.
	 */
	public void clean() {
		edit().clear().apply();
		infoCache.clear();
	}

	public int getLastUpdateVersionCode() {
		return prefs.getInt(PREF_LAST_UPDATE_VERSION_CODE, 0);
	}

	public void setLastUpdateVersionCode(int code) {
		edit().putInt(PREF_LAST_UPDATE_VERSION_CODE, code).apply();
	}

	public UpdateInfo getLastUpdateInfo() {
		// Returns null until setLastUpdateInfo has run for this owner in the current process, and
		// again after clean() or clearLastUpdateInfo().
		return infoCache.get(prefSuffix);
	}

	public void setLastUpdateInfo(UpdateInfo info) {
		infoCache.put(prefSuffix, info);
	}

	public void clearLastUpdateInfo() {
		infoCache.remove(prefSuffix);
	}
}
