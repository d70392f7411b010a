/*
 * Static helpers for the recommended-apps feature: loadAppList fetches one JSON page over HTTP,
 * keeps its page counters in static fields and turns each entry into an AppInfo. The other methods
 * check device state (Wi-Fi, storage mount, free space, installed packages, already-downloaded
 * APKs) and launch the package installer. The download directory is shared with the download
 * classes, which save files as the title's last path segment plus ".apk", so isApkDownloaded and
 * those writers must agree on that naming. totalPage and currentPage are overwritten by every
 * parsed response and read back through getTotalPage.
 */
package com.pridelin.recommand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class RecommandUtils {

	/**
	 * Evaluated once at class load; it ends with a slash, so callers append a file name directly.
	 */
	public static String downloadDir = Environment.getExternalStorageDirectory().getPath()+"/Android/down/";
	
	/**
	 * Page counters as the server reports them, kept as strings; "0" until a response has been
	 * parsed.
	 */
	private static String totalPage="0";
	private static String currentPage="0";
	
	
	
	public static String getTotalPage() {
		return totalPage;
	}

	/**
	 * Returns the empty string when the key is absent or not readable as a string, so one missing
	 * field never aborts parsing the whole list.
	 */
	private static String getJsonString(JSONObject obj,String key){
		String t="";
		try {
			t = obj.getString(key);
		} catch (JSONException e) {
		}
		return t;
	}
	
	/**
	 * Returns null on a non-200 status or an empty body, otherwise a possibly empty list of
	 * AppInfo; network errors and a body lacking totalpage, current or data propagate as
	 * exceptions.
	 */
	public static ArrayList loadAppList(String urlStr) throws IOException, JSONException {
		ArrayList list = null;
		LogUtil.logError("tag", "tree this get url:"+urlStr);
		
		BasicHttpParams params = new BasicHttpParams();
		// 5-second connect and read timeouts; a stalled server surfaces as an IOException to the
		// caller.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		DefaultHttpClient httpClient=new DefaultHttpClient(params);
		HttpGet httpRequest = new HttpGet(urlStr);
		HttpResponse response = httpClient.execute(httpRequest);
		if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
			// The client is shut down on this early return too, because the finally block below is
			// not reached from here.
			httpClient.getConnectionManager().shutdown();
			return list;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent()));
		try {
			String line = reader.readLine();
			while (line != null) {
				// Newlines are dropped while joining; JSON treats them as whitespace between
				// tokens.
				sb.append(line);
				line = reader.readLine();
			}
		} finally {
			reader.close();
			httpClient.getConnectionManager().shutdown();
		}
		String strResult = sb.toString();
		
		if (strResult.length() == 0) {
			return list;
		}
		
		list = new ArrayList();
		// The cast assumes the top-level JSON value is an object; an array or bare value throws
		// ClassCastException.
		JSONObject root=(JSONObject) new JSONTokener(strResult).nextValue();
		totalPage = root.getString("totalpage");
		currentPage = root.getString("current");
		LogUtil.logError("tag", "tree this is get json info is:"+totalPage+" pages:"+currentPage);
		JSONArray data = root.getJSONArray("data");
		for (int i=0; i<data.length(); i++) {
			JSONObject json = (JSONObject)data.opt(i);
			AppInfo info = new AppInfo();
			// Server keys map to AppInfo fields; any absent key leaves its field as an empty
			// string through getJsonString.
			info.iconUrl = getJsonString(json, "icon");
			info.title = getJsonString(json, "topic_cn");
			info.downloadUrl = getJsonString(json, "address");
			info.packageName = getJsonString(json, "package");
			info.versionCode = getJsonString(json, "edition_code");
			info.size = getJsonString(json, "size");
			info.versionName= getJsonString(json, "edition_name");
			list.add(info);
		}
		return list;
	}
	

	
	/**
	 * 通过intent安装应用
	 * @param path apk存放路径
	 */
	public static void installApk(Context ctx,String path) {
		// Fallback intent: a generic VIEW of the APK file that any handler of the package-archive
		// type can open.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri=Uri.fromFile(new File(path));
		intent.setDataAndType(uri,"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   	// Preferred intent names the platform package installer activity explicitly by package and
	   	// class.
	   	Intent intent2 = new Intent();
    	intent2.setClassName("com.android.packageinstaller",
                 "com.android.packageinstaller.PackageInstallerActivity");
    	intent2.setDataAndType(uri,"application/vnd.android.package-archive");
    	// Tries the explicit installer, then the generic intent for result, and last plain
    	// startActivity; when ctx is not an Activity both casts throw ClassCastException, so only
    	// the last step runs, relying on FLAG_ACTIVITY_NEW_TASK.
    	try {
    		((Activity)ctx).startActivityForResult (intent2, 100);
    	} catch (Exception e) {
        	try{
        		e.printStackTrace();
        		((Activity)ctx).startActivityForResult (intent, 100);
        	}catch (Exception e1) {
    			e1.printStackTrace();
    			ctx.startActivity(intent);
        	}
		}
	}
	
	/**
	 * 检测WiFi是否开启
	 */
	public static boolean isWifiEnabled(Context ctx) {
		 try {
			WifiManager wifi_service = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			// Only the fully enabled state counts; enabling, disabling and unknown states give
			// false.
			if (wifi_service != null && WifiManager.WIFI_STATE_ENABLED == wifi_service.getWifiState()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			LogUtil.logError("tag", "tree :"+e.toString());
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * 检测手机SD卡是否挂载
	 */
	public static boolean isSdCardMounted() {
		// A read-only mount reports a different state and so counts as not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 检测手机是否安装某个程序
	 * @param pkgName 程序包名
	 */
	public static boolean isPackageInstalled(Context ctx, String pkgName) {
		// Null or empty names return false without asking the PackageManager.
		if(pkgName == null || "".equals(pkgName)) {
			return false;
		}
		try {
			PackageManager pm = ctx.getPackageManager();
			// Throws NameNotFoundException for an unknown name; GET_UNINSTALLED_PACKAGES also
			// matches packages removed with their data kept.
			pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 检测apk是否已下载
	 */
	public static boolean isApkDownloaded(String name) {
		// Only the last path segment is kept, so a name "a/b" checks b.apk; a null name becomes
		// "null" through String.valueOf.
		String apkPath = downloadDir+new File(String.valueOf(name)).getName()+".apk";
		File file = new File(apkPath);
		if(file.exists()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 获取sd卡剩余空间
	 * @return 0:没有SD卡 其它:剩余空间
	 */
	public static long getAvailableSpace() {
	      // Returns 0 both when storage is unmounted and when StatFs rejects the path, so callers
	      // cannot tell these apart from a full card.
	      if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	         try {
	            File sdcardDir = Environment.getExternalStorageDirectory();
	            StatFs sf = new StatFs(sdcardDir.getPath());
	            long blockSize = sf.getBlockSize();
	            long availCount = sf.getAvailableBlocks();
	            // Multiplied as longs: 4096-byte blocks times 1,000,000 free blocks gives
	            // 4,096,000,000 bytes, beyond int range.
	            return availCount * blockSize;
	         } catch(IllegalArgumentException e) {
	         }
	      }
	      return 0;
	   } 
}
