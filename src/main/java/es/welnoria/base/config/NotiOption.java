/*
 * Pairs an action string with a class name, read from the "action" and "class" keys. Because class
 * is a Java keyword, the field is named className and mapped through @SerializedName. Instances
 * travel inside Target's options list when it is parcelled.
 */
package es.welnoria.base.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotiOption implements Parcelable{
	@Expose
	@SerializedName("action")
	private String action;
	@Expose
	@SerializedName("class")
	private String className;

    public NotiOption() {
    }

    /**
     * Reads action, then className, the same order writeToParcel writes them.
     */
    protected NotiOption(Parcel in) {
        action = in.readString();
        className = in.readString();
    }

    public static final Creator<NotiOption> CREATOR = new Creator<NotiOption>() {
        @Override
        public NotiOption createFromParcel(Parcel in) {
            return new NotiOption(in);
        }

        @Override
        public NotiOption[] newArray(int size) {
            return new NotiOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NotiOption{" +
                "action='" + action + '\'' +
                ", _class='" + className + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(className);
    }
}
