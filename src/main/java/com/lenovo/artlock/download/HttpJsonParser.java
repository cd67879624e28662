/*
 * Turns a JSON server reply into a LoadTask. Along the way it saves the image URL set, uptime and
 * earliest push time to the "task_prefers" SharedPreferences, and writes one Description per image
 * through DbHelper. The static getters read that saved state back and share one static prefs field
 * with saveTaskState, set from whichever context uses it first. The constructor chooses sizeIndex
 * from the screen height.
 */
package com.lenovo.artlock.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpJsonParser parse the json
 *
 */
public class HttpJsonParser {

	private final String logTag = "netwallpaper";
	private DbHelper dbHelper;
	private static SharedPreferences prefs;
	/**
	 * The constructor reads the number after 'x' in each entry as a height; the list is not in
	 * height order (index 6 is 1920 and index 7 is 1280).
	 */
	private static final String[] resolutionSuffixes = { "_245x218",
			"_326x290",
			"_394x328",
			"_489x435",
			"_960x800",
			"_1080x960",
			"_1080x1920",
			"_1440x1280",
			"_2160x1920" };

	private int sizeIndex;

	public HttpJsonParser(Context context, DbHelper dbHelper) {
		this.dbHelper = dbHelper;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// Scans from the last entry down; at the first suffix whose height is below the screen
		// height, it picks the entry after it. For example, at height 1280, indices 8, 7 and 6 are
		// not below 1280, index 5 (960) is, so sizeIndex becomes 6. At height 100 nothing matches
		// and sizeIndex stays 0.
		for (int i = resolutionSuffixes.length-1; i >= 0; i--) {
			String suffix = resolutionSuffixes[i];
			int suffixHeight = Integer.valueOf(suffix.substring(suffix.indexOf('x') + 1));
			if (suffixHeight < height) {
				sizeIndex = i + 1;
				break;
			}
		}
		// The case where the last suffix is already below the screen: height 2000 gives 9, which
		// is clamped to 8.
		if (sizeIndex >= resolutionSuffixes.length) {
			sizeIndex = resolutionSuffixes.length - 1;
		}
	}

	/**
	 * Inserts "_s"+sort before the file name and "_t"+time before the extension.
	 */
	private String addSortAndPushSuffix(String url, long time, int sort) {
		StringBuilder urlBuilder = new StringBuilder(url);
		// For example, ".../pic.jpg" with sort 2 and time 1000 becomes ".../_s2pic.jpg" and then
		// ".../_s2pic_t1000.jpg"; the dot is searched for after the first insert. A URL with no
		// '.' makes the second insert throw StringIndexOutOfBoundsException, which is not a
		// JSONException.
		urlBuilder.insert(urlBuilder.lastIndexOf("/") + 1, "_s" + sort);
		urlBuilder.insert(urlBuilder.lastIndexOf("."), "_t" + time);
		return urlBuilder.toString();
	}



    /**
     * Save the task information
     */
	private void saveTaskState(Set<String> tasks, long uptime, long pushtime, Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("task_prefers", Context.MODE_PRIVATE);
		}
		Log.i(logTag, "save uptime:" + uptime);

		// The two edits are applied in order: the old list is cleared first, then the new set,
		// uptime and pushtime are stored.
		prefs.edit().remove("task_list").apply();
		prefs.edit().putStringSet("task_list", tasks).putLong("uptime", uptime).putLong("pushtime", pushtime).apply();
	}



    /**
     * Get the push time
     */
	public static long getPushtime(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("task_prefers", Context.MODE_PRIVATE);
		}
	
		// Returns 0 until a reply with images has been parsed; the stored value is in
		// milliseconds, because parser multiplies by 1000.
		return prefs.getLong("pushtime", 0);
	}



    /**
     * Get task list
     */
	public static List<NetWallpaper> getTaskList(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("task_prefers", Context.MODE_PRIVATE);
		}
	
		// Returns an empty list when nothing is saved. Each entry is a full suffixed image URL,
		// and order is lost because it comes from a set.
		Set<String> taskNames = prefs.getStringSet("task_list", null);
		List<NetWallpaper> taskList = new ArrayList<NetWallpaper>();
		if (taskNames != null) {
			for (String name : taskNames) {
				taskList.add(new NetWallpaper(name));
			}
		}
		return taskList;
	}



    /**
     * Get the uptime
     */
	public static long getUptime(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("task_prefers", Context.MODE_PRIVATE);
		}
		
		return prefs.getLong("uptime", 0);
	}



    /**
     * parser the json data
     */
	public LoadTask parser(byte[] jsonBytes, Context context) {
		if (jsonBytes == null || jsonBytes.length == 0) {
			Log.e(logTag, "bytes is null");
			return null;
		}

		// Bytes are decoded with the platform default charset.
		return this.parser(new String(jsonBytes), context);
	}



    /**
     * parser the json data
     */
	public LoadTask parser(String jsonString, Context context) {
		if (jsonString == null) {
			Log.e(logTag, "jasonString is null");
			return null;
		}

		LoadTask task = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing "ret" or "nextTime" throws JSONException, which the outer catch turns into
			// null.
			int ret = jsonObject.getInt("ret");

			Log.i(logTag, "ret == " + ret);

			// Seconds become milliseconds; for example, 600 becomes 600000.
			long nextTime = jsonObject.getLong("nextTime") * 1000;
			// For ret 1, only ret and nextTime are returned; the preferences and the database are
			// left untouched.
			if(ret == 1){
				return new LoadTask(ret, nextTime);
			}

			JSONObject data = jsonObject.getJSONObject("data");
			long sid = data.getLong("sid");
			long uptime = data.getLong("uptime");
			int num = data.getInt("num");
			String preUrl = data.getString("preUrl");

			task = new LoadTask(ret, nextTime, sid, uptime, num, preUrl);

			JSONArray jsonArray = data.getJSONArray("images");
			// getJSONArray throws rather than returning null, so this catches an empty array; null
			// is returned and nothing is saved.
			if (jsonArray == null || jsonArray.length() < 1) {
				Log.e(logTag, "jsonArray is null");
				return null;
			}

			long minPushTime = 0;
			Set<String> picSet = new HashSet<String>();
			List<Description> desList = new ArrayList<Description>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// A bad entry is skipped without dropping the others. An entry that fails after
				// picSet.add keeps its URL in the set but gets no Description.
				try {
					JSONObject img = (JSONObject) jsonArray.get(i);
					String picUrl = img.getString("img");
					picUrl = preUrl + picUrl;
					long pushTime = img.getLong("pushtime") * 1000;
					int sort = img.getInt("sort");

					// The first entry that gets this far sets minPushTime; later ones replace it
					// only when they are smaller.
					if (picSet.isEmpty()) {
						minPushTime = pushTime;
					} else if (pushTime < minPushTime) {
						minPushTime = pushTime;
					}

					picUrl = addSortAndPushSuffix(picUrl, pushTime, sort);

					picSet.add(picUrl);
					
					int theme;
					int style = 0;
					String mainTitle = "";
					String engTitle = "";
					String subTitle = "";
			
					theme = img.getInt("theme");
					// With theme -1 the overlay keys are optional, and the defaults above (style
					// 0, empty strings) are kept.
					if(theme != -1){
						style = img.getInt("txtTemplate");
						mainTitle = img.getString("mainTitle");
						engTitle = img.getString("engTitle");
						subTitle = img.getString("subTitle");
					}
					String title = img.getString("title");
					// The last path segment of the suffixed URL, the same string
					// NetWallpaper.getName returns for the saved URL, so task entries and database
					// rows match by name.
					String name = picUrl.substring(picUrl.lastIndexOf("/") + 1);
					Description des = new Description(name, theme, title, style, mainTitle, engTitle, subTitle);
					desList.add(des);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
			}

			// If every entry failed, this stores an empty set and a push time of 0.
			saveTaskState(picSet, uptime, minPushTime, context);
			// Rows already stored under the same names are replaced.
			dbHelper.insert(desList);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(logTag, "!!!JSONException!!!");
			Log.e(logTag, "jasonString:" + jsonString);
			return null;
		}

		return task;
	}
}
