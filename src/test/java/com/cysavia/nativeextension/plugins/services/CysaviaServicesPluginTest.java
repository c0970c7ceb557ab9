package com.cysavia.nativeextension.plugins.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import host.WebAppHost;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The page's session calls through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CysaviaServicesPluginTest {
    private ServerSocket webServer;
    private ActivityController<WebAppHost> controller;
    private WebAppHost host;

    @Before
    public void setUp() throws Exception {
        webServer = new ServerSocket(8092);
        controller = WebAppHost.launch();
        host = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        webServer.close();
        controller.destroy();
    }

    @Test
    public void configureSecurity_setsTheSession_refusesAPart_andLogsOutWithNone() {
        SharedPreferences prefs = host.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
        assertEquals("NativeWrapper.executeSuccess('s1', '')",
                host.call("configureSecurity", "s1", "{\"UsrId\":\"12345678Z\",\"AgtSsnId\":\"A1B2\",\"Lang\":\"es\"}"));
        assertEquals("A1B2", prefs.getString("AgtSsnId", null));
        assertEquals("12345678Z", host.webView.getProperties().get("UsrId"));

        assertTrue(host.call("configureSecurity", "s2", "{\"UsrId\":\"99999999R\"}").contains("\"code\":2"));
        assertEquals("12345678Z", prefs.getString("UsrId", null));

        host.call("configureSecurity", "s3", "{}");
        assertEquals("", prefs.getString("AgtSsnId", ""));
        assertTrue(host.events.contains("userLoggedOut"));
    }
}
