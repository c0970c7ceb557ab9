/* Replacement of the card-management server (CMS), which is not reachable: a small HTTP server on loopback. So far it
   takes the wallet's error reports (GET {cmsUrl}/errorReport?error_id=..&entity=..&mpaid=..) and keeps each one's
   fields in memory, printing them, its requests for more payment tokens (POST {cmsUrl}/replenish
   {"cmsMPAId":..,"tokenUniqueReference":..}) and its unregistering (POST {cmsUrl}/unregister {"cmsMPAId":..}). Start it with: java stubs/cms/CmsServer.java [port], and set the wallet's CMS URL
   (MPAConfiguration's cmsUrl) to http://127.0.0.1:8094/cms */
package cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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

    private CmsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cms/errorReport", this::errorReport);
        server.createContext("/cms/unregister", exchange -> take(exchange, "cmsMPAId", unregistered));
        server.createContext("/cms/replenish", exchange -> take(exchange, "tokenUniqueReference", replenishRequests));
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
        Map<String, String> fields = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            fields.put(pair.substring(0, Math.max(equals, 0)), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        errorReports.add(fields);
        System.out.println("error report " + fields);
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    /** Keeps the request's field in the list; a request without it is refused. */
    private void take(HttpExchange exchange, String field, List<String> list) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher value = Pattern.compile("\"" + field + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        if (!value.find()) {
            exchange.sendResponseHeaders(400, -1);
        } else {
            list.add(value.group(1));
            System.out.println(exchange.getRequestURI().getPath() + " " + value.group(1));
            exchange.sendResponseHeaders(204, -1);
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("CMS replacement on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/cms");
    }
}
