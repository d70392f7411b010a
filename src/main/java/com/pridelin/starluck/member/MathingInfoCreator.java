package com.pridelin.starluck.member;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MathingInfo: three strings, four float scores, then two strings.
 */
final class MathingInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
    	MathingInfo matching = new MathingInfo();
    	// The reads must keep this order to line up with how the parcel was written.
    	matching.title = in.readString();
    	matching.subtitle = in.readString();
    	matching.summary = in.readString();
    	matching.matchScore = in.readFloat();
    	matching.loveScore = in.readFloat();
    	matching.friendshipScore = in.readFloat();
    	matching.marriageScore = in.readFloat();
    	matching.analysis = in.readString();
    	matching.advice = in.readString();
    	return matching;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MathingInfo[size];
    }
}
