package es.obvatro.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylatix.mcbp.lde.LdeRecord;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mobile_api.a.HexBytes;

import es.obvatro.mpa.MPAConfigurationBuilder;
import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.R;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The direct payment's card chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {

    @Before
    public void freshInstall() throws Exception {
        AppHost.freshWallet();
    }

    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }

    @Test
    public void aWalletWithoutCards_saysSo_andAcceptCloses() throws Exception {
        MPApplication.setConfiguration(new MPAConfigurationBuilder()
                .setParameters("http://127.0.0.1:8093/cms", "push-token-1", new byte[] {1, 2, 3}, new long[] {11L}).build());
        McbpSdk.getInstance().getServices().getLdeStore().initialize(
                new LdeRecord(HexBytes.fromHex("0A0B0C"), HexBytes.fromHex("01020304"), "http://127.0.0.1:8093/rns"));

        CardListActivity screen = Robolectric.buildActivity(CardListActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ceca_hce_no_cards_available_for_payment),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
