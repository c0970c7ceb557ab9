/* Replacement of the bank's back-end server ("BE"), which is not reachable: a small HTTP server on loopback that
   answers the app's operations from the data files beside it. Start it with: java be.BeServer [port] */
package be;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class BeServer {
    public static final int PORT = 8091;
    private static final String OPERATIONS = "/BEWeb/2091/M2091/";

    private final HttpServer server;
    private final Path data;

    private BeServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(OPERATIONS + "maestros.action", exchange -> reply(exchange, "application/json",
                "{\"result\":\"OK\",\"maestros\":" + read("masters.json") + "}"));
        server.createContext(OPERATIONS + "avisoLegal.html", exchange -> reply(exchange, "text/html",
                "<html><body><h1>Aviso legal</h1><p>Condiciones de uso de la banca en el móvil.</p></body></html>"));
    }

    /** Starts the server on the port; the data files are read from stubs/be. */
    public static BeServer start(int port) throws IOException {
        BeServer be = new BeServer(port, Paths.get(System.getProperty("be.data", "stubs/be")));
        be.server.start();
        return be;
    }

    public void stop() {
        server.stop(0);
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("BE replacement listening on http://127.0.0.1:" + port);
    }
}
