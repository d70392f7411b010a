/*
 * List adapter over a string array for ChooseDlg. getCount follows items, and getView inflates or
 * reuses a row, sets its text and shows the check only on selectedPosition.
 */
package com.pridelin.starluck.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelin.starluck.R;

/**
 * ChooseDlg's rows: one text each, the preselected row marked.
 */
final class ChooseDlgAdapter extends BaseAdapter {

	Context context;
	String[] items;
	/**
	 * -1 marks no row, since positions start at 0.
	 */
	int selectedPosition = -1;

	ChooseDlgAdapter(ChooseDlg chooseDlg, Context ctx) {
		super();
		context = ctx;
	}

	public final void setItems(String[] items) {
		this.items = items;
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public final int getCount() {
		// Before setItems is called the list is simply empty, so an adapter without items shows no
		// rows.
		return items != null ? items.length : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so the text and the check visibility are set on
		// every call to replace the previous row's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_dlg_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(items[position]);
		((ImageView) convertView.findViewById(R.id.item_check))
				.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
