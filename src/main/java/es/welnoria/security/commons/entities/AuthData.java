/*
 * Carries a challenge, a transaction id and a nested AuthDataUi. Gson fills it from JSON, and it
 * implements Parcelable so it can travel in Android Intents and Bundles. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package es.welnoria.security.commons.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AuthData implements Parcelable {

	/**
	 * Android looks up this static CREATOR by name to rebuild instances from a Parcel; without it,
	 * unparcelling fails.
	 */
	public static final Creator<AuthData> CREATOR = new Creator<AuthData>() {
		@Override
		public AuthData createFromParcel(Parcel in) {
			return new AuthData(in);
		}

		@Override
		public AuthData[] newArray(int size) {
			return new AuthData[size];
		}
	};

	@SerializedName("challenge")
	private String mChallenge;

	@SerializedName("transactionid")
	private String mTransactionid;

	@SerializedName("ui")
	private AuthDataUi mUi;

	public AuthData() {
	}

	/**
	 * Reads challenge, transactionid, then ui, mirroring writeToParcel; swapping two readString
	 * calls would silently exchange the challenge and the transaction id.
	 */
	protected AuthData(Parcel in) {
		mChallenge = in.readString();
		mTransactionid = in.readString();
		// The AuthDataUi class loader lets the Parcel find that class's CREATOR; a null ui written
		// by writeParcelable comes back as null.
		mUi = in.readParcelable(AuthDataUi.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getChallenge() {
		return mChallenge;
	}

	public String getTransactionid() {
		return mTransactionid;
	}

	public AuthDataUi getUi() {
		return mUi;
	}

	public void setChallenge(String challenge) {
		mChallenge = challenge;
	}

	public void setTransactionid(String transactionid) {
		mTransactionid = transactionid;
	}

	public void setUi(AuthDataUi ui) {
		mUi = ui;
	}

	@Override
	public String toString() {
		return "AuthData{" +
				"mChallenge='" + mChallenge + '\'' +
				", mTransactionid='" + mTransactionid + '\'' +
				", mUi=" + mUi +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mChallenge);
		dest.writeString(mTransactionid);
		dest.writeParcelable(mUi, flags);
	}
}
