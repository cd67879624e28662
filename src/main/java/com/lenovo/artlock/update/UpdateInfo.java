/*
 * Holds one update query result as strings, built either from an SUS QueryResult or from a JSON
 * reply. resultType is compared with the RES_ constants, while LockUpdate and the update dialog
 * read the other fields. getVersionCode and getVersionName derive a numeric code and a display
 * name from the version fields.
 */
package com.lenovo.artlock.update;

import com.lenovo.lps.sus.QueryResult;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

	public String VerCode;
	public String ChannelKey;
	public String VerName;
	public String DownloadURL;
	public String Size;
	public  String  DownloadSize;
	public  String  UpdateDesc;
	public String PackageId;
	public String resultType;
	
	public String FileName;      // 文件名字
	public String CustKey;
	   
	public String ForceUpdate;                    // "Yes" 表示强制更新
	
	/**
	 * Set only by the QueryResult constructor, so it is null for objects made by fromJSON or the
	 * empty constructor.
	 */
	public QueryResult query_result;

	public UpdateInfo() {
	}

	public UpdateInfo(QueryResult qr) {
		this.query_result = qr;
		this.resultType = query_result.resultType;
		this.ChannelKey = query_result.channelKey;
		this.VerCode = query_result.newVerCode;
		this.VerName = query_result.newVerName;
		this.DownloadURL = query_result.newFullPKGDownloadURL;
		// Numeric sizes become text by concatenation, so 5242880 becomes "5242880".
		this.Size = query_result.newFullPKGSize + "";
		this.DownloadSize = query_result.downloadPKGRealSize + "";
		this.UpdateDesc = query_result.verDescribe;
		this.FileName = query_result.newFullPKGFileName;
		this.CustKey = query_result.custKey;
		this.ForceUpdate = query_result.forceUpdate;
		this.PackageId = query_result.packageName;
	}

	public static final String RES_SUCCESS = "SUCCESS";
	public static final String RES_LATEST_VERSION = "LATESTVERSION";
	public static final String RES_NOT_FOUND = "NOTFOUND";
	public static final String RES_EXCEPTION = "EXCEPTION";

	/**
	 * 从JSONObject 里面获取值并做 url 解码
	 * @param json
	 * @param name  要从json里面获取的字段
	 * @return 
	 * @throws JSONException
	 */
	private static String decodeJsonField(JSONObject json, String name)
			throws JSONException {
		String value = json.getString(name);
		// A missing field throws JSONException from getString, and an empty value becomes null.
		// Other values are URL-decoded, so "1.0%2B" gives "1.0+" and "a+b" gives "a b".
		if (value != null && value.length() > 0) {
			return URLDecoder.decode(value);
		}
		return null;
	}

	/**
	 * 将json字符串 映射成 updateInfo
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static UpdateInfo fromJSON(String json) throws JSONException {
		UpdateInfo updateInfo = new UpdateInfo();
		JSONObject jo = new JSONObject(json);
		updateInfo.resultType = jo.getString("RES");
		// Only a SUCCESS reply reads the other fields, and each of them must be present; any other
		// reply keeps only resultType.
		if (RES_SUCCESS.equals(updateInfo.resultType)) {
			updateInfo.VerCode = decodeJsonField(jo, "VerCode");
			updateInfo.ChannelKey = decodeJsonField(jo, "ChannelKey");
			updateInfo.VerName = decodeJsonField(jo, "VerName");
			updateInfo.DownloadURL = decodeJsonField(jo, "DownloadURL");
			updateInfo.Size = decodeJsonField(jo, "Size");
			updateInfo.UpdateDesc = decodeJsonField(jo, "UpdateDesc");
			updateInfo.FileName = decodeJsonField(jo, "FileName");
			updateInfo.CustKey = decodeJsonField(jo, "CustKey");
			updateInfo.ForceUpdate = decodeJsonField(jo, "ForceUpdate");
			updateInfo.PackageId = decodeJsonField(jo, "PackageId");
		}
		return updateInfo;
	}

	public int getVersionCode() {
		int verCode = 0;
		try {
			// A null or non-numeric VerCode gives 0; for example "12a" gives 0.
			verCode = Integer.parseInt(VerCode);
		} catch (Exception e) {
		}
		return verCode;
	}

	public String getVersionName() {
		String verName = VerName;
		// Cuts at the first '(' only when it is not the first character: "2.1.0(build 5)" gives
		// "2.1.0", "(beta)" stays whole, and null stays null.
		if (verName != null && verName.indexOf("(") > 0) {
			verName = verName.substring(0, verName.indexOf("("));
		}
		return verName;
	}
}
