/*
 * Robolectric tests that drive a WebAppHost's bridge calls, configureSecurity and callWebService,
 * and check the JavaScript each call returns against the "CysaviaAPI" preferences, the web view's
 * properties and the events the host records. Before each test a WsServer starts on its fixed port
 * and a fresh WebAppHost activity is launched. After each test both are torn down, so no test
 * inherits another's server, session or activity. SOAP requests are built by the soap helper. A
 * refused call is recognised by the numeric "code" inside the error answer, and a success by the
 * callback uuid passed back to NativeWrapper.executeSuccess.
 */
package com.cysavia.nativeextension.plugins.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cysavia.nativeextension.JSONUtils;
import com.sun.net.httpserver.HttpServer;

import host.AppHost;
import host.WebAppHost;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import ws.WsServer;

/**
 * The page's session and its calls to the bank's web services, through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CysaviaServicesPluginTest {
    private WsServer ws;
    private ActivityController<WebAppHost> controller;
    private WebAppHost host;

    @Before
    public void setUp() throws Exception {
        // The web services answer from this local server; two tests stop it on purpose to see how
        // calls fail.
        ws = WsServer.start(WsServer.PORT);
        controller = WebAppHost.launch();
        host = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // This stop runs even when a test has already stopped the server itself, and it comes
        // before the activity is destroyed.
        ws.stop();
        controller.destroy();
    }

    @Test
    public void configureSecurity_setsTheSession_refusesAPart_andLogsOutWithNone() {
        SharedPreferences prefs = host.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
        // A full session object is accepted with an empty result, and the same uuid comes back in
        // the callback. The agent session id is persisted in preferences, while the user id is
        // exposed to the page as a web view property.
        assertEquals("NativeWrapper.executeSuccess('s1', '')",
                host.call("configureSecurity", "s1", "{\"UsrId\":\"12345678Z\",\"AgtSsnId\":\"A1B2\",\"Lang\":\"es\"}"));
        assertEquals("A1B2", prefs.getString("AgtSsnId", null));
        assertEquals("12345678Z", host.webView.getProperties().get("UsrId"));

        // A second configureSecurity carrying a different UsrId is refused with code 2. The stored
        // UsrId stays the first user's, so a session cannot be switched to another user in place.
        assertTrue(host.call("configureSecurity", "s2", "{\"UsrId\":\"99999999R\"}").contains("\"code\":2"));
        assertEquals("12345678Z", prefs.getString("UsrId", null));

        // An empty object counts as a logout: AgtSsnId is cleared and the page gets the
        // userLoggedOut event.
        host.call("configureSecurity", "s3", "{}");
        assertEquals("", prefs.getString("AgtSsnId", ""));
        assertTrue(host.events.contains("userLoggedOut"));
    }

    @Test
    public void soap_registersTheDevice_thenItsSessionCallsAnswerSigned_andOthersAreRefused() throws Exception {
        // Registration sends back the InstId and publicKey that the page reads from the web view
        // properties.
        String publicKey = (String) host.webView.getProperties().get("publicKey");
        String answer = soap("w1", "WSF_dispositivos_actualizar",
                "<InstId>" + host.webView.getProperties().get("InstId") + "</InstId><publicKey>" + publicKey + "</publicKey>");
        assertTrue(answer, answer.startsWith("NativeWrapper.executeSuccess('w1', '<?xml"));
        String session = host.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE).getString("SsnId", "");
        // Registering stores a 32-character SsnId, mirrors it to the page, and withdraws the
        // publicKey property.
        assertEquals(32, session.length());
        assertEquals(session, host.webView.getProperties().get("SsnId"));
        assertNull(host.webView.getProperties().get("publicKey"));

        // A call carrying the registered session is answered, here with the fixture account's IBAN
        // in the XML.
        answer = soap("w2", "WSF_cuentas_consultar", "<SsnId>" + session + "</SsnId>");
        assertTrue(answer, answer.startsWith("NativeWrapper.executeSuccess('w2'") && answer.contains("ES7620910001230000123456"));

        // Any other session id is refused with code 9 before it reaches the server.
        assertTrue(soap("w3", "WSF_cuentas_consultar", "<SsnId>otra</SsnId>").contains("\"code\":9"));
    }

    @Test
    public void soap_anAnswerThatIsNotSigned_byTheServerIsError8_andNoServerIsError4() throws Exception {
        // The real server is stopped so that this HttpServer can bind the same loopback port. It
        // answers every /ws/ call with a SOAP body and a cysaviaSignature header that the server
        // did not produce, and the check rejects it with code 8.
        ws.stop();
        HttpServer impostor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), WsServer.PORT), 0);
        impostor.createContext("/ws/", exchange -> {
            byte[] body = "<soap:Envelope><soap:Body><R><Saldo>1</Saldo></R></soap:Body></soap:Envelope>".getBytes();
            exchange.getResponseHeaders().set("cysaviaSignature", "AAAA");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        impostor.start();
        // The finally block frees the port even if the assertion fails.
        try {
            assertTrue(soap("e1", "WSF_cuentas_consultar", "<SsnId>x</SsnId>").contains("\"code\":8"));
        } finally {
            impostor.stop(0);
        }

        // With nothing listening, this call returns nothing useful directly. The error reaches the
        // page later, so simulated time is advanced 2 s per pass, 6 s in all, with background work
        // settled after each pass.
        soap("e2", "WSF_cuentas_consultar", "<SsnId>x</SsnId>");
        for (int retry = 0; retry < 3; retry++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            AppHost.settle();
        }
        // The asynchronous error arrives as JavaScript evaluated in the web view, not as the
        // return value of call.
        String error = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(error, error.startsWith("NativeWrapper.executeError('e2'") && error.contains("\"code\":4"));
    }

    @Test
    public void json_anEndpointOfTheAsset_answersItsJson_andAFailureIsError9() throws Exception {
        // A JSON endpoint gets its request as a JSON string and passes its answer to
        // executeSuccess as an object literal, not a quoted string.
        String answer = host.call("callWebService", "j1", new JSONObject().put("endpoint", "cuentas_movimientos")
                .put("request", "{\"cuenta\":\"ES7620910001230000123456\"}").toString());
        assertTrue(answer, answer.startsWith("NativeWrapper.executeSuccess('j1', {\"movimientos\":[")
                && answer.contains("\"importe\":1850.0"));

        // For a JSON endpoint, an unreachable server is reported at once as code 9, not as the
        // SOAP path's delayed code 4.
        ws.stop();
        assertTrue(host.call("callWebService", "j2", new JSONObject().put("endpoint", "cuentas_movimientos")
                .put("request", "{\"cuenta\":\"ES7620910001230000123456\"}").toString()).contains("\"code\":9"));

        // An endpoint in session mode gets the request as a form, each value encoded.
        assertEquals("concepto=Cena+%26+copas&importe=12%2C50", JSONUtils.toFormData("{\"concepto\":\"Cena & copas\",\"importe\":\"12,50\"}"));
    }

    @Test
    public void foreground_afterTheSessionLength_endsTheSession() throws Exception {
        // A session and one service call start the inactivity clock that the foreground check
        // uses.
        host.call("configureSecurity", "s1", "{\"UsrId\":\"12345678Z\",\"AgtSsnId\":\"A1B2\",\"Lang\":\"es\"}");
        host.call("callWebService", "j1", new JSONObject().put("endpoint", "cuentas_movimientos")
                .put("request", "{\"cuenta\":\"ES7620910001230000123456\"}").toString());
        // An immediate background and foreground round trip stays within the session length, so no
        // logout happens.
        host.webView.onBecameBackground();
        host.webView.onBecameForeground();
        assertFalse(host.events.contains("userLoggedOut"));

        // inactiveTimer is moved 301 000 ms into the past, just over five minutes. The next
        // foreground therefore sees a session that has run out, logs the user out and blanks
        // AgtSsnId.
        ReflectionHelpers.setField(host.webView, "inactiveTimer", System.currentTimeMillis() - 301_000);
        host.webView.onBecameForeground();
        assertTrue(host.events.contains("userLoggedOut"));
        assertEquals("", host.webView.getProperties().get("AgtSsnId"));
    }

    /** The page sends a SOAP operation whose body holds the given elements. */
    private String soap(String uuid, String endpoint, String elements) throws Exception {
        // The operation name wraps the elements inside the body. For example, soap("w3",
        // "WSF_cuentas_consultar", "<SsnId>otra</SsnId>") sends
        // …<soap:Body><WSF_cuentas_consultar><SsnId>otra</SsnId></WSF_cuentas_consultar></soap:Body>…
        String request = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + endpoint
                + ">" + elements + "</" + endpoint + "></soap:Body></soap:Envelope>";
        // The endpoint name is sent twice, as the JSON "endpoint" and as the body element.
        return host.call("callWebService", uuid, new JSONObject().put("endpoint", endpoint).put("request", request).toString());
    }
}
