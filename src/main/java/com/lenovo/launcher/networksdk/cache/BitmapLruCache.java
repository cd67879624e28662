/*
 * LruCache of bitmaps keyed by string.
 */
package com.lenovo.launcher.networksdk.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps by key, up to an eighth of the heap, counted in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

	public BitmapLruCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Byte sizes here match the byte limit given to super; for example, a 256 MB heap allows
		// 32 MB.
		return value.getByteCount();
	}
}
