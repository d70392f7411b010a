/*
 * Cancels one row's download when its cancel button is tapped. It drops the app's record from the
 * shared MyApplication map keyed by download URL, tells DownServer to stop that URL, and puts the
 * row back to its idle look.
 */
package com.pridelin.recommand;

import android.content.Intent;
import android.view.View;

import com.pridelin.recommand.down.DownServer;

final class CancelClickListener implements View.OnClickListener {

    final AppInfo appInfo;
    final ViewHolder holder;
    final RecommandAdapter adapter;

    CancelClickListener(RecommandAdapter adapter, AppInfo appInfo, ViewHolder holder) {
      this.adapter = adapter;
      this.appInfo = appInfo;
      this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
      // Removing the record means a later getView finds no stored state for this URL and draws the
      // default "begin download" row.
      adapter.app.removeRecommendItem(appInfo.downloadUrl);
      appInfo.state = AppInfo.STATE_CANCELED;
      appInfo.downloadedSize = 0;
        // Type 5 on the "down.serve.add" action asks DownServer to cancel; DownServer later
        // broadcasts type 5 back, and RecommandActivity.MyReciver shows the cancel toast.
        Intent intent = new Intent("down.serve.add");
        intent.putExtra("type", 5);
        intent.putExtra(IntentKeys.EXTRA_APK_URL, appInfo.downloadUrl);
        intent.setClass(adapter.context, DownServer.class);
        adapter.context.startService(intent);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.installedText.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.versionText.setVisibility(View.VISIBLE);
        holder.actionButton.setText(adapter.context.getString(R.string.begin_download));
    }
  }
