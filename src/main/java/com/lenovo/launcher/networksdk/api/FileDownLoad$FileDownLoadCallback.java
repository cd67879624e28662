package com.lenovo.launcher.networksdk.api;

/**
 * Held per URL. A repeated downloadfile call for the same URL replaces it.
 */
public interface FileDownLoad$FileDownLoadCallback {
	/**
	 * 获取 统计
	 * 
	 * @param len
	 *            应该获取的长度
	 * @param start
	 *            已经下载的长度
	 */
	public void onUpdata(long len, long start);

	/**
	 * 
	 * 下载失败
	 * 
	 * @param err
	 */
	public void onFailue(String err);

	/**
	 * 下载成功
	 */
	public void onSucess(String path);

	public void onFinish();

}
