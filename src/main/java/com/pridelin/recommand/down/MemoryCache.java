/*
 * Shared map from url to a SoftReference of its bitmap, so the garbage collector may drop cached
 * images.
 */
package com.pridelin.recommand.down;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存，按图片地址保存(软引用，内存紧张时可回收)
 */
final class MemoryCache {

	/**
	 * Each single call is synchronized, which lets loader threads and the UI thread use the map
	 * together.
	 */
	private Map cache = Collections.synchronizedMap(new HashMap());

	public final Bitmap get(String url) {
		SoftReference ref = (SoftReference) cache.get(url);
		// Returns null both for an unknown url and for a bitmap the collector has reclaimed, and
		// callers cannot tell these apart. A null bitmap that was put also reads back as null.
		return ref != null ? (Bitmap) ref.get() : null;
	}

	public final void put(String url, Bitmap bitmap) {
		cache.put(url, new SoftReference(bitmap));
	}

	public final void clear() {
		cache.clear();
	}
}
