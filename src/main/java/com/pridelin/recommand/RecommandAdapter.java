/*
 * Binds the recommended-app list to rows and keeps each row's download controls in step with the
 * per-URL AppInfo records in MyApplication. getView builds or reuses a row through a ViewHolder
 * tag, resets every widget, then chooses one look from install status and stored download state,
 * and attaches fresh download and cancel listeners. updateProgress is the push path: the broadcast
 * receiver and the download listener call it with an APK URL, and it repaints only that row if it
 * is on screen.
 */
package com.pridelin.recommand;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridelin.recommand.down.ImageLoader;
import com.pridelin.starluck.MyApplication;

import java.util.ArrayList;

public final class RecommandAdapter extends BaseAdapter {

  Context context;
  ListView listView;
  MyApplication app;
  /**
   * Shared image loader that fills each row's icon from the app's icon URL.
   */
  ImageLoader downloader;

  public RecommandAdapter(Context context, ListView listView) {
    this.context = context;
    this.downloader = ImageLoader.getInstance(this.context);
    this.listView = listView;
    app = MyApplication.getInstance();
  }

  /**
   * The list is the one owned by the ListCache, set through setItems, and can grow when
   * LoadPageTask appends later pages.
   */
  private ArrayList items;

  private AppInfo getAppInfo(int index) {
    return items != null ? (AppInfo) items.get(index) : null;
  }

  /**
   * The percent is read from the record stored in MyApplication, not from the list item, so it
   * stays at 0 until a record exists for the URL. For example, downloadedSize 512 and totalSize
   * 2048 give 512 / 2048 * 100 = 25. The int cast truncates, so 33.9 shows as 33.
   */
  private static int getProgressPercent(String apkUrl) {
    float percent = 0.0f;
    AppInfo appInfo = MyApplication.getInstance().getRecommendItem(apkUrl);
    if (appInfo != null) {
      float total = appInfo.totalSize;
      float current = appInfo.downloadedSize;
      percent = current / total * 100f;
    }
    return (int) percent;
  }

  /**
   * The URL is matched against the list to find its data index, then turned into a child index by
   * subtracting the first visible position. For example, item 12 with position 9 at the top is
   * child 3. When the row is off screen, getChildAt returns null and nothing is drawn; the next
   * getView call for that position draws it from the stored state.
   */
  public final void updateProgress(String apkUrl) {
    if (items == null) {
      return;
    }
    for (int i = 0; i < items.size(); i++) {
      AppInfo info = (AppInfo) items.get(i);
      if (info.downloadUrl.equals(apkUrl)) {
        int percent = getProgressPercent(apkUrl);
        int firstIndex = listView.getFirstVisiblePosition();
        int index = i - firstIndex;
        View v = listView.getChildAt(index);
        if (v != null) {
          // A throwaway holder is built by looking up widgets in the child. The row's tagged
          // holder is not used, and the icon, name and installed text are left alone.
          ViewHolder holder = new ViewHolder(this);
          holder.actionButton = (Button) v.findViewById(R.id.btn_action);
          holder.progressBar =
              (ProgressBar) v.findViewById(R.id.pb_download_progress);
          holder.progressText = (TextView) v.findViewById(R.id.tv_download_progress);
          holder.cancelButton = (ImageButton) v.findViewById(R.id.ib_cancel_download);
          holder.sizeText = (TextView) v.findViewById(R.id.tv_size);
          holder.versionText = (TextView) v.findViewById(R.id.tv_version);
          if (holder.progressText != null) {
            holder.progressText.setText(percent + "%");
          }
          if (holder.progressBar != null) {
            holder.progressBar.setProgress(percent);
          }
          // Only the idle and failed states change visibility here. While downloading, just the
          // percent text and bar move, and the row keeps the look set by the click listener or
          // getView.
          AppInfo stored = app.getRecommendItem(apkUrl);
          if (stored != null) {
            if (stored.state == AppInfo.STATE_NONE) {
              if (holder.actionButton != null) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton
                    .setText(context.getString(R.string.begin_download));
              }
              if (holder.sizeText != null) {
                holder.sizeText.setVisibility(View.VISIBLE);
              }
              if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
              }
              if (holder.sizeText != null) {
                holder.sizeText.setVisibility(View.VISIBLE);
              }
              if (holder.versionText != null) {
                holder.versionText.setVisibility(View.VISIBLE);
              }
            }
            if (stored.state == AppInfo.STATE_FAILED) {
              if (holder.actionButton != null) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(context
                    .getString(R.string.download_failed));
              }
              if (holder.sizeText != null) {
                holder.sizeText.setVisibility(View.VISIBLE);
              }
              if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
              }
              if (holder.sizeText != null) {
                holder.sizeText.setVisibility(View.VISIBLE);
              }
              if (holder.versionText != null) {
                holder.versionText.setVisibility(View.VISIBLE);
              }
            }
          }
        }
        // URLs are taken as unique in the list, so the scan stops at the first match.
        break;
      }
    }
  }

  public final void setItems(ArrayList items) {
    this.items = items;
  }

  /**
   * The footer view is added by the ListView itself and is not counted here.
   */
  @Override
  public final int getCount() {
    return items != null ? items.size() : 0;
  }

  @Override
  public final Object getItem(int position) {
    return getAppInfo(position);
  }

  @Override
  public final long getItemId(int position) {
    return 0;
  }

  /**
   * Rows are recycled, so every widget is first reset to the idle look and then overridden by
   * state. Without the reset, a recycled row could keep another app's progress bar or installed
   * label.
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    // The item is used without a null check, so getView expects setItems to have been called
    // before the list asks for rows; getCount returns 0 until then.
    final AppInfo appInfo = getAppInfo(position);
    if (convertView == null) {
      holder = new ViewHolder(this);
      convertView = View.inflate(context, R.layout.rcd_app_item, null);
      holder.icon = (ImageView) convertView.findViewById(R.id.iv_rcd_app_icon);
      holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
      holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
      holder.container =
          (LinearLayout) convertView.findViewById(R.id.rcd_app_item_container);
      holder.installedText = (TextView) convertView.findViewById(R.id.tv_installed);
      holder.actionButton = (Button) convertView.findViewById(R.id.btn_action);
      holder.cancelButton = (ImageButton) convertView.findViewById(R.id.ib_cancel_download);
      holder.progressText = (TextView) convertView.findViewById(R.id.tv_download_progress);
      holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download_progress);
      holder.versionText = (TextView) convertView.findViewById(R.id.tv_version);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    if (holder != null) {
      downloader.displayImage(appInfo.iconUrl, holder.icon);
      holder.nameText.setText(appInfo.title);
      holder.sizeText.setText(appInfo.size);
      holder.versionText.setText("V" + appInfo.versionName);
      holder.sizeText.setVisibility(View.VISIBLE);
      holder.actionButton.setVisibility(View.VISIBLE);
      holder.installedText.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.GONE);
      holder.progressText.setVisibility(View.GONE);
      holder.cancelButton.setVisibility(View.GONE);
      holder.progressBar.setProgress(0);
      // An installed package takes priority over any stored download state and hides the action
      // button entirely.
      if (RecommandUtils.isPackageInstalled(context, appInfo.packageName)) {
        holder.actionButton.setVisibility(View.GONE);
        holder.installedText.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
      } else {
        // The stored state decides the look: downloading shows the bar, cancel and percent; failed
        // shows a "download failed" button; any other stored state, such as canceled or idle,
        // shows "begin download".
        AppInfo stored = app.getRecommendItem(appInfo.downloadUrl);
        if (stored != null) {
          if (stored.state == AppInfo.STATE_DOWNLOADING) {
            holder.actionButton.setVisibility(View.GONE);
            holder.installedText.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.GONE);
            // The percent is computed twice, once for the bar and once for the text; both read the
            // same stored record.
            holder.progressBar.setProgress(getProgressPercent(stored.downloadUrl));
            holder.progressText
                .setText(getProgressPercent(stored.downloadUrl) + "%");
            holder.versionText.setVisibility(View.GONE);
          } else if (stored.state == AppInfo.STATE_FAILED) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.installedText.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.versionText.setVisibility(View.VISIBLE);
            holder.actionButton
                .setText(context.getString(R.string.download_failed));
          } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.installedText.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.versionText.setVisibility(View.VISIBLE);
            holder.actionButton
                .setText(context.getString(R.string.begin_download));
            holder.progressBar.setProgress(0);
            holder.progressText
                .setText(getProgressPercent(stored.downloadUrl) + "%");
          }
        } else {
          holder.actionButton.setVisibility(View.VISIBLE);
          holder.installedText.setVisibility(View.GONE);
          holder.cancelButton.setVisibility(View.GONE);
          holder.progressText.setVisibility(View.GONE);
          holder.progressBar.setVisibility(View.GONE);
          holder.sizeText.setVisibility(View.VISIBLE);
          holder.versionText.setVisibility(View.VISIBLE);
          holder.progressBar.setProgress(0);
          holder.actionButton.setText(context
              .getString(R.string.begin_download));
        }
      }
      // New listeners are created on every bind so a recycled row's buttons act on the app now
      // shown in it, not on the one it last showed.
      holder.actionButton.setOnClickListener(new DownloadClickListener(this,
          appInfo, holder));
      holder.cancelButton.setOnClickListener(new CancelClickListener(this,
          appInfo, holder));
    }
    return convertView;
  }
}
