/*
 * Parcelable form of the sign-in result, which carries only the code, the msg and the access token
 * between activities.
 */
package com.caltarix.sdk.usersystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltarix.sdk.model.BaseResult;

public class UserResult extends BaseResult<UserInfo2> implements Parcelable {

	public static final Parcelable.Creator<UserResult> CREATOR = new Parcelable.Creator<UserResult>()
	{
		@Override
		public UserResult createFromParcel(Parcel source) {
			return new UserResult(source);
		}

		@Override
		public UserResult[] newArray(int size) {
			return new UserResult[size];
		}
	};

	public UserResult() {
	}

	/**
	 * Reads must follow writeToParcel's order: int, string, string. Data is always rebuilt, so a
	 * null token comes back as a UserInfo2 with a null token and its other fields at their
	 * defaults.
	 */
	private UserResult(Parcel in) {
		setCode(in.readInt());
		setMsg(in.readString());
		setData(new UserInfo2());
		getData().setAccessToken(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getCode());
		dest.writeString(getMsg());
		dest.writeString(getData() != null ? getData().getAccessToken() : null);
	}
}
