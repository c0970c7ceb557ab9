/*
 * Loads the skeleton and product configuration from the application's assets under Robolectric and
 * checks sample values, nested sections included. It then asks UIFlowManager which activity a
 * trigger leads to from a given screen, keyed by the screen's fully qualified class name. A pair
 * with no entry gives null.
 */
package es.welnoria.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import es.welnoria.base.iu.UIFlowManager;
import es.welnoria.esqueleto.iu.ActLogin;
import es.welnoria.esqueleto.iu.ActPreLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModulesConfigManagerTest {

    @Test
    public void theSkeletonConfigAndTheScreenFlowComeFromTheAssets() {
        Context context = RuntimeEnvironment.getApplication();

        ConfigEsqueleto config = ModulesConfigManager.getSkeletonConfig(context);
        assertEquals(30, config.okHttpTimeout);
        assertTrue(config.carousel.enabled);
        assertEquals(4, config.login.pinValidation.minChars);
        assertEquals("RSA", config.login.encryption.keyFactoryAlgorithm);
        // The session timeout is held as a String, so it is compared with "300" rather than an
        // int.
        assertEquals("300", ModulesConfigManager.getCysaviaConfig(context).sessionTimeoutSeconds);

        UIFlowManager flow = UIFlowManager.getInstance(context);
        // An empty trigger still resolves, so leaving the splash needs no named event.
        assertEquals(ActPreLogin.class, flow.getActivityClass("", "es.welnoria.esqueleto.iu.ActSplash"));
        assertEquals(ActLogin.class, flow.getActivityClass("tuActividad", "es.welnoria.esqueleto.iu.ActPreLogin"));
        assertEquals(ActPreLogin.class, flow.getActivityClass("onUserLoggedOut", "es.welnoria.esqueleto.iu.ActLogin"));
        // An unknown trigger yields null rather than a default screen; callers must handle that.
        assertNull(flow.getActivityClass("unknownTrigger", "es.welnoria.esqueleto.iu.ActLogin"));
    }
}
