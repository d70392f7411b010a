package com.pridelin.starluck.member;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 星座配对信息: 一列一个字段. matching_table 的列在前, matching2_table(分男女)的列在后.
 */
public class MathingInfo implements Parcelable {
	// matching_table
	public String matchStar1;
	public String matchStar2;
	public String matchingScore;
	public float friendship;
	public float family;
	public float love;
	public float marriage;
	public String zhLanguage;
	public String twLanguage;
	// matching2_table
	public String matchingStar;
	public String matchingStar3;
	public String matchingSex;
	public String matchingSex2;
	public String score2;
	public float loveFirst;
	public float enthusiasm;
	public float friend2;
	public float dream;
	public String zhLanguage2;
	public String twLanguage2;

	public static final Parcelable.Creator CREATOR = new MathingInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(matchStar1);
		out.writeString(matchStar2);
		out.writeString(matchingScore);
		out.writeFloat(friendship);
		out.writeFloat(family);
		out.writeFloat(love);
		out.writeFloat(marriage);
		out.writeString(zhLanguage);
		out.writeString(twLanguage);
	}
}
