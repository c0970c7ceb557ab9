package app.fingerprint;

import androidx.fragment.app.FragmentActivity;

/**
 * A screen that only stays open while the fingerprint prompt runs: it finishes after the prompt.
 */
public class SecureActivity extends FragmentActivity {
}
