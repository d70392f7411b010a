package com.pridelin.recommand.down;

import android.widget.ImageView;

//A bitmap to load from the url into the view
final class ImageRequest
{
	final ImageLoader loader;
	public String url;
	public ImageView imageView;
	public ImageRequest(ImageLoader loader, String u, ImageView i){
		this.loader=loader;
		url=u;
		imageView=i;
	}
}
