/*
 * Carries the notification settings that Gson parses from notifications_config.json and lets them
 * travel between Android components as a Parcel. writeToParcel and the Parcel constructor handle
 * the same seven fields in the same order. The NotiFlow list is written with writeTypedList and
 * rebuilt through NotiFlow.CREATOR, and each NotiFlow parcels its own Target objects in the same
 * way, so any field added to one of these classes must be added to both its write and read sides.
 */
package es.welnoria.base.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigNotificaciones implements Parcelable{
	@Expose
	@SerializedName("version_name")
	private String versionName;
	@Expose
	@SerializedName("version_code")
	private Integer versionCode;
	@Expose
	@SerializedName("sender_id")
	private String senderId;
	@Expose
	@SerializedName("flow")
	private List<NotiFlow> flow = null;
	@Expose
	@SerializedName("nombre_icono_barra_notificaciones")
	private String notificationBarIconName;
	@Expose
	@SerializedName("nombre_icono_barra_notificaciones_large")
	private String notificationBarIconLargeName;
	@Expose
	@SerializedName("nombre_icono_notificaciones_extendidas")
	private String extendedNotificationIconName;

    public ConfigNotificaciones() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads shifts every later
     * value into the wrong field.
     */
    protected ConfigNotificaciones(Parcel in) {
        versionName = in.readString();
        // readValue returns Object, hence the cast; a null written by writeValue comes back as
        // null.
        versionCode = (Integer) in.readValue(Integer.class.getClassLoader());
        senderId = in.readString();
        // Returns null when writeTypedList was given a null list, so a missing flow stays null
        // after the round trip.
        flow = in.createTypedArrayList(NotiFlow.CREATOR);
        notificationBarIconName = in.readString();
        notificationBarIconLargeName = in.readString();
        extendedNotificationIconName = in.readString();
    }

    public static final Creator<ConfigNotificaciones> CREATOR = new Creator<ConfigNotificaciones>() {
        @Override
        public ConfigNotificaciones createFromParcel(Parcel in) {
            return new ConfigNotificaciones(in);
        }

        @Override
        public ConfigNotificaciones[] newArray(int size) {
            return new ConfigNotificaciones[size];
        }
    };

    @Override
    public String toString() {
        return "ConfigNotificaciones{" +
                "versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", senderId='" + senderId + '\'' +
                ", flow=" + flow +
                ", nombreIconoBarraNotificaciones='" + notificationBarIconName + '\'' +
                ", nombreIconoBarraNotificacionesLarge='" + notificationBarIconLargeName + '\'' +
                ", nombreIconoNotificacionesExtendidas='" + extendedNotificationIconName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeValue(versionCode);
        dest.writeString(senderId);
        dest.writeTypedList(flow);
        dest.writeString(notificationBarIconName);
        dest.writeString(notificationBarIconLargeName);
        dest.writeString(extendedNotificationIconName);
    }
}
