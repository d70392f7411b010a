/*
 * Binds a list that mixes sign headers and contacts to two row layouts. Header rows show the sign
 * name from the application's zodiac list, in simplified or traditional form by locale. Contact
 * rows show the name, the birth date from the sixth character on, a birthday marker when its
 * month-day matches today's, a sex tag icon and the photo. Every bound row gets a
 * ContactItemClickListener for its position. setContacts only swaps the list reference, and
 * getView reads the list on each call.
 */
package com.pridelin.starluck.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pridelin.starluck.R;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.member.ContactInfo;

import java.util.ArrayList;

/**
 * Adapter over a list that mixes sign headers and contacts. Entries with isHeader set are headers,
 * and their starIndex field holds the sign index.
 */
final class ManageContactAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Null until setContacts; getCount treats null as empty, but getContact and getItemViewType
	 * index it directly.
	 */
	ArrayList contacts;
	Context context;
	final ManageContactActivity activity;

	ManageContactAdapter(ManageContactActivity manageContactActivity, Context ctx) {
		super();
		activity = manageContactActivity;
		context = ctx;
	}

	public final ContactInfo getContact(int index) {
		return (ContactInfo) contacts.get(index);
	}

	public final void setContacts(ArrayList contacts) {
		this.contacts = contacts;
	}

	@Override
	public final int getCount() {
		return contacts != null ? contacts.size() : 0;
	}

	@Override
	public final Object getItem(int pos) {
		return getContact(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final int getItemViewType(int pos) {
		// Paired with getViewTypeCount returning 2, this makes the ListView hand back only a
		// convertView of the same kind, so the tag casts in getView match.
		ContactInfo info = (ContactInfo) contacts.get(pos);
		return info.isHeader ? 0 : 1;
	}

	@Override
	public final int getPositionForSection(int i) {
		// Linear scan for the header whose starIndex equals the section: for [header 3, contact,
		// contact, header 5], section 5 gives 3, and an absent section or a null list gives -1.
		if (contacts != null) {
			int k = contacts.size();
			for (int j = 0; j < k; j++) {
				ContactInfo contactinfo = (ContactInfo) contacts.get(j);
				if (contactinfo.isHeader && contactinfo.starIndex.intValue() == i) {
					return j;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	@Override
	public final int getSectionForPosition(int i) {
		return 0;
	}

	@Override
	public final Object[] getSections() {
		return null;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ContactItemViewHolder vh = null;
		SectionViewHolder sh = null;
		// The item is read first because its kind picks both the layout and the holder cast.
		ContactInfo item = getContact(position);
		if (convertView == null) {
			if (item.isHeader) {
				sh = new SectionViewHolder(activity);
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_section, parent, false);
				sh.sectionView = (TextView) convertView.findViewById(R.id.section);
				convertView.setTag(sh);
			} else {
				vh = new ContactItemViewHolder(activity);
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false);
				vh.nameView = (TextView) convertView.findViewById(R.id.contact_name); // 联系人
				vh.birthdayIcon = (ImageView) convertView.findViewById(R.id.contact_birthday_icon); // 生日

				vh.dateView = (TextView) convertView.findViewById(R.id.date); // 日期
				vh.photoView = (ImageView) convertView.findViewById(R.id.contact_photo);
				vh.tagIcon = (ImageView) convertView.findViewById(R.id.tag_icon); // 自己Tag
				convertView.setTag(vh);
			}

		} else {
			if (item.isHeader) {
				sh = (SectionViewHolder) convertView.getTag();
			} else {
				vh = (ContactItemViewHolder) convertView.getTag();
			}
		}
		if (item.isHeader) {
			ZodiacInfo zodinfo = (ZodiacInfo) activity.app.getZodiacs().get(item.starIndex);
			if (StarUtils.isTaiwanLocale()) {
				sh.sectionView.setText(zodinfo.traditionalName + "座");
			} else {
				sh.sectionView.setText(zodinfo.name + "座");
			}
		} else {
			vh.nameView.setText(item.name);

			// Example: birthDate "1990-03-21" shows "03-21"; strings of five characters or fewer
			// hide both the date and the marker.
			if (item.birthDate.length() > 5) {
				vh.dateView.setVisibility(View.VISIBLE);
				vh.dateView.setText(item.birthDate.subSequence(5, item.birthDate.length()));

				String icurStr = StarUtils.formatDate(System.currentTimeMillis());
				// Today's text and the birth text are both compared from just after their first
				// hyphen, so the year is ignored.
				String icurDate = icurStr.substring(icurStr.indexOf("-") + 1);
				String ibirthday = item.birthDate.substring(item.birthDate.indexOf("-") + 1);

				if (ibirthday.equals(icurDate)) {
					vh.birthdayIcon.setVisibility(View.VISIBLE);// 生日提醒
				} else {
					vh.birthdayIcon.setVisibility(View.GONE);
				}
			} else {
				vh.dateView.setVisibility(View.GONE);
				vh.birthdayIcon.setVisibility(View.GONE);
			}

			String tagStr = item.sex;
			// The tag icon shows only when the sex equals one of two resource strings, and
			// each string has its own image.
			if (TextUtils.isEmpty(tagStr)
					|| (!tagStr.equals(activity.getResources().getString(R.string.male)) && !tagStr
							.equals(activity.getResources().getString(R.string.female)))) {
				vh.tagIcon.setVisibility(View.GONE);
			} else {
				vh.tagIcon.setVisibility(View.VISIBLE);
				if (tagStr.equals(activity.getResources().getString(R.string.male))) {
					vh.tagIcon.setImageResource(R.drawable.male);
				} else if (tagStr.equals(activity.getResources().getString(R.string.female))) {
					vh.tagIcon.setImageResource(R.drawable.female);
				}
			}

			// A null photo clears the image left by a recycled row.
			vh.photoView.setImageBitmap(item.photo);
		}

		// The listener is rebuilt on each bind so a recycled view clicks through to its new
		// position.
		ContactItemClickListener listener = new ContactItemClickListener(this, position);
		convertView.setOnClickListener(listener);

		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
