/*
 * Reads the device brand, model and OS release from Build when constructed and renders them, with
 * the fixed OS name, as one "key:value;" string, e.g.
 * "d:Android;dM:<model>;dF:<brand>;dV:<release>;".
 */
package es.welnoria.logger.model.entities;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

	private String brand;

	private String model;

	private String version;

	private static final String osName = "Android";

	public DeviceInfo(Context context) {
		setdF(Build.BRAND);
		setdM(Build.MODEL);
		setdV(Build.VERSION.RELEASE);
	}

	/**
	 * Always returns the constant OS name; no setter changes it.
	 */
	public String getD() {
		return this.osName;
	}

	public String getdF() {
		return brand;
	}

	public String getdM() {
		return model;
	}

	public String getdV() {
		return version;
	}

	public void setdF(String brand) {
		this.brand = brand;
	}

	public void setdM(String model) {
		this.model = model;
	}

	public void setdV(String version) {
		this.version = version;
	}

	/**
	 * Field order here is d, dM, dF, dV, which differs from the declaration order.
	 */
	@Override
	public String toString() {
		return "d:"+osName+";"
				+"dM:"+model+";"
				+"dF:"+ brand+";"
				+"dV:"+ version+";";
	}
}
