/*
 * Rebuilds a ContactInfo from a Parcel for the Parcelable machinery, reading fields one by one and
 * decoding the optional PNG photo back into a Bitmap; newArray supplies typed arrays.
 */
package com.pridelin.starluck.member;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

final class ContactInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
    	ContactInfo person = new ContactInfo();
    	// Parcel reads are positional, so this order must match ContactInfo.writeToParcel exactly;
    	// isHeader is not carried and stays false.
    	person.name = in.readString();
    	person.phone = in.readString();
    	person.starIndex = in.readInt();
    	person.birthDate = in.readString();
    	person.sex = in.readString();
    	person.id = in.readString();
    	
    	// A null array means the contact was written without a photo.
    	byte[] photoBytes = in.createByteArray();
    	if(photoBytes != null) {
    		person.photo =  BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
    	}
    	return person;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ContactInfo[size];
    }
}
