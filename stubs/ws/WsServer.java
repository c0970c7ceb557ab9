/* Replacement of the bank's web-services server and the web app's host, which are not reachable: a small HTTP server on
   loopback. SOAP calls (/ws/{endpoint}) must carry the app's signature of their body in the cysaviaSignature header;
   WSF_dispositivos_actualizar takes the app's public key (3DES-wrapped, element publicKey) and opens a session (SsnId)
   whose later calls are checked with that key, and answers with its own public key wrapped the same way. Every answer is
   signed with this server's key. Operations answer from the data files beside it: soap/{endpoint}.xml, and
   json/{endpoint}.json for the JSON calls (/json/{endpoint}). Start it with: java stubs/ws/WsServer.java [port] */
package ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WsServer {
    public static final int PORT = 8092;
    /** The operation's element inside the SOAP Body; group 1 is what the app and this server sign. */
    private static final Pattern BODY = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<[^>]+>(.*)</[^>]+>\\s*</(?:\\w+:)?Body>",
            Pattern.DOTALL);
    /** The 3DES wrapping of the keys uses the same password and IV as the app (EncryptionUtility). */
    private static final String DESEDE_PASSWORD = "DESEDE_PASSWORD_PLACEHOLDER";
    private static final String DESEDE_IV = "IV_PLACEHOLDER";

    /** This server's signing key, kept for the life of the process. */
    private static KeyPair keys;
    private final HttpServer server;
    private final Path data;
    /** The app's public key of each open session. */
    private final Map<String, PublicKey> sessions = new ConcurrentHashMap<>();

    private WsServer(int port, Path data) throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ws/", this::soap);
        server.createContext("/json/", this::json);
    }

    /** Starts the server on the port; the data files are read from stubs/ws. */
    public static WsServer start(int port) throws Exception {
        WsServer ws = new WsServer(port, Paths.get(System.getProperty("ws.data", "stubs/ws")));
        ws.server.start();
        return ws;
    }

    public void stop() {
        server.stop(0);
    }

    private void soap(HttpExchange exchange) throws IOException {
        String endpoint = endpoint(exchange);
        Matcher body = BODY.matcher(request(exchange));
        String signature = exchange.getRequestHeaders().getFirst("cysaviaSignature");
        try {
            if (!body.find() || signature == null) {
                reply(exchange, 400, "text/xml", "", null);
                return;
            }
            String content = body.group(1);
            String answer;
            if (endpoint.equals("WSF_dispositivos_actualizar")) {
                PublicKey appKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                        desede(Cipher.DECRYPT_MODE, element(content, "publicKey"))));
                if (!verify(appKey, content, signature)) {
                    reply(exchange, 403, "text/xml", "", null);
                    return;
                }
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, appKey);
                answer = "<SsnId>" + session + "</SsnId><RpsStsAddInf>"
                        + Base64.getEncoder().encodeToString(desede(Cipher.ENCRYPT_MODE,
                        Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())))
                        + "</RpsStsAddInf>";
            } else {
                PublicKey appKey = sessions.get(String.valueOf(element(content, "SsnId")));
                if (appKey == null || !verify(appKey, content, signature)) {
                    reply(exchange, appKey == null ? 401 : 403, "text/xml", "", null);
                    return;
                }
                answer = read("soap/" + endpoint + ".xml").trim();
            }
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(answer.getBytes(StandardCharsets.UTF_8));
            reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                    + endpoint + "Response>" + answer + "</" + endpoint + "Response></soap:Body></soap:Envelope>",
                    Base64.getEncoder().encodeToString(signer.sign()));
        } catch (NoSuchFileException e) {
            reply(exchange, 404, "text/xml", "", null);
        } catch (Exception e) {
            reply(exchange, 400, "text/xml", "", null);
        }
    }

    /** JSON calls answer their data file (a session given in the URL, ";jsessionid=...", is not part of the name). */
    private void json(HttpExchange exchange) throws IOException {
        String endpoint = endpoint(exchange);
        request(exchange);
        try {
            reply(exchange, 200, "application/json", read("json/" + endpoint.split(";")[0] + ".json"), null);
        } catch (NoSuchFileException e) {
            reply(exchange, 404, "application/json", "{}", null);
        }
    }

    private static boolean verify(PublicKey key, String content, String signature) throws Exception {
        Signature check = Signature.getInstance("SHA256withRSA");
        check.initVerify(key);
        check.update(content.getBytes(StandardCharsets.UTF_8));
        return check.verify(Base64.getMimeDecoder().decode(signature));
    }

    /** Decrypts a wrapped key (base64 of 3DES of the key's base64), or wraps one. */
    private static byte[] desede(int mode, String text) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-384");
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode,
                new SecretKeySpec(Arrays.copyOf(sha.digest(DESEDE_PASSWORD.getBytes(StandardCharsets.UTF_8)), 24), "DESede"),
                new IvParameterSpec(Arrays.copyOf(sha.digest(DESEDE_IV.getBytes(StandardCharsets.UTF_8)), 8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getMimeDecoder().decode(cipher.doFinal(Base64.getMimeDecoder().decode(text)));
    }

    private static String element(String xml, String name) {
        Matcher value = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)<").matcher(xml);
        return value.find() ? value.group(1).trim() : null;
    }

    private static String endpoint(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String request(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, String body, String signature)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        if (signature != null) {
            exchange.getResponseHeaders().set("cysaviaSignature", signature);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Web services replacement listening on http://127.0.0.1:" + port + "/ws/ and /json/");
    }
}
