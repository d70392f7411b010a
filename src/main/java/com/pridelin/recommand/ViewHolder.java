/*
 * Caches one list row's widgets so getView and the click listeners can switch the row between
 * idle, downloading, failed and installed looks without repeated view lookups.
 */
package com.pridelin.recommand;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {

  final RecommandAdapter adapter;

  ViewHolder(RecommandAdapter adapter) {
    this.adapter = adapter;
  }

  ImageView icon;
  TextView sizeText;
  TextView nameText;
  LinearLayout container;
  TextView installedText;
  Button actionButton;
  ImageButton cancelButton;
  TextView progressText;
  ProgressBar progressBar;
  TextView versionText;
}
