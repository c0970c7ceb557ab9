/*
 * Gathers device attributes once, in the constructor, through the inherited MobileDeviceInfo
 * setters, and then derives fingerprints from those attributes. The device id comes from
 * resolveDeviceId, which chooses an Android-id or IMEI source and either falls back to a value
 * kept in PreferenceStore or records the new id there. calculateDeviceFingerPrint joins ten
 * attributes in a fixed order and returns their SHA-256 digest. The two byte-array methods join a
 * six-attribute subset and do not hash it. The Fix variant first tries to replace the MAC
 * attribute with the wlan0 interface address.
 */
package com.sylatix.mcbp.device;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.sylatix.mcbp.businesslogic.MobileDeviceInfo;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;
import es.obvatro.mpa.update.DeviceInfo2;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfoProvider extends MobileDeviceInfo {

    /**
     * Created with a null owner because a static field has no instance to pass.
     */
    private static final Logger2 logger = LoggerFactory2.getInstance().createLogger((Object) null);

    /**
     * Create a new instance of device info.
     * populate all attributes of device
     */
    public DeviceInfoProvider(Context context) {

        // Resolved first and stored later as the IMEI attribute, not in a field of its own.
        String androidId = resolveDeviceId(context);

        //NFC
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        // Only null versus non-null matters here: it sets the NFC support flag at the end of the
        // constructor.
        NfcAdapter adapter = manager.getDefaultAdapter();

        //DEVICE INFO
        setOsName("ANDROID");

        //SCREEN SIZE
        Point size = getRealScreenSize(context);
        // Formatted as width, capital X, height, for example 1080X2340.
        setScreenSize(String.valueOf(size.x) + "X" + String.valueOf(size.y));

        //OS VERSION
        //a release name starting with "N" is reported as 6.N
        String osVersion = Build.VERSION.RELEASE;
        if (osVersion.startsWith("N")) osVersion = "6.N";
        setOsVersion(osVersion);

        setOsFirmwareBuild(Build.VERSION.INCREMENTAL);
        setManufacturer(Build.MANUFACTURER);
        setModel(Build.MODEL);
        setProduct(Build.PRODUCT);

        setImei(androidId);
        // A fixed string here. Only calculateNoChangedDeviceFingerPrintFix tries to replace it
        // with a real interface address.
        setMacAddress("02:00:00:00:00:00");
        setNfcSupport(adapter == null ? "false" : "true");
        // Build.FINGERPRINT is used as the OS unique identifier attribute.
        setOsUniqueIdentifier(Build.FINGERPRINT);
    }


    private String resolveDeviceId(Context context) {
        String deviceId = null;
        // The use_ssaid flag in the MPAConfiguration preferences defaults to false and, when set,
        // forces the Android-id path.
        boolean useSsaid = context.getSharedPreferences("MPAConfiguration", Context.MODE_PRIVATE).getBoolean("use_ssaid", false);
        // The Android-id source is used if the flag is set, if READ_PHONE_STATE is not granted, or
        // if DeviceInfo2.isSdkAbove(P) holds. Only otherwise is the IMEI source tried.
        if (useSsaid || (!DeviceInfo2.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) || DeviceInfo2.isSdkAbove(Build.VERSION_CODES.P)) {
            deviceId = DeviceInfo2.getAndroidId(context);
        } else {
            deviceId = DeviceInfo2.getImei(context);
        }
        // A null id falls back to the stored value. If nothing was ever saved, that value is the
        // empty default, so the method returns empty rather than null.
        if (deviceId == null) {
            deviceId = readStoredImei(context);
        } else if (isImeiChanged(context, deviceId)) {
            // Even when this branch runs, storeImei leaves an existing stored value untouched.
            storeImei(context, deviceId);
        }
        return deviceId;

    }


    private static boolean isImeiChanged(Context c, String deviceId) {
        String storedImei = readStoredImei(c);
        return TextUtils.isEmpty(storedImei) && !TextUtils.isEmpty(deviceId) || deviceId.equals(storedImei);
    }

    /**
     * Reads from the sdk-preference file and returns the empty default when no IMEI key exists.
     */
    private static String readStoredImei(Context c) {
        PreferenceStore _S = new PreferenceStore(c);
        return _S.loadValue("IMEI", "");
    }

    private static void storeImei(Context c, String imei) {
        PreferenceStore _S = new PreferenceStore(c);
        // First write wins. Once the key exists this method stores nothing, so the fallback in
        // resolveDeviceId keeps returning the first id saved.
        if (!_S.hasKey("IMEI")) {
            _S.storeValue("IMEI", imei);
        }
    }

    private Point getRealScreenSize(Context context) {
        Point size = new Point();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getRealSize gives the full display size without subtracting system decoration areas.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            // Below API 17 the raw size is only reachable through reflection
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                size.set(
                        (Integer) mGetRawW.invoke(display),
                        (Integer) mGetRawH.invoke(display));
            } catch (Exception e) {
                logger.error2("gDSS: " + e.getMessage());
                // If reflection fails, the error is only logged and the size falls back to
                // getSize, the app-usable area.
                display.getSize(size);
            }
        }
        return size;
    }

    @Override
    public HexBytes calculateDeviceFingerPrint() throws CryptoException {
        // A null MAC adds zero to the length, which matches the put that is skipped below.
        int lengthOfMacAddress=getMacAddress() == null ? 0 : getMacAddress().length();
        // Sized from the attribute lengths and filled in the same order, so the digest input is a
        // plain concatenation with no separators. For example, "ab"+"c" and "a"+"bc" give the same
        // bytes.
        ByteBuffer deviceFingerPrint = ByteBuffer.wrap(new byte[
                getOsName().length() +
                        getOsVersion().length() +
                        getOsFirmwareBuild().length() +
                        getManufacturer().length() +
                        getModel().length() +
                        getProduct().length() +
                        getOsUniqueIdentifier().length() +
                        getImei().length() +
                        lengthOfMacAddress+
                        getNfcSupport().length()
        ]);

        deviceFingerPrint.put(getOsName().getBytes());
        deviceFingerPrint.put(getOsVersion().getBytes());
        deviceFingerPrint.put(getOsFirmwareBuild().getBytes());
        deviceFingerPrint.put(getManufacturer().getBytes());
        deviceFingerPrint.put(getModel().getBytes());
        deviceFingerPrint.put(getProduct().getBytes());
        deviceFingerPrint.put(getOsUniqueIdentifier().getBytes());
        deviceFingerPrint.put(getImei().getBytes());
        if (getMacAddress()!=null) {
            deviceFingerPrint.put(getMacAddress().getBytes());
        }
        deviceFingerPrint.put(getNfcSupport().getBytes());

        //Get SHA-256 of byte array
        MessageDigest finger;
        try {
            finger = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            // cannot possibly happen
            logger.error2("cDFP: " + ex.getMessage());
            // The failure is surfaced as the declared CryptoException.
            throw new CryptoException(ex.getMessage());
        }
        // Returns the 32-byte SHA-256 digest wrapped as HexBytes.
        return HexBytes.wrap(finger.digest(deviceFingerPrint.array()));

    }

    @Override
    public byte[] calculateNoChangedDeviceFingerPrint(){

        // Uses the same six attributes and order as the Fix variant and returns raw bytes with no
        // hash. If the Fix variant ran earlier it may have replaced the MAC attribute, so this
        // output depends on call order.
        int lengthOfMacAddress=getMacAddress() == null ? 0 : getMacAddress().length();
        ByteBuffer fingerprint_old = ByteBuffer.wrap(new byte[
                getManufacturer().length() +
                        getModel().length() +
                        getProduct().length() +
                        getImei().length() +
                        lengthOfMacAddress+
                        getNfcSupport().length()
        ]);

        fingerprint_old.put(getManufacturer().getBytes());
        fingerprint_old.put(getModel().getBytes());
        fingerprint_old.put(getProduct().getBytes());
        fingerprint_old.put(getImei().getBytes());
        if (getMacAddress()!=null) {
            fingerprint_old.put(getMacAddress().getBytes());
        }
        fingerprint_old.put(getNfcSupport().getBytes());
        return fingerprint_old.array();
    }

    @Override
    public byte[] calculateNoChangedDeviceFingerPrintFix(){

        int lengthOfMacAddress=getMacAddress() == null ? 0 : getMacAddress().length();
        ByteBuffer fingerprint_new = ByteBuffer.wrap(new byte[
                getManufacturer().length() +
                        getModel().length() +
                        getProduct().length() +
                        getImei().length() +
                        lengthOfMacAddress+
                        getNfcSupport().length()
        ]);

        fingerprint_new.put(getManufacturer().getBytes());
        fingerprint_new.put(getModel().getBytes());
        fingerprint_new.put(getProduct().getBytes());
        fingerprint_new.put(getImei().getBytes());

        // read the wlan0 MAC address, falling back to the default on error
        try {
            // getByName returns null when no interface has that name. In that case the current MAC
            // attribute is kept.
            NetworkInterface wlan0=NetworkInterface.getByName("wlan0");
            if (wlan0!=null) {
                byte[] mac = wlan0.getHardwareAddress();
                StringBuilder buf = new StringBuilder(18);
                if (mac != null) {
                    // Each byte becomes two lowercase hex digits, joined by colons. For example,
                    // bytes 0x0A and 0xFF give 0a:ff.
                    for (byte aMac : mac) {
                        if (buf.length() > 0) {
                            buf.append(':');
                        }
                        buf.append(String.format("%02x", aMac));
                    }
                    // This changes the shared attribute, so later calls to the other fingerprint
                    // methods also see this address.
                    setMacAddress(buf.toString());
                }
            }
        } catch (Exception ex) {
            // Any exception during the lookup resets the MAC attribute to the fixed constructor
            // value.
            setMacAddress("02:00:00:00:00:00");
        }

        // Written after the lookup, so it uses the MAC as updated above.
        fingerprint_new.put(getMacAddress().getBytes());
        fingerprint_new.put(getNfcSupport().getBytes());
        return fingerprint_new.array();
    }
}
