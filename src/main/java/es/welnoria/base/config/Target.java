/*
 * Holds a destination class name with a list of string extras and a list of NotiOption entries.
 * Flow and NotiFlow both use it as their destination. It is Parcelable so that NotiFlow can write
 * it with writeParcelable.
 */
package es.welnoria.base.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Target implements Parcelable{
	@Expose
	@SerializedName("class")
	public String className;
	@Expose
	@SerializedName("extras")
	private List<String> extras = null;
	@Expose
	@SerializedName("options")
	private List<NotiOption> options = null;

    public Target() {
    }

    /**
     * Mirrors writeToParcel's order; createStringArrayList and createTypedArrayList return null
     * for lists written as null, so absent extras or options stay null.
     */
    protected Target(Parcel in) {
        className = in.readString();
        extras = in.createStringArrayList();
        options = in.createTypedArrayList(NotiOption.CREATOR);
    }

    public static final Creator<Target> CREATOR = new Creator<Target>() {
        @Override
        public Target createFromParcel(Parcel in) {
            return new Target(in);
        }

        @Override
        public Target[] newArray(int size) {
            return new Target[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Target{" +
                "_class='" + className + '\'' +
                ", extras=" + extras +
                ", options=" + options +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeStringList(extras);
        dest.writeTypedList(options);
    }

}
