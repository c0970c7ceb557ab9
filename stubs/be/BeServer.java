/* Replacement of the bank's back-end server ("BE"), which is not reachable: a small HTTP server on loopback that
   answers the app's operations from the data files beside it (masters.json; tickets.properties, the ticket it issued to
   each login id; mock/, the app's developer mocks that assets/mockonnect.json names). The login stamp hands out a new
   session with its own RSA key; a stored ticket is valid on that session with its stamp, a field that decrypts with the
   session's private key, and the ticket the data file holds for the login id. Start it with: java be.BeServer [port] */
package be;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class BeServer {
    public static final int PORT = 8091;
    private static final String OPERATIONS = "/BEWeb/2091/M2091/";

    private final HttpServer server;
    private final Path data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A login session: the stamp handed out with it and the private half of its key. */
    private static final class Session {
        final String stamp;
        final PrivateKey key;

        Session(String stamp, PrivateKey key) {
            this.stamp = stamp;
            this.key = key;
        }
    }

    private BeServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(OPERATIONS + "maestros.action", exchange -> reply(exchange, "application/json",
                "{\"result\":\"OK\",\"maestros\":" + read("masters.json") + "}"));
        server.createContext(OPERATIONS + "loginSello.action", exchange -> reply(exchange, "application/json", stamp()));
        server.createContext(OPERATIONS + "validarTicket.action", exchange -> reply(exchange, "application/json",
                "{\"result\":\"" + (validTicket(exchange.getRequestURI()) ? "OK" : "KO") + "\"}"));
        server.createContext("/mock/", exchange -> {
            // The mock's file, without the path parameters (";jsessionid=..") the app's mock URLs carry.
            Path mock = data.resolve("mock").resolve(exchange.getRequestURI().getPath().substring(6).split(";")[0]);
            if (Files.isRegularFile(mock)) {
                reply(exchange, "application/json", new String(Files.readAllBytes(mock), StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.createContext(OPERATIONS + "avisoLegal.html", exchange -> reply(exchange, "text/html",
                "<html><body><h1>Aviso legal</h1><p>Condiciones de uso de la banca en el móvil.</p></body></html>"));
    }

    /** A new session: its stamp, and its key pair, whose public half goes to the app. */
    private String stamp() throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            String session = token(16);
            String stamp = token(8);
            sessions.put(session, new Session(stamp, pair.getPrivate()));
            return "{\"clave\":\"" + Base64.getEncoder().encodeToString(pair.getPublic().getEncoded())
                    + "\",\"sello\":\"" + stamp + "\",\"sesion\":\"" + session + "\"}";
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * validarTicket.action;jsessionid={session}?PAN&SELLO&PIN&TICKET..: the session (used once) and its stamp are the
     * ones handed out, PIN (hex) decrypts with the session's private key, and TICKET is the one issued to PAN.
     */
    private boolean validTicket(URI uri) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : (uri.getRawQuery() == null ? "" : uri.getRawQuery()).split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String path = uri.getPath();
        Session session = path.contains(";jsessionid=") ? sessions.remove(path.substring(path.indexOf(";jsessionid=") + 12)) : null;
        if (session == null || !session.stamp.equals(query.get("SELLO"))) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, session.key);
            cipher.doFinal(HexFormat.of().parseHex(query.getOrDefault("PIN", "")));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
        Properties tickets = new Properties();
        try (InputStream in = Files.newInputStream(data.resolve("tickets.properties"))) {
            tickets.load(in);
        }
        String ticket = tickets.getProperty(query.getOrDefault("PAN", ""));
        return ticket != null && ticket.equals(query.get("TICKET"));
    }

    private String token(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return HexFormat.of().withUpperCase().formatHex(value);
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
