/*
 * Background service that runs APK downloads for recommended apps. A start intent with action
 * down.serve.add carries a type and APK_URL: type 2 looks up the AppInfo cached in MyApplication
 * and queues a DownloadThread on a pool, type 5 cancels and forgets that task. Download threads
 * report back through sendMessage to a DownHandler, which updates notifications; the install
 * action, fired from the completion notification, opens the saved APK. executor, handler and
 * context are set in onStartCommand, so sendMessage and showProgressNotification depend on it
 * having run.
 */
package com.pridelin.recommand.down;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.pridelin.recommand.AppInfo;
import com.pridelin.recommand.IntentKeys;
import com.pridelin.recommand.RecommandActivity;
import com.pridelin.recommand.RecommandUtils;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p><b>下载服务</b>
 * <br>用以下载推荐应用安装包
 */

public class DownServer extends Service {
	
	final int corePoolSize = 3;//线程池中核心线程的数量
	ExecutorService executor;
	/**
	 * Keyed by APK URL, holding the queued or running task so a later type-5 intent can cancel it;
	 * a second start for the same URL replaces the entry.
	 */
	Map downloadTasks = new HashMap<String,DownloadThread>();
	Context context;
	Handler handler;
	/**
	 * DownHandler builds its install PendingIntent with this field, so both sides always use the
	 * same action.
	 */
	public String installAction="ACTION_INSTALL";
	
	/**
	 * Message codes read by DownHandler's switch; changing a value here requires the matching case
	 * there.
	 */
	final int msgProgress = 1;
	final int msgComplete = 2;
	final int msgCancel = 3;
	final int msgNetError=10;
	final int msgInterrupted=4;
	
	/*** 线程池任务队列 */
	LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();

	@Override   
	public IBinder onBind(Intent intent) {
		
		// Started-only service; binding returns no interface.
		return null;
	}
	
	
	
	public void onDestroy() {  
	    super.onDestroy();  
	    // Flags each tracked download as cancelled and empties the map; each thread notices the
	    // flag after its next read.
	    Iterator it = downloadTasks.entrySet().iterator();
	    while(it.hasNext()){
	    	Map.Entry e=(Map.Entry)it.next();
	    	DownloadThread t=(DownloadThread)e.getValue();
	    	t.cancel();
	    	it.remove();
	    }
	    
	    MyApplication.getInstance().clearRecommendCaches();
	}
	
	/**
	 * 显示应用程序进度通知
	 * @param apkUrl
	 */
	public final void showProgressNotification(String apkUrl) {
		AppInfo app = MyApplication.getInstance().getRecommendItem(apkUrl);
		
		if(app != null) {
			// Same id DownHandler uses, so each refresh replaces the previous notification for
			// this URL.
			int notifyId = apkUrl.hashCode();
			NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, RecommandActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			
			builder.setContentIntent(contentIntent)
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.stat_sys_download))
					.setTicker(app.title+context.getString(R.string.downloading))
					.setWhen(app.startTime)
					.setAutoCancel(true)
					.setContentTitle(app.title)
					.setContentText(context.getString(R.string.mydownload)+(int)(app.downloadedSize*1.0f/(app.totalSize)*100)+"%");
			
			mNotifyMgr.notify(notifyId, builder.build());
		}
	}
	
	/**
	 * 向下载消息处理Handler发送消息
	 */
	public final void sendMessage(String obj, int what) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		// Delivered on the handler's thread; handler must already exist, which onStartCommand
		// ensures.
		handler.sendMessage(msg);
	}

	/**
	* 接收startService()方法传递过来的下载更新意图
	*/
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Application context, so notifications and toasts do not depend on any caller Activity.
		this.context=getApplicationContext();
		if(intent != null){
			//初始化下载线程池
			if(executor==null){
				// With an unbounded LinkedBlockingQueue the pool stays at its three core threads;
				// further downloads wait in the queue rather than starting a fourth thread.
				executor= new ThreadPoolExecutor(corePoolSize, 4, 0, TimeUnit.SECONDS, taskQueue);//核心线程数,最大线程数，空闲线程保持时间,等待队列
			}	

			if(handler==null){
				handler=new DownHandler(DownServer.this);
			}
			
			// getAction() is dereferenced directly, so start intents must set an action.
			if (intent.getAction().equals("down.serve.add")) {//下载一个application 建立DownloadThread线程对象
				// -1 when type is missing, which matches no case and does nothing.
				int messageCode=intent.getIntExtra("type", -1);
				String apkUrl=intent.getStringExtra("APK_URL");
				switch (messageCode) {
				case 2://start 开始下载
					
					AppInfo app=MyApplication.getInstance().getRecommendItem(apkUrl);
					if(app!=null){
						// Without mounted storage nothing is queued and the user gets a toast
						// instead.
						if(!RecommandUtils.isSdCardMounted()){
							Toast.makeText(context, getString(R.string.nosdcard), Toast.LENGTH_SHORT).show();
							break;
						}
						DownloadThread temp= new DownloadThread(context, app,DownServer.this);
						// The Thread object is run as a Runnable on a pool thread and never
						// started itself, so stopping it depends on its cancelled flag.
						executor.execute(temp);
						downloadTasks.put(apkUrl, temp);//缓存下载线程，之后用于停用此线程
					}
					break;
				case 5://cancel task
					DownloadThread t=(DownloadThread)downloadTasks.get(apkUrl);
					if(t!=null){
						t.interrupt();
						downloadTasks.remove(apkUrl);
					}
					
					try {//短暂让出cpu
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}
				
			}else if (intent.getAction().equals(installAction)){
				String apkPath=intent.getStringExtra(IntentKeys.EXTRA_APK_PATH);
				if(apkPath!=null){
					Uri uri=Uri.fromFile(new File(apkPath));
					// NEW_TASK is required because the activity is started from a service context.
					Intent i=new Intent("android.intent.action.VIEW");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(uri, "application/vnd.android.package-archive");
					try {
						context.startActivity(i);
					} catch (Exception e) {
						// Reached when no activity can handle the APK intent.
						Toast.makeText(context, context.getString(R.string.install_fail), Toast.LENGTH_SHORT).show();
					} 
				}
				
			}
		}
		// The default return lets the system restart the service with a null intent, which the
		// null check above ignores.
		return super.onStartCommand(intent, flags, startId);
	}
}
