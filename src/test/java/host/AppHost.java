package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.WalletState;
import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.base.persistencia.DBManager;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the device gives the app and the tests' view of it: a signed package, a looper that runs
 * while the server answers, the dialog on screen, and a process that ends between runs.
 */
public final class AppHost {

    /** Like an installed app, the package carries its signing certificate. */
    public static void signPackage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {0x30, 0x01, 0x02})};
    }

    /**
     * What a device gives the web app's key code: an ANDROID_ID, and Android's crypto provider, which
     * takes a PBKDF2 key as an AES key.
     */
    public static void deviceCrypto() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c2b9f3d4e71");
        Security.removeProvider("BC");
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /** Runs the main looper until the activity starts another one (servers answer on other threads). */
    public static Intent nextStarted(Activity activity) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            SystemClock.sleep(50);
            pause(50);
        }
        return null;
    }

    /** Runs the main looper for a while, for answers that come from other threads. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
            pause(50);
        }
    }

    /** Title and message of the dialog on top. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        return title.getText() + " / " + message.getText();
    }

    /** The wallet's configuration in memory does not outlive the process. */
    public static void endProcess() throws Exception {
        Field configuration = MPApplication.class.getDeclaredField("configuration");
        configuration.setAccessible(true);
        configuration.set(null, null);
        // Nor does the wallet's payment in progress.
        WalletState.INSTANCE.clearRefreshPending();
        WalletState.INSTANCE.handleIntent(null);
    }

    /** A fresh install of the wallet: no configuration in memory or stored, whatever an earlier start left. */
    public static void freshWallet() throws Exception {
        endProcess();
        RuntimeEnvironment.getApplication().getSharedPreferences("MPAConfiguration", 0).edit().clear().commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("mcbp-lde", 0).edit().clear().commit();
    }

    /** A fresh install: the database open and no masters saved yet. */
    public static void noMasters() {
        DBManager.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(Masters.class);
        realm.commitTransaction();
    }

    /** Real time for the work on other threads; SystemClock.sleep only moves the looper's clock. */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
