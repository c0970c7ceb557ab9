/*
 * Describes one notification type together with a Target for the with-session case and a Target
 * for the without-session case. Gson fills it inside ConfigNotificaciones, and it parcels its two
 * Targets so the whole notification config can pass through a Parcel.
 */
package es.welnoria.base.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotiFlow implements Parcelable{
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("targetClassWithSession")
	private Target targetWithSession;
	@Expose
	@SerializedName("targetClassWithoutSession")
	private Target targetWithoutSession;

    public NotiFlow() {
    }

    /**
     * Reads in write order; readParcelable with Target's class loader returns null for a Target
     * written as null.
     */
    protected NotiFlow(Parcel in) {
        type = in.readString();
        targetWithSession = in.readParcelable(Target.class.getClassLoader());
        targetWithoutSession = in.readParcelable(Target.class.getClassLoader());
    }

    public static final Creator<NotiFlow> CREATOR = new Creator<NotiFlow>() {
        @Override
        public NotiFlow createFromParcel(Parcel in) {
            return new NotiFlow(in);
        }

        @Override
        public NotiFlow[] newArray(int size) {
            return new NotiFlow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NotiFlow{" +
                "type='" + type + '\'' +
                ", targetClassWithSession=" + targetWithSession +
                ", targetClassWithoutSession=" + targetWithoutSession +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // writeParcelable records the Target class name before its fields, and readParcelable uses
        // that name to find Target.CREATOR.
        dest.writeParcelable(targetWithSession, flags);
        dest.writeParcelable(targetWithoutSession, flags);
    }

}
