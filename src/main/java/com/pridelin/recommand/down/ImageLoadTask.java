/*
 * Runnable that loads the bitmap for one request through its ImageLoader.
 */
package com.pridelin.recommand.down;

import android.graphics.Bitmap;

//Loads the bitmap of the request, caches it and shows it on the UI thread
final class ImageLoadTask implements Runnable
{
	final ImageLoader loader;
	ImageRequest request;
	ImageLoadTask(ImageLoader loader, ImageRequest request){
		this.loader=loader;
		this.request=request;
	}

	@Override
	public final void run() {
		if(loader.isReused(request))
			return;
		Bitmap bmp=loader.getBitmap(request.url);
		loader.memoryCache.put(request.url, bmp);
		// The request is checked again after the load. The bitmap stays cached even if isReused
		// became true in the meantime, but it is not displayed.
		if(loader.isReused(request))
			return;
		BitmapDisplayer displayer=new BitmapDisplayer(loader, bmp, request);
		loader.handler.post(displayer);
	}
}
