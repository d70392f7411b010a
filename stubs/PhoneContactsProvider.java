/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which belongs to
 * the device. It answers queries on ContactsContract.CommonDataKinds.Phone.CONTENT_URI with the
 * rows that its caller gave it: a display name and a number each, with a _id per row.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class PhoneContactsProvider extends ContentProvider {

	public static String[][] rows = new String[0][];

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection
				: new String[] { Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (int i = 0; i < rows.length; i++) {
			Object[] values = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				if (Phone.DISPLAY_NAME.equals(columns[c])) {
					values[c] = rows[i][0];
				} else if (Phone.NUMBER.equals(columns[c])) {
					values[c] = rows[i][1];
				} else if (Phone._ID.equals(columns[c]) || Phone.CONTACT_ID.equals(columns[c])) {
					values[c] = i + 1;
				}
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
