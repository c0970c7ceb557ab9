/*
 * Holds the payment configuration in static fields, so every instance and every static accessor
 * reads and writes one process-wide set of values. The validating constructor fills that state,
 * and so does the builder, which calls it. saveToPreferences persists the state to the private
 * "MPAConfiguration" preferences file, and loadFromPreferences rebuilds it from there. Both copy
 * gcmId into a second file under the RNS_MPA_ID key. Before every save or package update,
 * checkPackage overrides two flags, directPaymentBlocked and newDesign, from the host app's
 * package name, so the stored values follow the package rather than what was configured.
 */
package es.obvatro.mpa;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MPAConfiguration {

    /**
     * All fields are static, so the instance getters and setters below read and write these same
     * shared values.
     */
    private static boolean activateGeolocalization;
    private static String appId;
    private static long[] appSign;
    private static String cmsUrl;
    private static String customPaymentActivity;
    private static boolean directPaymentBlocked;
    private static String gcmId;
    private static int idPinning;
    private static byte[] mpaKey;
    private static boolean newDesign;
    private static long[] passPinning;
    private static boolean vibrateOnSecondTap;

    /**
     * Maps the host package name onto the two flags. The five names tested first give payment not
     * blocked with the new design, and the eight switch cases give payment blocked with the old
     * design. Any other name leaves payment not blocked and the new design off, so both flags end
     * up false.
     */
    public static void checkPackage(Context context) {
        if (context.getPackageName().equals("es.obvatro.cysavia2000.develop")
            || context.getPackageName().equals("es.obvatro.cysavia2000")
            || context.getPackageName().equals("es.obvatro.cysavia2000appstore")
            || context.getPackageName().equals("es.welnoria.cecaapp.develop")
            || context.getPackageName().equals("es.welnoria.cecaapp")) {

            directPaymentBlocked = false;
            newDesign = true;
        } else {
            switch (context.getPackageName()) {
                case "es.ibercaja.wallet.test":
                case "es.obvatro.cysavia2085appstore":
                case "es.obvatro.cysavia2103appstore.ff":
                case "es.obvatro.cysavia2103appstore.debug":
                case "es.obvatro.cysavia2103appstore":
                case "es.univia.unicajamovil.privada":
                case "es.univia.unicajamovil":
                case "es.unicajabanco.app":
                    directPaymentBlocked = true;
                    newDesign = false;
                    break;
                default:
                    directPaymentBlocked = false;
                    newDesign = false;
    		}
        }
    }

    public static String getAppId() {
        return appId;
    }
    public static String getCustomPaymentActivity() {
        return customPaymentActivity;
    }
    public static boolean isActivateGeolocalization() {
        return activateGeolocalization;
    }
    public static boolean isVibrateOnSecondTap() {
        return vibrateOnSecondTap;
    }

    /**
     * Returns null when no cmsUrl is stored, which is how callers tell a saved configuration from
     * none. Otherwise it fills the shared static fields from the file and returns a fresh instance
     * whose getters read them.
     */
    public static MPAConfiguration loadFromPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences
                ("MPAConfiguration", 0);
        if (sharedPreferences.getString("cmsUrl", null) != null) {
            MPAConfiguration config = new MPAConfiguration();
            config.setCmsUrl(sharedPreferences.getString("cmsUrl", null));
            config.setGcmId(sharedPreferences.getString("gcmId", null));
            SharedPreferences RNSMPAPreferences = context.getSharedPreferences
                ("RNS_MPA_ID_PREFERENCE", 0);
            // Copies the loaded gcmId into the RNS_MPA_ID preference again on every load; apply
            // writes it asynchronously.
            RNSMPAPreferences.edit().putString("RNS_MPA_ID", config.getGcmId()).apply();

            config.setMpaKey(Base64.decode(sharedPreferences.getString("mpaKey", null),
                    Base64.DEFAULT));

            // Reads appSign_0, appSign_1 and so on until the first missing index, so entries must
            // be contiguous. With appSign_0, appSign_1 and appSign_3 stored, the result has length
            // 2. With no entries the array is empty, not null.
            boolean exist = true;
            List<Long> longList = new ArrayList<>();
            int i = 0;
            while (exist) {
                if (sharedPreferences.contains("appSign_" + String.valueOf(i))) {
                    longList.add(sharedPreferences.getLong("appSign_" + String.valueOf(i), 0l));
                    i++;
                } else {
                    exist = false;
                }
            }
            long[] appSignArray = new long[longList.size()];
            i = 0;
            for (long pinning : longList) {
                appSignArray[i] = pinning;
                i++;
            }
            config.setAppSign(appSignArray);
            // These four fields are set through static setters and the rest through instance
            // setters; both kinds write the same shared fields.
            setVibrateOnSecondTap(sharedPreferences.getBoolean("vibrateOnSecondTap", false));
            setAppId(sharedPreferences.getString("appId", null));
            setCustomPaymentActivity(sharedPreferences.getString("customPaymentActivity", null));

            config.setDirectPaymentBlocked(sharedPreferences.getBoolean("directPaymentBlocked",
                false));
            config.setNewDesign(sharedPreferences.getBoolean("newDesign", false));

            // A missing idPinning key reads as 0, which matches saveToPreferences writing the key
            // only when idPinning is non-zero.
            config.setIdPinning(sharedPreferences.getInt("idPinning", 0));
            // passPinning becomes null, not an empty array, when no passPinning_0 key exists, so a
            // null array survives a save followed by a load.
            if (sharedPreferences.contains("passPinning_0")) {
                exist = true;
                longList = new ArrayList<>();
                i = 0;
                while (exist) {
                    if (sharedPreferences.contains("passPinning_" + String.valueOf(i))) {
                        longList.add(sharedPreferences.getLong("passPinning_" + String.valueOf(i), 0l));
                        i++;
                    } else {
                        exist = false;
                    }
                }
                long[] passPinningArray = new long[longList.size()];
                i = 0;
                for (long pinning : longList) {
                    passPinningArray[i] = pinning;
                    i++;
                }
                config.setPassPinning(passPinningArray);
            } else {
                config.setPassPinning(null);
            }
            setActivateGeolocalization(sharedPreferences.getBoolean("activateGeolocalization",
                false));
            return config;
        }
        return null;
    }

    /**
     * Persists the current static state only when no complete configuration is stored yet. A
     * stored cmsUrl together with an activateGeolocalization key blocks the write, so the first
     * full save wins; a file holding only cmsUrl is overwritten. appSign must be set before
     * calling, since its length is read.
     */
    public static void saveToPreferences(Context context) {
        // Runs first so that the two package-dependent flags written below reflect the package
        // name, not values set earlier.
        MPAConfiguration.checkPackage(context);

        SharedPreferences sharedPreferences = context.getSharedPreferences
                ("MPAConfiguration", 0);
        SharedPreferences RNSMPAPreferences = context.getSharedPreferences
                ("RNS_MPA_ID_PREFERENCE", 0);
        boolean save = true;
        if (sharedPreferences.getString("cmsUrl", null) != null) {
            if (sharedPreferences.contains("activateGeolocalization")) {
                save = false;
            }
        }
        if (save) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("cmsUrl", cmsUrl);
            editor.putString("gcmId", gcmId);
            // gcmId goes to the second file right away through its own editor and apply,
            // separately from the commit below.
            RNSMPAPreferences.edit().putString("RNS_MPA_ID", gcmId).apply();
            editor.putString("mpaKey", Base64.encodeToString(mpaKey, Base64.DEFAULT));
            editor.putBoolean("directPaymentBlocked", directPaymentBlocked);
            editor.putBoolean("newDesign", newDesign);
            // Arrays are flattened into the indexed keys appSign_0 to appSign_(n-1), the
            // contiguous form that loadFromPreferences reads back.
            for (int i = 0; i < appSign.length; i++) {
                editor.putLong("appSign_" + String.valueOf(i), appSign[i]);
            }
            editor.putBoolean("vibrateOnSecondTap", vibrateOnSecondTap);
            editor.putString("appId", appId);
            editor.putString("customPaymentActivity", customPaymentActivity);
            // Skipping 0 relies on the reader's default of 0 to restore it.
            if (idPinning != 0) {
                editor.putInt("idPinning", idPinning);
            }
            if (passPinning != null) {
                for (int i = 0; i < passPinning.length; i++) {
                    editor.putLong("passPinning_" + String.valueOf(i), passPinning[i]);
                }
            }
            editor.putBoolean("activateGeolocalization", activateGeolocalization);
            // commit writes synchronously, so the file is updated before the method returns.
            editor.commit();
        }
    }

    public static void setActivateGeolocalization(boolean activateGeolocalization) {
        MPAConfiguration.activateGeolocalization = activateGeolocalization;
    }
    public static void setAppId(String appId) {
        MPAConfiguration.appId = appId;
    }
    public static void setCustomPaymentActivity(String customPaymentActivity) {
        MPAConfiguration.customPaymentActivity = customPaymentActivity;
    }
    public static void setVibrateOnSecondTap(boolean vibrateOnSecondTap) {
        MPAConfiguration.vibrateOnSecondTap = vibrateOnSecondTap;
    }

    /**
     * Recomputes the two package flags and overwrites only their keys, leaving every other stored
     * value untouched. Unlike saveToPreferences, it writes even when a configuration is already
     * stored.
     */
    public static void updatePackageDependentPreferences(Context context) {
        MPAConfiguration.checkPackage(context);

        SharedPreferences.Editor editor = context.getSharedPreferences
                ("MPAConfiguration", 0).edit();
        editor.putBoolean("directPaymentBlocked", directPaymentBlocked);
        editor.putBoolean("newDesign", newDesign);
        editor.commit();
    }

    public long[] getAppSign() {
        return appSign;
    }
    public String getCmsUrl() {
        return cmsUrl;
    }
    public String getGcmId() {
        return gcmId;
    }
    public int getIdPinning() {
        return idPinning;
    }
    public byte[] getMpaKey() {
        return mpaKey;
    }
    public long[] getPassPinning() {
        return passPinning;
    }
    public boolean isDirectPaymentBlocked() {
        return directPaymentBlocked;
    }
    public boolean isNewDesign() {
        return newDesign;
    }

    /**
     * These instance setters assign the static fields, so calling one on any instance changes the
     * value that all instances and static getters see.
     */
    public void setAppSign(long[] appSign) {
        MPAConfiguration.appSign = appSign;
    }
    public void setCmsUrl(String cmsUrl) {
        MPAConfiguration.cmsUrl = cmsUrl;
    }
    public void setDirectPaymentBlocked(boolean directPaymentBlocked) {
        MPAConfiguration.directPaymentBlocked = directPaymentBlocked;
    }
    public void setGcmId(String gcmId) {
        MPAConfiguration.gcmId = gcmId;
    }
    public void setIdPinning(int idPinning) {
        MPAConfiguration.idPinning = idPinning;
    }
    public void setMpaKey(byte[] mpaKey) {
        MPAConfiguration.mpaKey = mpaKey;
    }
    public void setNewDesign(boolean newDesign) {
        MPAConfiguration.newDesign = newDesign;
    }
    public void setPassPinning(long[] passPinning) {
        MPAConfiguration.passPinning = passPinning;
    }


    /**
     * Assigns every argument straight to the shared static fields and then validates.
     * eventsReceiver is stored as appId, so getAppId returns it.
     */
    public MPAConfiguration(
        String cmsUrl,
        String gcmId,
        byte[] mpaKey,
        long[] appSign,
        boolean vibrateOnSecondTap,
        String eventsReceiver,
        String customPaymentActivity,
        int idPinning,
        long[] passPinning,
        boolean activateGeolocalization,
        boolean directPaymentBlocked
    ) {
        MPAConfiguration.cmsUrl = cmsUrl;
        MPAConfiguration.gcmId = gcmId;
        MPAConfiguration.mpaKey = mpaKey;
        MPAConfiguration.appSign = appSign;
        MPAConfiguration.vibrateOnSecondTap = vibrateOnSecondTap;
        MPAConfiguration.appId = eventsReceiver;
        MPAConfiguration.customPaymentActivity = customPaymentActivity;
        MPAConfiguration.idPinning = idPinning;
        MPAConfiguration.passPinning = passPinning;
        MPAConfiguration.activateGeolocalization = activateGeolocalization;
        MPAConfiguration.directPaymentBlocked = directPaymentBlocked;
        validate();
    }

    /**
     * Performs no validation; loadFromPreferences calls it and then sets the fields itself.
     */
    public MPAConfiguration(){}

    /**
     * Throws IllegalArgumentException at the first failing check. cmsUrl and gcmId must be
     * non-null and non-empty, each tested for null before isEmpty is called. mpaKey and appSign
     * need only be non-null, so empty arrays pass.
     */
    private void validate() {
        if (cmsUrl == null) {
            throw new IllegalArgumentException("cmsUrl is null");
        }
        if (cmsUrl.isEmpty()) {
            throw new IllegalArgumentException("cmsUrl is empty");
        }
        if (gcmId == null) {
            throw new IllegalArgumentException("gcmId is null");
        }
        if (gcmId.isEmpty()) {
            throw new IllegalArgumentException("gcmId is empty");
        }
        if (mpaKey == null) {
            throw new IllegalArgumentException("mpaKey is null");
        }
        if (appSign == null) {
            throw new IllegalArgumentException("appSign is null");
        }
    }
}
