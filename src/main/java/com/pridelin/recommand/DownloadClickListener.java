/*
 * Handles a row's action button. If the APK file already exists it installs it. Otherwise it
 * switches the row to a 0% progress look, records the app as downloading in the shared
 * MyApplication map, and asks DownServer to start the download. That last step happens only on
 * Wi-Fi; without Wi-Fi the record is set back to idle and the row is repainted.
 */
package com.pridelin.recommand;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pridelin.recommand.down.DownServer;
import com.pridelin.starluck.MyApplication;

final class DownloadClickListener implements View.OnClickListener {

  final AppInfo appInfo;
  final ViewHolder holder;
  final RecommandAdapter adapter;

  DownloadClickListener(RecommandAdapter adapter, AppInfo appInfo,
      ViewHolder holder) {
    this.adapter = adapter;
    this.appInfo = appInfo;
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    // The file path is built from the app title, so two apps with the same title share one APK
    // file.
    if (RecommandUtils.isApkDownloaded(appInfo.title)) {
      String fileName = RecommandUtils.downloadDir + appInfo.title + ".apk";
      RecommandUtils.installApk(adapter.context, fileName);
    } else {
      // The row changes before the network check, so a user without Wi-Fi briefly sees the
      // progress look until updateProgress below undoes it.
      holder.actionButton.setVisibility(View.GONE);
      holder.installedText.setVisibility(View.GONE);
      holder.cancelButton.setVisibility(View.VISIBLE);
      holder.progressText.setVisibility(View.VISIBLE);
      holder.progressBar.setVisibility(View.VISIBLE);
      holder.progressBar.setProgress(0);
      holder.sizeText.setVisibility(View.GONE);
      holder.versionText.setVisibility(View.GONE);
      holder.progressText.setText("0%");
      appInfo.state = AppInfo.STATE_DOWNLOADING;
      // adapter.app is set from MyApplication.getInstance() in the adapter's constructor, so this
      // writes to the same map as the calls below.
      adapter.app.putRecommendItem(appInfo.downloadUrl, appInfo);
      if (RecommandUtils.isWifiEnabled(adapter.context)) {
        String apkUrl = appInfo.downloadUrl;
        MyApplication.getInstance().putRecommendItem(apkUrl, appInfo);
        Intent intent = new Intent("down.serve.add");
        // Type 2 asks DownServer to add a download; the literal "APK_URL" key matches
        // IntentKeys.EXTRA_APK_URL.
        intent.putExtra("type", 2);
        intent.putExtra("APK_URL", apkUrl);
        intent.setClass(adapter.context, DownServer.class);
        adapter.context.startService(intent);
      } else {
        Toast.makeText(adapter.context,
            adapter.context.getString(R.string.no_wifi), Toast.LENGTH_SHORT)
            .show();
        // The state goes back to STATE_NONE, so updateProgress repaints the visible row with the
        // "begin download" button, size and version.
        appInfo.state = AppInfo.STATE_NONE;
        MyApplication.getInstance().putRecommendItem(appInfo.downloadUrl, appInfo);
        adapter.updateProgress(appInfo.downloadUrl);
      }
    }
  }
}
