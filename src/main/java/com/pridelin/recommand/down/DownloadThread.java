/*
 * Downloads one recommended APK into the shared download directory, writing a .temp file and
 * renaming it to .apk once at least the advertised length has arrived. Progress is written into
 * the shared AppInfo, stored back in MyApplication under the download URL, broadcast as
 * down.serve.doing intents with a type code, and forwarded to DownServer's handler for
 * notifications. Every reported failure goes through notifyFailure, which marks the item failed,
 * broadcasts it and removes its notification. DownServer runs this object on a pool, so stopping
 * it goes through the volatile cancelled flag checked in the read loop.
 */
package com.pridelin.recommand.down;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pridelin.recommand.AppInfo;
import com.pridelin.recommand.IntentKeys;
import com.pridelin.recommand.LogUtil;
import com.pridelin.recommand.RecommandUtils;
import com.pridelin.starluck.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * This is get apk from network thread of download
 *
 */
public final class DownloadThread extends Thread{

	AppInfo appInfo;
	Context context;
	String saveDir = RecommandUtils.downloadDir;
	MyApplication app;
	/**
	 * volatile so a cancel set from the service's thread is seen by the downloading thread between
	 * reads.
	 */
	volatile boolean cancelled=false;
	DownServer service;

	public DownloadThread(Context context,AppInfo appInfo,DownServer s){
		this.appInfo = appInfo;
		this.context = context;
		// The mkdirs result is ignored; if the directory still does not exist, opening the temp
		// file throws and run reports a failure.
		File file = new File(saveDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		app = MyApplication.getInstance();
		this.service=s;
	}
	
	 /**
	 * 通知下载失败 
	 */
	private void notifyFailure(AppInfo appInfo)
	{
		// A null item cannot be marked or reported, so nothing is broadcast.
		if(appInfo==null){
			Log.e("tag", "tree this is bei ju!!!!!!!!!");
			return;
		}
		this.appInfo.state = AppInfo.STATE_FAILED;
		app.putRecommendItem(this.appInfo.downloadUrl, this.appInfo);
		Intent intent = new Intent("down.serve.doing");
		// Type 7 tells down.serve.doing listeners that this URL failed.
		intent.putExtra("type", 7);
		intent.putExtra(IntentKeys.EXTRA_APK_URL, appInfo.downloadUrl);
		context.sendBroadcast(intent);
		// msgCancel removes the progress notification for this URL.
		service.sendMessage(this.appInfo.downloadUrl, service.msgCancel);
	}	
	
	/**
	 * 下载apk
	 */
	private void downloadApk()throws SocketTimeoutException, ConnectTimeoutException, ClientProtocolException, IOException,InterruptedException{
		if(appInfo==null)
			return;
		
		// Same naming as RecommandUtils.isApkDownloaded: the title's last path segment, or "null"
		// for a null title.
		String fileName=new File(String.valueOf(appInfo.title)).getName();
		String tempFileName=saveDir+fileName+".temp";
		File tmpFile=new File(tempFileName);
		// Leftover partial data is discarded; every download restarts from byte 0 rather than
		// resuming.
		if(tmpFile.length()>0){
			tmpFile.delete();
		}
		
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 6000);
		HttpConnectionParams.setSoTimeout(params, 6000);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);

		HttpGet httpRequest = new HttpGet(appInfo.downloadUrl);
		HttpResponse response = httpClient.execute(httpRequest);
		// getContentLength gives -1 when the server sends no length, which the check below treats
		// as failure.
		long totalSize = response.getEntity().getContentLength();
		appInfo.totalSize=(int)totalSize;
		
		if(totalSize <= 0){
			notifyFailure(appInfo);
			return;
		}
		long space=RecommandUtils.getAvailableSpace();
		// Too little space, including the 0 returned for unmounted storage, fails the download and
		// also shows the network-error toast.
		if(totalSize>space){
			notifyFailure(appInfo);
			service.sendMessage(appInfo.downloadUrl, service.msgNetError);
			return;
		}
		
		InputStream input = response.getEntity().getContent();
		RandomAccessFile threadFile = new RandomAccessFile(tmpFile, "rw");
		try {
			threadFile.seek(0);
			// 800 KB buffer; a read may fill only part of it, so exactly count bytes are written
			// each time.
			byte buff[] = new byte[1024*800];
			int count = 0;
			long downloadedSize = 0;
			//更新项目状态
			appInfo.state = AppInfo.STATE_DOWNLOADING;
			appInfo.startTime=System.currentTimeMillis();
			LogUtil.logError("tag","tree this is beging down ....:"+appInfo.title);
			int msgC = 0;
		
			while ( ( (count = input.read(buff)) != -1)) {
				if (!cancelled) {
					threadFile.write(buff, 0, count);
					downloadedSize += count;
					appInfo.downloadedSize = downloadedSize;
					app.putRecommendItem(appInfo.downloadUrl, appInfo);
				
					// Every 5th read broadcasts type 3 progress and every 15th refreshes the
					// notification: reads 5, 10 and 15 broadcast, and read 15 also updates the
					// notification.
					if (0 == ++msgC %5) {
						Intent intent = new Intent("down.serve.doing");
						intent.putExtra("type", 3);
						intent.putExtra(IntentKeys.EXTRA_APK_URL, appInfo.downloadUrl);
						context.sendBroadcast(intent);
					}
				
					//发送消息通知更新通知栏
					if(0==msgC%15){
						service.sendMessage(appInfo.downloadUrl, service.msgProgress);
					}
					// An interrupt of the thread running this loop surfaces here as
					// InterruptedException, which run reports as a failure.
					Thread.sleep(5);//每次写入后暂停5毫秒
				} else {
					//下载被取消
					service.sendMessage(appInfo.downloadUrl, service.msgInterrupted);
					break;
				}
			}
			String trueApk=saveDir + fileName + ".apk";
			File apkFile = new File(trueApk);
		 
			// A file shorter than the advertised length never becomes an APK; >= also accepts a
			// longer file.
			if (tmpFile.length() >= totalSize) {
				boolean renamed= tmpFile.renameTo(apkFile);
				appInfo.state = AppInfo.STATE_COMPLETED;
				appInfo.downloadedSize = totalSize;
				if (renamed) {
					appInfo.state = AppInfo.STATE_COMPLETED;
					app.putRecommendItem(appInfo.downloadUrl, appInfo);
					Intent intent = new Intent("down.serve.doing");
					intent.putExtra("type", 6);
					intent.putExtra(IntentKeys.EXTRA_APK_URL, appInfo.downloadUrl);
					context.sendBroadcast(intent);
				
					//更新通知栏显示为完成状态，等待安装
					service.sendMessage(appInfo.downloadUrl, service.msgComplete);
				    // context is the application context passed by DownServer, so installApk's
				    // Activity casts fail and it falls back to startActivity.
				    RecommandUtils.installApk(context,trueApk);
				}else{
					//complete but rename failed
					notifyFailure(appInfo);
				}
			}else if (!cancelled) {
					appInfo.state = AppInfo.STATE_FAILED;
					app.putRecommendItem(appInfo.downloadUrl, appInfo);
					notifyFailure(appInfo);		
			}
			input.close();
		} finally {
			threadFile.close();
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Sets the flag only; the loop notices it after its current read returns.
	 */
	public final void cancel(){
		
		cancelled=true;
	}
	
	//停用线程
	@Override
	public final void interrupt(){
		cancelled=true;
		super.interrupt();
	}
	
	@Override
	public final void run() {
		// Each checked exception from the download is logged and reported through notifyFailure.
		try{
			LogUtil.logError("tag", "tree this is "+appInfo.title+"begin.....");
			downloadApk();
		} catch (SocketTimeoutException sto){
			LogUtil.logError("tag", "tree this get excep SocketTimeoutException");
			sto.printStackTrace();
			notifyFailure(appInfo);
		}catch (ConnectTimeoutException time){
			LogUtil.logError("tag", "tree this get excep ConnectTimeoutException");
			notifyFailure(appInfo);
			time.printStackTrace();
		}catch(ClientProtocolException pro){
			LogUtil.logError("tag", "tree this get excep ClientProtocolException");
			notifyFailure(appInfo);
			pro.printStackTrace();
		}catch(IOException io){
			LogUtil.logError("tag", "tree this get excep IOException");
			notifyFailure(appInfo);
			io.printStackTrace();
		}catch(InterruptedException in){
			notifyFailure(appInfo);
			LogUtil.logError("tag", "tree this get excep InterruptedException");
			in.printStackTrace();
		}
	}
}
