/*
 * Rebuilds a MathingInfo from a Parcel, filling its star names, score, four relation values and
 * two language strings, and supplies typed arrays.
 */
package com.pridelin.starluck.member;

import android.os.Parcel;
import android.os.Parcelable;

final class MathingInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
    	MathingInfo matching = new MathingInfo();
    	// Parcel reads are positional: three strings, four floats, then two strings, so the writer
    	// must use this exact order and types.
    	matching.matchStar1 = in.readString();
    	matching.matchStar2 = in.readString();
    	matching.matchingScore = in.readString();
    	matching.friendship = in.readFloat();
    	matching.family = in.readFloat();
    	matching.love = in.readFloat();
    	matching.marriage = in.readFloat();
    	matching.zhLanguage = in.readString();
    	matching.twLanguage = in.readString();
    	return matching;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MathingInfo[size];
    }
}
