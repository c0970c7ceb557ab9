/*
 * Loads the gojni library when the class is first initialized and exposes six static native
 * methods, each taking a string and two byte arrays.
 */
package go.utils;

public class Utils {

	 static {
		 System.loadLibrary("gojni");
	 }

	/**
	 * aUtils takes the two byte arrays in the opposite order from the other five methods.
	 */
	public static native boolean aUtils(String keyStorePwd, byte[] ksStrongBox, byte[] ksBox);

	public static native byte[] bUtils(String id_client, byte[] ksBox, byte[] ksStrongBox);

	public static native byte[] cUtils(String output, byte[] ksBox, byte[] ksStrongBox);

	public static native byte[] dUtils(String decrip, byte[] ksBox, byte[] ksStrongBox);

	public static native byte[] eUtils(String id_client, byte[] ksBox, byte[] ksStrongBox);

	public static native boolean fUtils(String pwd_in, byte[] ksBox, byte[] ksStrongBox);

}
