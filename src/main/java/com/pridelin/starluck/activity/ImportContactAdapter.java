/*
 * Feeds the import list from the activity's contacts list. Each bound row shows the title, photo
 * and star icon, sets its checkbox from whether its position is in the activity's selectedIds, and
 * gets a ContactToggleListener for the row and a ChooseDialogListener for the action button. The
 * sign button text comes from the application's zodiac list, using traditional names under the
 * Taiwan locale.
 */
package com.pridelin.starluck.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelin.starluck.R;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.member.ContactItem;

final class ImportContactAdapter extends BaseAdapter {

	Context context;
	final ImportContactActivity activity;
	LayoutInflater inflater;

	public ImportContactAdapter(ImportContactActivity activity, Context ctx) {
		super();
		this.activity = activity;
		context = ctx;
		// The inflater is made once here and reused for every new row.
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Casts the entry; unlike getCount it does not guard a null list.
	 */
	public final ContactItem getContact(int index) {
		return (ContactItem) activity.contacts.get(index);
	}

	public final int getCount() {
		return activity.contacts != null ? activity.contacts.size() : 0;
	}

	public final Object getItem(int what) {
		return getContact(what);
	}

	public final long getItemId(int what) {
		// Positions double as ids, so ids do not stay with an item when the list changes.
		return (long) what;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ImportContactViewHolder vh;
		if (convertView == null) {
			vh = new ImportContactViewHolder(activity);
			convertView = inflater.inflate(R.layout.import_contact_item, parent,
					false);
			vh.nameView = (TextView) convertView.findViewById(R.id.import_name); // 联系人

			vh.actionButton = (Button) convertView.findViewById(R.id.import_action_button); // 属性
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			vh.photoView = (ImageView) convertView.findViewById(R.id.import_photo);
			vh.iconView = (ImageView) convertView.findViewById(R.id.import_star_icon);
			vh.hintView = (TextView) convertView.findViewById(R.id.hint);
			convertView.setTag(vh);
		} else {
			vh = (ImportContactViewHolder) convertView.getTag();
		}
		// A recycled view without a holder tag is returned unbound.
		if (vh != null) {
			ContactItem item = getContact(position);
			vh.nameView.setText(item.title);

			// A starIndex of -1 hides the button. Any other value is used as the sign index.
			if(item.starIndex.intValue() == -1){
				// This text is what a selected row with no sign shows, since the selection step
				// below makes the button visible again.
				vh.actionButton.setText(activity.getString(R.string.import_choose_star));
				vh.actionButton.setVisibility(View.GONE);
			}else {
				ZodiacInfo zodInfo = (ZodiacInfo) activity.app.getZodiacs().get(item.starIndex);
				if (StarUtils.isTaiwanLocale()) {
					vh.actionButton.setText(zodInfo.traditionalName + "座");
				} else {
					vh.actionButton.setText(zodInfo.name + "座");
				}
				vh.actionButton.setVisibility(View.VISIBLE);
			}
		
			
			
			// The explicit null clears a bitmap left by a recycled row.
			if (item.photo != null) {
				vh.photoView.setImageBitmap(item.photo);
			} else {
				vh.photoView.setImageBitmap(null);
			}

			// Selection overrides the visibility set above: selected rows show the button and
			// unselected rows hide it, whatever the starIndex.
			if (activity.selectedIds.contains(position)) {
				vh.checkBox.setChecked(true);
				vh.actionButton.setVisibility(View.VISIBLE);
				vh.hintView.setVisibility(View.GONE);
			} else {
				vh.checkBox.setChecked(false);
				vh.actionButton.setVisibility(View.GONE);
				vh.hintView.setVisibility(View.VISIBLE);
			}

			// Both listeners are rebuilt on each bind so a recycled view acts on its new position
			// and item.
			ContactToggleListener listener = new ContactToggleListener(this,
					position, vh, item);
			convertView.setOnClickListener(listener);

			ChooseDialogListener listener2 = new ChooseDialogListener(this,
					position, item);
			vh.actionButton.setOnClickListener(listener2);

			vh.iconView.setImageDrawable(item.icon);
			// A non-null icon hides the hint whatever the selection state.
			if(item.icon != null){
				vh.hintView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
