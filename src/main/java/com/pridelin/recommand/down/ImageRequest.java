/*
 * Holds the url and target ImageView of one image load, both in public, mutable fields.
 */
package com.pridelin.recommand.down;

import android.widget.ImageView;

//A bitmap to load from the url into the view
final class ImageRequest
{
	public String url;
	public ImageView imageView;
	public ImageRequest(ImageLoader loader, String url, ImageView imageView){
		this.url=url;
		this.imageView=imageView;
	}
}
