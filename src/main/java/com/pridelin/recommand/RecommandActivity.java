/*
 * Screen that lists recommended apps page by page and reflects download progress from DownServer.
 * onCreate wires the views, the adapter, the scroll listener, the handler and a receiver for
 * "down.serve.doing" broadcasts. onResume either starts a LoadPageTask for page 1 or rebinds the
 * list cached in MyApplication, so a new activity instance reuses pages already loaded. The
 * receiver registered in onCreate is unregistered in onDestroy. The loading flag is shared with
 * LoadPageTask and ScrollListener so that only one page load runs at a time.
 */
package com.pridelin.recommand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelin.starluck.MyApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecommandActivity extends FragmentActivity implements View.OnClickListener {

	// key of the recommended app list cached in MyApplication
	static final String CACHE_NAME = "AppRecommand";

	/**
	 * The fields below have package access so that LoadPageTask, ScrollListener and
	 * ActivityHandler can toggle the layouts directly.
	 */
	ListView listView;
	LinearLayout footer;
	TextView statusText;
	TextView refreshButton;
	RelativeLayout loadingLayout;
	RelativeLayout errorLayout;
	RecommandAdapter adapter;
	Context context;
	RelativeLayout headerLayout;
	LinearLayout backLayout;
	MyApplication app;
	/**
	 * Set by ScrollListener.onScroll as first visible position plus visible count, and compared
	 * with totalItemCount when scrolling stops.
	 */
	int lastVisibleIndex;
	int totalItemCount;
	final int unset = -1;
	/**
	 * Set true in LoadPageTask.onPreExecute and false at the end of onPostExecute.
	 */
	boolean loading = false;
	Handler handler;
	MyReciver receiver;

	public static String getPageUrlFormat() {
		return "http://json.appfeed.example/json/fl1/%d.json";
	}

	/**
	 * Hides the "loading more" footer once the last page is reached or a load fails.
	 */
	public final void hideFooter() {
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout: {
			finish();
		}
			break;
		// Refresh reloads page 1. If a cache already exists, LoadPageTask makes no request and
		// only redraws the cached items, so refresh fetches again only after the first load has
		// failed.
		case R.id.refresh_btn: {
			LoadPageTask task = new LoadPageTask(this, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// On Honeycomb and later, plain execute runs tasks one at a time, so a separate
				// pool is used. shutdown only stops new submissions and lets the queued task
				// finish.
				ExecutorService exec = Executors.newFixedThreadPool(3);
				task.executeOnExecutor(exec, new Integer[] { 1 });
				exec.shutdown();
			} else {
				task.execute(new Integer[] { 1 });
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.rcd_main);
		app = MyApplication.getInstance();
		receiver = new MyReciver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("down.serve.doing");
		// The receiver must be registered before any download starts so progress broadcasts reach
		// the adapter. It is paired with unregisterReceiver in onDestroy.
		context.registerReceiver(receiver, filter);
		handler = new ActivityHandler(this);
		listView = (ListView) findViewById(R.id.lv_recommended);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The footer view is inflated with no parent and added before setAdapter, so the ListView
		// keeps it as a footer and counts it in totalItemCount.
		final View footView = inflater.inflate(R.layout.rcd_loading_more, null);
		listView.addFooterView(footView);
		footer = (LinearLayout) footView.findViewById(R.id.footer_layout);
		statusText = (TextView) findViewById(R.id.status_text);
		adapter = new RecommandAdapter(context, listView);
		refreshButton = (TextView) findViewById(R.id.refresh_btn);
		errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		refreshButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ScrollListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The literal key equals CACHE_NAME; a cache left from an earlier instance is shown at
		// once without a network call.
		ListCache cache = app.getRecommendGroup("AppRecommand");
		if (cache == null) {
			LoadPageTask task = new LoadPageTask(this, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ExecutorService exec = Executors.newFixedThreadPool(3);
				task.executeOnExecutor(exec, new Integer[] { 1 });
				exec.shutdown();
			} else {
				task.execute(new Integer[] { 1 });
			}
		} else {
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			adapter.setItems(cache.items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives DownServer's "down.serve.doing" broadcasts and routes them by the type extra. Types
	 * 3, 6 and 7 repaint the row for the APK URL; 3 is progress, 6 also shows a success toast and
	 * 7 a task-exists toast. Type 5 only shows the cancel toast.
	 */
	public static class MyReciver extends BroadcastReceiver {

		final RecommandActivity activity;

		public MyReciver(RecommandActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type extra gives 0, which falls to the default branch and does nothing.
			if (intent != null) {
				int type = intent.getIntExtra("type", 0);
				String apkUrl = intent.getStringExtra(IntentKeys.EXTRA_APK_URL);
				switch (type) {
				case 3: {
					if (apkUrl != null && activity.adapter != null) {
						activity.adapter.updateProgress(apkUrl);
					}
				}
					break;
				case 5: {
					Toast.makeText(activity.context, activity.getString(R.string.cancel_downlaod), Toast.LENGTH_SHORT).show();
				}
					break;
				case 6: {
					if (apkUrl != null && activity.adapter != null) {
						activity.adapter.updateProgress(apkUrl);
					}
					Toast.makeText(activity.context, activity.getString(R.string.download_success), Toast.LENGTH_SHORT).show();
				}
					break;
				case 7: {
					if (apkUrl != null && activity.adapter != null) {
						activity.adapter.updateProgress(apkUrl);
					}
					Toast.makeText(activity.context, activity.getString(R.string.task_exists), Toast.LENGTH_SHORT).show();
				}
					break;
				default:
					break;
				}
			}
		}
	}
}
