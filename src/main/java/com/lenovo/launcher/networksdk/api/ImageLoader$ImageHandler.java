package com.lenovo.launcher.networksdk.api;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * getImage calls pass a null ImageView. For cache hits, handlerImage is followed by onSucess and
 * then onFinish.
 */
public interface ImageLoader$ImageHandler {
	public void handlerImage(ImageView iv, Bitmap b, String url);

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
	public void onFailue(String url, String err);

	/**
	 * 下载成功
	 */
	public void onSucess(String url, Bitmap b);

	public void onFinish();

}
