/*
 * Shows a short network-failure toast when a message with what -1 arrives. LoadPageTask sends that
 * message from its background thread, and the handler runs it on the looper of the thread that
 * built it, which is the main thread in RecommandActivity.onCreate, so the toast is shown there.
 */
package com.pridelin.recommand;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ActivityHandler extends Handler {

  final RecommandActivity activity;

  ActivityHandler(RecommandActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case -1: // network_failed;
      Toast.makeText(activity.context, activity.getString(R.string.network_failed), Toast.LENGTH_SHORT).show();
      break;
    }
  }

}
