/*
 * A title and message pair, mapped by Gson from the keys "title" and "message" and made Parcelable
 * so it can be nested inside AuthData.
 */
package es.welnoria.security.commons.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AuthDataUi implements Parcelable {

	public static final Creator<AuthDataUi> CREATOR = new Creator<AuthDataUi>() {
		@Override
		public AuthDataUi createFromParcel(Parcel in) {
			return new AuthDataUi(in);
		}

		@Override
		public AuthDataUi[] newArray(int size) {
			return new AuthDataUi[size];
		}
	};

	@SerializedName("title")
	private String mTitle;

	@SerializedName("message")
	private String mMessage;

	public AuthDataUi() {
	}

	/**
	 * Reads title then message, the order writeToParcel writes them; either may be null, since
	 * writeString and readString carry null.
	 */
	protected AuthDataUi(Parcel in) {
		mTitle = in.readString();
		mMessage = in.readString();
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	public String toString() {
		return "AuthDataUi{" +
				"mTitle='" + mTitle + '\'' +
				", mMessage='" + mMessage + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mMessage);
	}
}
