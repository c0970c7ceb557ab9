/* Replacement of the bank's logging service, which is not reachable: a small HTTP server on loopback. It serves its
   RSA public key, takes the app's encrypted entries, unwraps each AES key with its private key, decrypts the entry and
   keeps it in memory, printing each one. Start it with: java stubs/logs/LogServer.java [port] */
package logs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LogServer {
    public static final int PORT = 8093;
    private static final Pattern FIELD = Pattern.compile("\"(encryptedData|encryptedKey)\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    /** The service's key pair, kept for the life of the process as the service keeps its key. */
    private static KeyPair keys;
    /** The decrypted entries, in the order they came. */
    public final List<String> entries = new CopyOnWriteArrayList<>();

    private LogServer(int port) throws IOException, NoSuchAlgorithmException {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/logsws/", this::handle);
    }

    public static LogServer start(int port) throws IOException, NoSuchAlgorithmException {
        LogServer logs = new LogServer(port);
        logs.server.start();
        return logs;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/logs/getKey")) {
            reply(exchange, 200, "{\"publicKey\":\"" + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "\"}");
        } else if (path.endsWith("/logs/sendLog")) {
            try (InputStream in = exchange.getRequestBody()) {
                String entry = decrypt(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                entries.add(entry);
                System.out.println("log " + entry);
                reply(exchange, 200, "{\"result\":\"OK\"}");
            } catch (Exception e) {
                reply(exchange, 400, "{\"result\":\"KO\"}");
            }
        } else {
            reply(exchange, 404, "{}");
        }
    }

    /** The entry's AES key, wrapped with this server's public key, opens the entry (CBC, zero IV). */
    private String decrypt(String body) throws Exception {
        String data = null;
        String key = null;
        Matcher field = FIELD.matcher(body);
        while (field.find()) {
            String value = field.group(2).replace("\\n", "").replace("\\u003d", "=");
            if (field.group(1).equals("encryptedData")) {
                data = value;
            } else {
                key = value;
            }
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(key));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
        return new String(aes.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Logging service replacement listening on http://127.0.0.1:" + port + "/logsws/");
    }
}
