package com.pridelin.starluck.member;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ContactInfo in the same field order that writeToParcel uses.
 */
final class ContactInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
    	ContactInfo person = new ContactInfo();
    	person.name = in.readString();
    	person.birthday = in.readString();
    	person.age = in.readInt();
    	person.zodiac = in.readString();
    	person.nickname = in.readString();
    	person.email = in.readString();
    	
    	// Reads a photo only when the last write in this process left photoBytes set.
    	if(ContactInfo.photoBytes != null) {
    		// Fills the existing array in place, so its length must match the written bytes.
    		in.readByteArray(ContactInfo.photoBytes);
    		person.photo =  BitmapFactory.decodeByteArray(ContactInfo.photoBytes, 0, ContactInfo.photoBytes.length);
    	}
    	return person;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ContactInfo[size];
    }
}
