/*
 * Loads bitmaps by URL through a memory cache, then a disk cache, then a download. Lookups key on
 * the URL alone or on URL, width and height concatenated. A hit goes straight to the ImageView or
 * ImageHandler, while a miss builds an ImageRequest aimed at a file under the app cache directory
 * and registers an ImageTask whose Downloader is queued on the shared DownloadTaskManager.
 * decodeAndCache decodes a downloaded file, crops it when a size is given and stores it in both
 * caches, and showBitmap delivers it and ends the task. init must run on the main thread before
 * getInstance returns anything but null.
 */
package com.lenovo.launcher.networksdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lenovo.launcher.networksdk.MD5Util;
import com.lenovo.launcher.networksdk.cache.BitmapLruCache;
import com.lenovo.launcher.networksdk.cache.DiskLruCache;
import com.lenovo.launcher.networksdk.download.DownloadTaskManager;
import com.lenovo.launcher.networksdk.download.Downloader;

import java.util.HashMap;

/**
 * 得到网络图片
 * 
 * Notes:
 * 
 * Application 启动时调用 ImageLoader loader = ImageLoader.init(Context)
 * 
 * 完成后调用 ImageLoader.getInstance()
 * 
 */
public class ImageLoader {

	static String tag = ImageLoader.class.getSimpleName();
	private static ImageLoader instance;
	/**
	 * Application context saved by init; urlToFilePath and the fade-in drawable read it, so both
	 * need init to have run.
	 */
	static Context appContext = null;
	public DiskLruCache mDiskCache; // 磁盘缓存
	public BitmapLruCache mMemoryCache; // 内存缓存
	DownloadTaskManager taskManager = null;
	/**
	 * One task per URL; a repeated request for a URL in flight only swaps the handler.
	 */
	HashMap<String, ImageTask> imageTasks = new HashMap<String, ImageTask>();
	/**
	 * Handed to each new ImageTask.
	 */
	private int retryCount = 3;
	Handler handler = null;

	private ImageLoader(Context context) {
		mMemoryCache = new BitmapLruCache(); // 内存缓存
		handler = new ImageLoadHandler(this);
		// 32 MB
		mDiskCache = DiskLruCache.openCache(context,
				DiskLruCache.getDiskCacheDir(context, "lelauncherthumb"),
				33554432L);

		taskManager = DownloadTaskManager.getInstance();
	}

	final Bitmap decodeAndCache(ImageRequest request, String filePath) {
		Bitmap bitmap = null;

		// decode bitmap
		// we need to determine how many bytes are in the bitmap
		// we first do this by determining how much memory we think the bitmap
		// will take in memory
		int size = 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);
		// The bounds-only decode fills outWidth and outHeight without pixels, and 4 bytes per
		// pixel estimates the memory. Example: 1000 x 1000 gives 4,000,000, above the threshold,
		// so inSampleSize 2 halves each side; 500 x 500 gives 1,000,000, and 1,000,000 / 1,200,000
		// is 0 in integer division, which BitmapFactory treats as 1, a full-size decode.
		size = options.outHeight * options.outWidth * 4;

		if (size > 1258291.2) {
			options.inSampleSize = 2;
		} else {
			options.inSampleSize = size / (1000 * 1200);
		}

		// actually do the work
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}

		// extract thumbnail if approperate size
		if (request.width != 0 && request.height != 0) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, request.width,
					request.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}

		if (bitmap != null && request.url != null) {
			// put in disk cache

			if (request.width != 0 && request.height != 0) {
				// The key joins URL, width and height with no separator, so "a.png" at 100 x 50 is
				// stored as "a.png10050", the same string the sized displayImage and getImage
				// build.
				mDiskCache.put(request.url + request.width + request.height,
						bitmap);

				mMemoryCache.put(request.url + request.width + request.height,
						bitmap);

			} else {
				mDiskCache.put(request.url, bitmap);
				mMemoryCache.put(request.url, bitmap);
			}
		}

		return bitmap;
	}

	/**
	 * A registered task with a handler takes precedence. Its handler gets the bitmap, then
	 * onSuccess and onFinish, and the task is removed. Otherwise iv shows the bitmap, optionally
	 * faded in over 300 ms.
	 */
	final void showBitmap(ImageView iv, Bitmap b, boolean useFadeInTransition,
			String url) {

		ImageTask imageTask = imageTasks.get(url);
		if (imageTask != null && imageTask.getHandler() != null) {
			imageTask.getHandler().handleImage(iv, b,
					imageTask.getRequest().url);
			imageTask.getHandler().onSuccess(url, b);
			imageTask.getHandler().onFinish();

			this.removeTask(imageTask.getRequest().url);
		} else {
			if (useFadeInTransition) {
				// fade it in

				final TransitionDrawable td = new TransitionDrawable(
						new Drawable[] {
								new ColorDrawable(Color.TRANSPARENT),
								new BitmapDrawable(appContext.getResources(), b) });
				// Cross-fade lets the transparent layer fade out while the bitmap fades in.
				td.setCrossFadeEnabled(true);
				iv.setImageDrawable(td);
				td.startTransition(300);
			} else {
				iv.setImageBitmap(b);
			}

		}

	}

	final void removeTask(String url) {
		imageTasks.remove(url);
		taskManager.removeTaskIdSet(url);
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * appContext is replaced on every call, but the loader and its caches are built only once.
	 */
	public static ImageLoader init(Context mContext) {
		if (mContext == null) {
			throw new RuntimeException("need one context!!!.");
		}

		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		}

		appContext = mContext.getApplicationContext();

		if (instance == null) {
			instance = new ImageLoader(appContext);
		}

		return instance;
	}

	/**
	 * 取消加载图片
	 * 
	 * @param url
	 */
	public void cancelImageLoad(String url) {
		// Unknown URLs are ignored; the task leaves the map and id set before deleteAll runs on
		// its Downloader.
		ImageTask task = imageTasks.get(url);
		if (task != null) {
			this.removeTask(url); // 删除任务
			Downloader d = task.getDownloader();
			if (d != null) {
				d.deleteAll();

			}
		}
	}

	public void createImageTask(ImageRequest request, ImageLoader.ImageHandler handler) {

		// For a known URL only the handler changes; the new request's view, size and path are
		// dropped and nothing new is queued.
		if (imageTasks.containsKey(request.url)) {
			ImageTask task = imageTasks.get(request.url);
			task.setHandler(handler);
			imageTasks.remove(request.url);
			imageTasks.put(request.url, task);

		} else {
			ImageTask task = new ImageTask(this, handler, request, retryCount,
					request.localPath);

			imageTasks.put(request.url, task);
			Downloader downloader = task.getDownloader();
			taskManager.addDownloadTask(downloader);

		}

	}

	/**
	 * 显示
	 * 
	 * @param iv
	 * @param url
	 * @param defaultImage
	 * @param w
	 * @param h
	 */
	public void displayImage(ImageView iv, String url, int defaultImage, int w,
			int h, ImageLoader.ImageHandler handler) {
		if (iv == null) {
			return;
		}

		// A negative defaultImage leaves the view untouched; otherwise the background is set only
		// if the view has none, and the current image is cleared.
		if (defaultImage >= 0) {
			if (iv.getBackground() == null) {
				iv.setBackgroundResource(defaultImage);
			}
			iv.setImageDrawable(null);
		}

		if (url == null || url.equals("")) {
			return;
		}

		Bitmap b = mMemoryCache.get(url + w + h);
		if (b != null) {
			this.showBitmap(iv, b, false, url + w + h);
		} else {
			Bitmap cache = mDiskCache.get(url + w + h);
			if (cache != null) {
				if (handler == null) {
					this.showBitmap(iv, cache, false, url);
				} else {
					handler.handleImage(iv, cache, url);
					handler.onSuccess(url, cache);
					handler.onFinish();
				}

			} else {
				// need to download
				String filepath = urlToFilePath(url);
				// urlToFilePath returns null for a URL without '.', and then no task is made.
				if (filepath != null) {
					ImageRequest request = new ImageRequest(this, iv, url,
							filepath, defaultImage, w, h);
					this.createImageTask(request, handler);

				}

			}
		}

	}

	public void displayImage(ImageView iv, String url, int defaultImage,
			ImageLoader.ImageHandler handler) {

		if (iv == null) {
			return;
		}

		// A view whose tag already equals this URL is skipped entirely, including the
		// default-image reset, so rebinding the same view does no work.
		if (iv.getTag() != null && iv.getTag().toString().equals(url)) {
			// view already created for this url
			return;
		}

		if (defaultImage >= 0) {
			if (iv.getBackground() == null) {
				iv.setBackgroundResource(defaultImage);
			}
			iv.setImageDrawable(null);
		}

		if (url == null || url.equals("")) {
			return;
		}
		// Tagging before the lookup makes a later call with the same view and URL return early at
		// the tag check, even while the download is still running.
		iv.setTag(url);

		Bitmap b = mMemoryCache.get(url);
		if (b != null) {
			this.showBitmap(iv, b, false, url);
		} else {
			Bitmap cache = mDiskCache.get(url);
			if (cache != null) {
				if (handler == null) {
					this.showBitmap(iv, cache, false, url);
				} else {
					handler.handleImage(iv, cache, url);
					handler.onSuccess(url, cache);
					handler.onFinish();
				}

			} else {
				String filepath = urlToFilePath(url);
				if (filepath != null) {
					ImageRequest request = new ImageRequest(this, iv, url,
							filepath, defaultImage);
					this.createImageTask(request, handler);
				}

			}
		}

	}

	/**
	 * 获后图片
	 * 
	 * @param url
	 * @param handler
	 */
	public void getImage(String url, ImageLoader.ImageHandler handler) {

		// Without a handler there is nowhere to deliver the bitmap, so the call returns; an empty
		// URL gets past this but yields no file path and no task.
		if (handler == null || url == null) {
			return;
		}

		Bitmap b = mMemoryCache.get(url);
		if (b != null) {
			handler.handleImage(null, b, url);
			handler.onSuccess(url, b);
			handler.onFinish();
		} else {
			Bitmap cache = mDiskCache.get(url);
			if (cache != null) {
				handler.handleImage(null, cache, url);
				handler.onSuccess(url, cache);
				handler.onFinish();
			} else {
				// need to download
				String filepath = urlToFilePath(url);
				if (filepath != null) {
					ImageRequest request = new ImageRequest(this, null, url,
							filepath, -1);
					this.createImageTask(request, handler);
				}

			}
		}

	}

	/**
	 * 获后图片
	 * 
	 * @param url
	 * @param handler
	 */
	public void getImage(String url, ImageLoader.ImageHandler handler, int w, int h) {

		if (handler == null || url == null) {
			return;
		}

		Bitmap b = mMemoryCache.get(url + w + h);
		if (b != null) {
			handler.handleImage(null, b, url);
			handler.onSuccess(url, b);
			handler.onFinish();
		} else {
			Bitmap cache = mDiskCache.get(url + w + h);
			if (cache != null) {
				handler.handleImage(null, cache, url);
				handler.onSuccess(url, cache);
				handler.onFinish();
			} else {
				// need to download
				String filepath = urlToFilePath(url);
				if (filepath != null) {
					ImageRequest request = new ImageRequest(this, null, url,
							filepath, -1, w, h);
					this.createImageTask(request, handler);
				}

			}
		}

	}

	public void getImage(String url, String localPath, boolean useCache,
			ImageLoader.ImageHandler handler) {

		if (handler == null || url == null) {
			return;
		}

		// With useCache false both caches are skipped and a download is requested, although a task
		// already registered for the URL is reused.
		if (useCache) {
			Bitmap b = mMemoryCache.get(url);
			if (b != null) {
				handler.handleImage(null, b, url);
				handler.onSuccess(url, b);
				handler.onFinish();
				return;
			} else {
				Bitmap cache = mDiskCache.get(url);
				if (cache != null) {
					handler.handleImage(null, cache, url);
					handler.onSuccess(url, cache);
					handler.onFinish();
					return;
				}
			}
		}

		// need to download

		boolean isLocalPath = true;
		String filepath = null;
		// A caller-supplied localPath is used as is and flagged with isLocalPath true; otherwise
		// the path comes from urlToFilePath.
		if (localPath != null) {
			filepath = localPath;
		} else {
			filepath = urlToFilePath(url);
			isLocalPath = false;
		}

		if (filepath != null) {
			ImageRequest request = new ImageRequest(this, null, url, filepath,
					isLocalPath);
			this.createImageTask(request, handler);
		}

	}

	/**
	 * 获取图片本地保存地址
	 * 
	 * @param url
	 */
	public String urlToFilePath(String url) {

		String filepath = null;

		// The extension is taken from the last '.' in the whole URL, dot included: "img/a.png"
		// becomes the cache directory, '/', MD5Util.md5To16 of the URL, then ".png".
		int ix = url.lastIndexOf('.');
		if (ix == -1) {

		} else {

			StringBuilder sb = new StringBuilder();
			sb.append(appContext.getCacheDir().toString()).append('/');
			sb.append(MD5Util.md5To16(url)).append(url.substring(ix));
			filepath = sb.toString();
		}

		return filepath;
	}

	/**
	 * getImage calls pass a null ImageView. For cache hits, handleImage is followed by onSuccess and
	 * then onFinish.
	 */
	public interface ImageHandler {
		public void handleImage(ImageView iv, Bitmap b, String url);

		/**
		 * 获取 统计
		 * 
		 * @param len
		 *            应该获取的长度
		 * @param start
		 *            已经下载的长度
		 */
		public void onUpdate(long len, long start);

		/**
		 * 
		 * 下载失败
		 * 
		 * @param err
		 */
		public void onFailure(String url, String err);

		/**
		 * 下载成功
		 */
		public void onSuccess(String url, Bitmap b);

		public void onFinish();

	}

}
