/*
 * Checks how the fingerprint API reports a device that cannot authenticate. Each run builds a
 * Robolectric activity, sets the fingerprint shadow's hardware and enrolment flags, calls
 * authenticate, and collects every onAuthenticationError as its code followed by its message.
 */
package app.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintApiTest {

    private List<String> authenticate(boolean hardware, boolean enrolled) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fingerprint feature is always declared present, so only the two shadow flags set
        // below vary between runs.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(hardware);
        fingerprints.setHasEnrolledFingerprints(enrolled);
        List<String> errors = new ArrayList<>();
        // Runnable::run makes the given executor run each callback at once on the thread that
        // hands it over.
        new FingerprintApi(activity, Runnable::run, new FingerprintApi.Listener() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                errors.add(errorCode + " " + errString);
            }
        }).authenticate(new FingerprintApi.PromptInfo("Huella", null, "Pon el dedo", "Cancelar", true, false));
        // Idling the main looper lets callbacks posted to it run before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return errors;
    }

    @Test
    public void missingHardwareAndMissingFingerprintsAreReported() {
        // Without hardware, only code 12 is reported, even though nothing is enrolled either;
        // hardware without enrolled fingerprints gives code 11 instead.
        assertEquals(List.of("12 El dispositivo no tiene sensor de huellas"), authenticate(false, false));
        assertEquals(List.of("11 No hay huellas registradas en el dispositivo"), authenticate(true, false));
    }
}
