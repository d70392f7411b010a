/*
 * Turns download messages sent through DownServer.sendMessage into status-bar notifications and
 * toasts, on the thread the handler was created on. Each message carries the APK URL in obj, and
 * that URL's hashCode is the notification id, so progress, completion and cancellation for one
 * download all replace or remove the same notification. The what codes match the msg constants in
 * DownServer.
 */
package com.pridelin.recommand.down;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.pridelin.recommand.AppInfo;
import com.pridelin.recommand.IntentKeys;
import com.pridelin.recommand.RecommandUtils;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;

import java.io.File;

final class DownHandler extends Handler
{
	final DownServer service;

	DownHandler(DownServer downserve){
		service=downserve;
	}
	

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
		// 1: refresh the progress notification from the AppInfo cached for this URL.
		case 1:
			String url = (String)msg.obj;
			service.showProgressNotification(url);
			break;
		case 2:
			String apkUrl = (String)msg.obj;
			// Same id as the progress notification, so the completion notice replaces it.
			int cmNotifyId = apkUrl.hashCode();
			AppInfo app = MyApplication.getInstance().getRecommendItem(apkUrl);
			if(app != null) {
				// Built the same way DownloadThread names the finished file, from the title's last
				// path segment.
				String apkPath = RecommandUtils.downloadDir+new File(String.valueOf(app.title)).getName()+".apk";
				NotificationManager notifyMgr = (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				Intent intent = new Intent();
				intent.setClass(service.context, DownServer.class);
				// Tapping restarts DownServer with its install action, which opens the APK at this
				// path; the URL hash as request code gives each download its own PendingIntent.
				intent.setAction(service.installAction);
				intent.putExtra(IntentKeys.EXTRA_APK_PATH,apkPath);
				PendingIntent contentIntent= PendingIntent.getService(service.context, cmNotifyId, intent, 0);
				
				NotificationCompat.Builder builder = new NotificationCompat.Builder(service.context);
				builder.setContentIntent(contentIntent)
						.setSmallIcon(android.R.drawable.stat_sys_download_done)
						.setLargeIcon(BitmapFactory.decodeResource(service.context.getResources(), android.R.drawable.stat_sys_download_done))
						.setTicker(app.title+service.getString(R.string.downcomplete))
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true).setContentTitle(app.title)
						.setContentText(service.getString(R.string.clicktoinstall));
				notifyMgr.notify(cmNotifyId, builder.build()); 
			}
			break;
		// Codes 3 and 4 both just remove this download's notification.
		case 3://cancel progress
			String apkUrl2 = (String)msg.obj;
			int userCancel = apkUrl2.hashCode();
			NotificationManager notifyMgr2 = (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
			notifyMgr2.cancel(userCancel);
			break;
		case 4://cancel progress
			String apkUrl3 = (String)msg.obj;
			int cmInterrupted = apkUrl3.hashCode();
			NotificationManager uninstallmgr = (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
			uninstallmgr.cancel(cmInterrupted);
			break;
		case 10:
			// 10 is also sent when free space is smaller than the download.
			Toast.makeText(service.context, service.getString(R.string.networkerr), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
