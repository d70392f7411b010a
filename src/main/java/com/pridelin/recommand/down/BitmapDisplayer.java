/*
 * Runnable posted to the UI handler that puts a loaded bitmap into the request's ImageView,
 * skipping it when loading failed or the view now wants another URL.
 */
package com.pridelin.recommand.down;

import android.graphics.Bitmap;

//Sets the loaded bitmap on the view unless the view was reused
final class BitmapDisplayer implements Runnable
{
	final ImageLoader loader;
    Bitmap bitmap;
    ImageRequest request;
    public BitmapDisplayer(ImageLoader loader,Bitmap b, ImageRequest p){
    	this.loader=loader;
        bitmap=b;request=p;
    }
    @Override
    public final void run()
    {
        if(loader.isReused(request)||bitmap==null )
            return;
        request.imageView.setImageBitmap(bitmap);
    }
}
