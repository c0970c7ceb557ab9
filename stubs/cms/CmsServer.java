/* Replacement of the card-management server (CMS), which is not reachable: a small HTTP server on loopback, keeping
   everything in memory. It registers a phone enrolled with an activation code (POST {cmsUrl}/register
   {"activationCode","userId"} -> {"cmsMPAId","authenticationCode"}, 403 for another code) and activates it (POST
   {cmsUrl}/activate {"authenticationCode","cmsMPAId"} -> {"notificationUrl"}). It keeps the remote-management requests
   sent to a wallet until the wallet goes online (POST {cmsUrl}/goOnline {"cmsMPAId"}), then hands them over one at a
   time, each as the answer to the wallet's response to the one before (POST {cmsUrl}/serviceResponse), 204 when none
   is left. It takes the wallet's error reports (GET {cmsUrl}/errorReport?error_id=..&entity=..&mpaid=..), its requests
   for more payment tokens (POST {cmsUrl}/replenish {"cmsMPAId":..,"tokenUniqueReference":..}) and its unregistering
   (POST {cmsUrl}/unregister {"cmsMPAId":..}), printing each. Start it with: java stubs/cms/CmsServer.java [port]
   [phone:activationCode ...], and set the wallet's CMS URL (MPAConfiguration's cmsUrl) to http://127.0.0.1:8094/cms.
   Send a wallet a request with POST {cmsUrl}/send?mpaId=..&service=.. and its serviceData (JSON) as the body; the
   push that tells the wallet to go online carries its MPA id in hex (data "mcbp10"). */
package cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CmsServer {
    public static final int PORT = 8094;

    private final HttpServer server;
    /** The error reports, in the order they came, each as its fields. */
    public final List<Map<String, String>> errorReports = new CopyOnWriteArrayList<>();
    /** The cards (token unique references) whose wallet asked for more payment tokens. */
    public final List<String> replenishRequests = new CopyOnWriteArrayList<>();
    /** The MPA ids of the wallets that unregistered. */
    public final List<String> unregistered = new CopyOnWriteArrayList<>();
    /** The wallets' responses, each as its request's serviceID and the response code. */
    public final List<String> responses = new CopyOnWriteArrayList<>();
    private final Map<String, String> activationCodes = new ConcurrentHashMap<>();
    /** The registered wallets' authentication codes, by MPA id. */
    private final Map<String, String> authenticationCodes = new ConcurrentHashMap<>();
    private final Map<String, Queue<String[]>> pending = new ConcurrentHashMap<>();
    /** The wallet each request handed over went to, and its serviceID, by serviceRequestID. */
    private final Map<String, String[]> handedOver = new ConcurrentHashMap<>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    private CmsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cms/errorReport", this::errorReport);
        server.createContext("/cms/unregister", exchange -> take(exchange, "cmsMPAId", unregistered));
        server.createContext("/cms/replenish", exchange -> take(exchange, "tokenUniqueReference", replenishRequests));
        server.createContext("/cms/register", this::register);
        server.createContext("/cms/activate", this::activate);
        server.createContext("/cms/goOnline", exchange -> {
            String mpaId = field(body(exchange), "cmsMPAId");
            answer(exchange, mpaId == null ? 400 : 200, mpaId == null ? "No cmsMPAId" : next(mpaId));
        });
        server.createContext("/cms/serviceResponse", this::serviceResponse);
        server.createContext("/cms/send", exchange -> {
            Map<String, String> query = query(exchange);
            send(query.get("mpaId"), query.get("service"), body(exchange));
            answer(exchange, 204, null);
        });
    }

    /** The phone may register with this activation code. */
    public void enrol(String phone, String activationCode) {
        activationCodes.put(phone, activationCode);
    }

    /** Keeps a remote-management request for the wallet until it goes online. */
    public void send(String mpaId, String serviceId, String serviceData) {
        pending.computeIfAbsent(mpaId, id -> new ConcurrentLinkedQueue<>()).add(new String[] {serviceId, serviceData});
        System.out.println("for " + mpaId + ": " + serviceId + " " + serviceData);
    }

    private void register(HttpExchange exchange) throws IOException {
        String request = body(exchange);
        String code = activationCodes.get(String.valueOf(field(request, "userId")));
        if (code == null || !code.equals(field(request, "activationCode"))) {
            answer(exchange, 403, "Wrong activation code");
            return;
        }
        String mpaId = hex(8);
        authenticationCodes.put(mpaId, hex(16));
        answer(exchange, 200, "{\"cmsMPAId\":\"" + mpaId + "\",\"authenticationCode\":\"" + authenticationCodes.get(mpaId) + "\"}");
    }

    private void activate(HttpExchange exchange) throws IOException {
        String request = body(exchange);
        String mpaId = String.valueOf(field(request, "cmsMPAId"));
        if (!String.valueOf(authenticationCodes.get(mpaId)).equals(field(request, "authenticationCode"))) {
            answer(exchange, 403, "Wrong authentication code");
            return;
        }
        System.out.println("activated " + mpaId);
        answer(exchange, 200, "{\"notificationUrl\":\"http://" + exchange.getLocalAddress().getHostString() + ":"
                + exchange.getLocalAddress().getPort() + "/cms/send?mpaId=" + mpaId + "\"}");
    }

    private void serviceResponse(HttpExchange exchange) throws IOException {
        String response = body(exchange);
        String[] request = handedOver.remove(String.valueOf(field(response, "serviceRequestId")));
        if (request == null) {
            answer(exchange, 400, "Unknown serviceRequestId");
            return;
        }
        responses.add(request[1] + ":" + field(response, "serviceResponseCode"));
        System.out.println(request[0] + " answered " + request[1] + ": " + field(response, "serviceResponseCode"));
        answer(exchange, 200, next(request[0]));
    }

    /** The wallet's next request as a ServiceRequest, or null when none is left. */
    private String next(String mpaId) {
        String[] request = pending.getOrDefault(mpaId, new ConcurrentLinkedQueue<>()).poll();
        if (request == null) {
            return null;
        }
        String id = String.valueOf(requestIds.incrementAndGet());
        handedOver.put(id, new String[] {mpaId, request[0]});
        String data = request[1].replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"serviceID\":\"" + request[0] + "\",\"serviceRequestID\":\"" + id + "\",\"serviceData\":\"" + data + "\"}";
    }

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return HexFormat.of().withUpperCase().formatHex(value);
    }

    public static CmsServer start(int port) throws IOException {
        CmsServer cms = new CmsServer(port);
        cms.server.start();
        return cms;
    }

    public void stop() {
        server.stop(0);
    }

    private void errorReport(HttpExchange exchange) throws IOException {
        Map<String, String> fields = query(exchange);
        errorReports.add(fields);
        System.out.println("error report " + fields);
        answer(exchange, 204, null);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> fields = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            fields.put(pair.substring(0, Math.max(equals, 0)), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Keeps the request's field in the list; a request without it is refused. */
    private void take(HttpExchange exchange, String field, List<String> list) throws IOException {
        String value = field(body(exchange), field);
        if (value != null) {
            list.add(value);
            System.out.println(exchange.getRequestURI().getPath() + " " + value);
        }
        answer(exchange, value == null ? 400 : 204, null);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The string value of the JSON field, or null. */
    private static String field(String json, String name) {
        Matcher value = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return value.find() ? value.group(1) : null;
    }

    /** Answers with the status and the text, or with 204 and nothing where there is no text. */
    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(bytes == null ? 204 : status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        CmsServer cms = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        for (int i = 1; i < args.length; i++) {
            cms.enrol(args[i].substring(0, args[i].indexOf(':')), args[i].substring(args[i].indexOf(':') + 1));
        }
        System.out.println("CMS replacement on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/cms");
    }
}
