package com.pridelin.starluck.member;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

/**
 * Parcelable contact. The field order written here must match the read order in
 * ContactInfoCreator.
 */
public class ContactInfo implements Parcelable {
	public String name;
	public String phone;
	public String sex;
	public String id;
	public String birthDate = "-";
	public Bitmap photo;
	public Integer starIndex;
	// Holds the encoded photo of the last write
	static byte[] photoBytes;
	public boolean isHeader = false; 
    
	@Override
	public int describeContents() {
		return 0;
	}
    
	public static final Parcelable.Creator CREATOR
	= new ContactInfoCreator();

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(name);
		out.writeString(phone);
		// Unboxes starIndex, so starIndex must be set before the contact is parcelled.
		out.writeInt(starIndex);
		out.writeString(birthDate);
		out.writeString(sex);
		out.writeString(id);
		
		if(photo != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] resultFoto = stream.toByteArray();
			photoBytes = resultFoto;
		} else {
			photoBytes = null;
		}
		
		// The photo goes after the text fields as PNG bytes, or as a null array when there is none.
		out.writeByteArray(photoBytes);
	}
}
