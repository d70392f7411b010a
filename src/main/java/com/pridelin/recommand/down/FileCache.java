/*
 * Maps each image url to a file in the app's cache directory, named after the url's hashCode
 * written as decimal text.
 */
package com.pridelin.recommand.down;

import android.content.Context;

import java.io.File;

/**
 * 图片磁盘缓存，应用缓存目录下每个图片地址一个文件
 */
final class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Builds the path only and neither creates nor checks the file. A negative hash gives a name
	 * such as "-42".
	 */
	public final File getFile(String url) {
		String fileName = String.valueOf(url.hashCode());
		return new File(cacheDir, fileName);
	}
}
