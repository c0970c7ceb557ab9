/*
 * Checks that MPApplication.setConfiguration writes the configuration to shared preferences, so
 * that MPAConfiguration.loadFromPreferences reads every field back. The push token is also stored
 * as the RNS MPA id. Each test starts from a fresh wallet and ends the process afterwards.
 */
package es.obvatro.mpa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MPApplicationTest {

    @Before
    public void freshInstall() throws Exception {
        AppHost.freshWallet();
    }

    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }

    @Test
    public void theConfigurationIsWrittenToThePreferencesAndReadBackFromThem() {
        Context context = RuntimeEnvironment.getApplication();
        // Right after freshWallet nothing is stored, so getConfiguration returns null.
        assertNull("a first start finds no configuration", MPApplication.getConfiguration());

        MPAConfiguration configuration = new MPAConfigurationBuilder()
                .setParameters("http://127.0.0.1:8093/cms", "push-token-1", new byte[] {1, 2, 3}, new long[] {11L, 22L})
                .setSSLPinning(0, new long[] {5L})
                .build();
        // The wallet's SDK starts next.
        MPApplication.setConfiguration(configuration);
        assertTrue(MPApplication.isInitialized());

        MPAConfiguration read = MPAConfiguration.loadFromPreferences(context);
        assertEquals("http://127.0.0.1:8093/cms", read.getCmsUrl());
        // The push token, given as the second parameter, is read back as the GCM id.
        assertEquals("push-token-1", read.getGcmId());
        assertArrayEquals(new byte[] {1, 2, 3}, read.getMpaKey());
        assertArrayEquals(new long[] {11L, 22L}, read.getAppSign());
        // The values given to setSSLPinning come back from getPassPinning.
        assertArrayEquals(new long[] {5L}, read.getPassPinning());
        // The same token is also written under RNS_MPA_ID in RNS_MPA_ID_PREFERENCE.
        assertEquals("push-token-1", context.getSharedPreferences("RNS_MPA_ID_PREFERENCE", 0).getString("RNS_MPA_ID", null));
    }
}
