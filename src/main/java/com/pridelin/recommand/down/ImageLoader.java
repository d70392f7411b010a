/*
 * Loads images into ImageViews from a memory cache, then a file cache, then the network.
 * displayImage records which URL each view should show, serves memory hits at once and otherwise
 * submits a load task to a two-thread pool; isReused later compares that record with a request so
 * a recycled view does not receive a stale image. The shared instance is created by the first
 * getInstance call and keeps the Context it was given.
 */
package com.pridelin.recommand.down;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片本地缓存和获取管理器(内存缓存，磁盘缓存，网络获取)
 */
public final class ImageLoader {
	
	MemoryCache memoryCache=new MemoryCache();
	FileCache diskCache;
	/**
	 * Weak keys let views that are no longer referenced drop out; each view maps to the URL it
	 * should currently display.
	 */
	private Map imageViews=Collections.synchronizedMap(new WeakHashMap());
	ExecutorService executor;
	/**
	 * Bound to the thread that builds the loader, so runnables posted to it run there.
	 */
	Handler handler=new Handler();
	Context context;
	
	//单例模式延迟加载
    static ImageLoader instance;
    
    private ImageLoader(Context context) {
        diskCache=new FileCache(context);
        executor=Executors.newFixedThreadPool(2);
		this.context=context;
	}
    public static ImageLoader getInstance(Context context) {
    	// Later calls ignore their context argument and return the first instance.
    	if(instance==null){
    		instance= new ImageLoader(context);
    	}
        return instance;
    }
	
    //本地缓存文件，并获取，
	Bitmap getBitmap(String url) 
    {
        // The same file is read first and, on a miss, overwritten with the network download.
        File f=diskCache.getFile(url);
        
        //from SD cache
        Bitmap b = decodeFile(f);
        // A missing or undecodable file gives null, so loading falls through to the network.
        if(b!=null)
            return b;
        //from web
        try {
            Bitmap bitmap=null;
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is=conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            try {
                // The response goes to disk first and is then decoded from the file, so the next
                // request for this URL hits the disk cache.
                IoUtils.copyStream(is, os);
            } finally {
                os.close();
                is.close();
                conn.disconnect();
            }
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Throwable ex){
           ex.printStackTrace();
           if(ex instanceof OutOfMemoryError)
               memoryCache.clear();
           return null;
        }
    }
	
    //decodes image and scales it to reduce memory consumption
    private static Bitmap decodeFile(File f)
    {
    	try{
	        //decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // First pass reads only the dimensions and allocates no pixels.
	        o.inJustDecodeBounds = true;
	        FileInputStream stream1=new FileInputStream(f);
	        BitmapFactory.decodeStream(stream1,null,o);
	        stream1.close();
	        
	        //Find the correct scale value. It should be the power of 2.
	        final int REQUIRED_SIZE=70;
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        int scale=1;
	        // Halves while both halved sides stay at least 70: 400x300 goes to 200x150, then
	        // 100x75, and stops since 50 < 70, giving scale 4.
	        while(true){
	            if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                break;
	            width_tmp/=2;
	            height_tmp/=2;
	            scale*=2;
	        }
	        
	        //decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        // RGB_565 stores 2 bytes per pixel, half of ARGB_8888.
	        o2.inPreferredConfig = Bitmap.Config.RGB_565;
	        FileInputStream stream2=new FileInputStream(f);
	        Bitmap b=null;
	        try{
	        	b=BitmapFactory.decodeStream(stream2, null, o2);
	        }catch(OutOfMemoryError e){
	        	System.gc();
	        	stream2.close();
	        	stream2=new FileInputStream(f);
	        	try{
	        	o2.inSampleSize=scale+1;
	        	o2.inJustDecodeBounds=false;
	        	o2.inPreferredConfig = Bitmap.Config.RGB_565;
	        	b=BitmapFactory.decodeStream(stream2, null, o2);
	        	}catch(OutOfMemoryError ex){
	        		System.gc();
	        		stream2.close();
	        		stream2=new FileInputStream(f);
	        		try{
	        		o2.inSampleSize=scale+1;
		        	o2.inJustDecodeBounds=false;
		        	o2.inPreferredConfig = Bitmap.Config.RGB_565;
		        	b=BitmapFactory.decodeStream(stream2, null, o2);
	        		}catch(Exception ep){
	        			System.gc();
	        		}
	        	}
	        }
	        stream2.close();
	        return b;
    	}catch(FileNotFoundException e){
    	}catch(IOException e){
    		e.printStackTrace();
    	}
    	return null;    	
    }
    
	public final void displayImage(String url, ImageView imageView) 
    {
        // Recorded before any lookup, so the latest call for a view wins over loads still pending
        // for it.
        imageViews.put(imageView, url);
        Bitmap bitmap=memoryCache.get(url);
        if(bitmap!=null)
            imageView.setImageBitmap(bitmap);
        else
        {
            ImageRequest request=new ImageRequest(this, url, imageView);
            executor.submit(new ImageLoadTask(this,request));
        }
    }
	 
	//check if the item that should be loaded at that position hasn't been reused (ex. by recycling)
    final boolean isReused(ImageRequest request){
        String url=(String) imageViews.get(request.imageView);
        if(url==null || !url.equals(request.url))
            return true;
        return false;
    }	
}
