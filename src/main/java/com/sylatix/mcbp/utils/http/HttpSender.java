/*
 * Performs one HTTP exchange for the URL and body set through the chained setters, returning an
 * HttpResponse or throwing CodedNumberException. executePost opens a JSON POST, and for https
 * installs a TLS socket factory built from either a bundled keystore or the platform trust store;
 * executeGet opens a plain GET. Both accept only status 200 or 204, read the body into memory for
 * 200, disconnect after each attempt and retry once, only after an IOException. executePost also
 * submits error reports through the SDK registration manager on retries and failures.
 */
package com.sylatix.mcbp.utils.http;

import android.content.Context;

import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.utils.errors.coded.CodedNumberException;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.DateSnapshot;

import es.obvatro.mpa.models.ErrorReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

class HttpSender {

    private final Logger2 logger = LoggerFactory2.getInstance().createLogger(this);

    /**
     * Target URL and request payload, set by setUrl and setBody before an execute call; getUrl
     * parses url on each attempt and executePost sends body as is.
     */
    private String url;
    private String body;

    /**
     * Returns the error stream decoded with the platform default charset, or null when the
     * connection has none, which is the usual case for a successful status.
     */
    private String readErrorStream(HttpURLConnection conn) throws IOException {
        InputStream is = conn.getErrorStream();
        if (is != null) {
            byte[] error = readStream(is);
            return new String(error);
        } else {
            return null;
        }
    }

    /**
     * Plain HTTP POST setup: both directions are enabled for a JSON request and response, with
     * 120000 ms (two minutes) each for connecting and for every read.
     */
    private HttpURLConnection openPostConnection(URL urlConn) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) urlConn.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setConnectTimeout(120000);
        conn.setReadTimeout(120000);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        return conn;
    }

    /**
     * Same settings as openPostConnection, plus a TlsSocketFactory built from createTrustManagers,
     * installed before getOutputStream opens the connection so the server certificate is checked
     * against those trust managers.
     */
    private HttpsURLConnection openSslPostConnection(URL urlConn, Context context, int keystoreResId, String keystorePassword) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection conn = (HttpsURLConnection) urlConn.openConnection();
        TrustManager[] trustManagers = createTrustManagers(context, keystoreResId, keystorePassword);
        SSLSocketFactory factory = new TlsSocketFactory(trustManagers);
        conn.setSSLSocketFactory(factory);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setConnectTimeout(120000);
        conn.setReadTimeout(120000);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        return conn;
    }

    /**
     * GET setup with output disabled and the same two-minute timeouts; it sets no content headers
     * and no custom socket factory, so an HTTPS URL uses the connection's default TLS settings.
     */
    private HttpURLConnection openGetConnection(URL urlConn) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) urlConn.openConnection();
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setConnectTimeout(120000);
        conn.setReadTimeout(120000);
        return conn;
    }

    /**
     * Parses url anew on each call; a malformed URL raises MalformedURLException, which is an
     * IOException, so the execute methods treat it like a network failure and try a second time.
     */
    private URL getUrl() throws MalformedURLException {
        return new URL(url);
    }

    /**
     * Chooses what server certificates are validated against: the platform trust store, or the BKS
     * keystore packaged as a raw resource.
     */
    private TrustManager[] createTrustManagers(Context context, int keystoreResId, String keystorePassword) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        TrustManager[] trustManagers;
        // Any missing piece falls back to the platform store, e.g. keystoreResId 0 with a valid
        // password, or a positive id with an empty password.
        if (keystoreResId <= 0 || keystorePassword == null || keystorePassword.isEmpty()) {
            // No bundled keystore: use the platform's trusted certificate authorities
            TrustManagerFactory defaultFact = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            defaultFact.init((KeyStore) null);
            trustManagers = defaultFact.getTrustManagers();

        } else {
            InputStream krStream = context.getResources().openRawResource(keystoreResId);
            KeyStore kr = KeyStore.getInstance("BKS");
            // A wrong password or a corrupt resource makes load throw IOException or a certificate
            // exception; the finally block still closes the resource stream.
            try {
                kr.load(krStream, keystorePassword.toCharArray());
            } finally {
                krStream.close();
            }
            TrustManagerFactory trustMgrFact = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustMgrFact.init(kr);
            trustManagers = trustMgrFact.getTrustManagers();
        }
        return trustManagers;
    }

    /**
     * Sends a GET to url and returns the response; body is ignored here. It never returns null,
     * because each way out of the loop either sets a response or throws.
     */
    public HttpResponse executeGet() throws CodedNumberException {

        HttpURLConnection conn = null;
        InputStream is = null;
        HttpResponse response = null;
        byte[] result = null;

        Logger2 logger2 = this.logger;
        logger2.debug2("----------HTTP GET------------");

        boolean retrying = true;
        String responseTxt = null;
        // At most two attempts: a first IOException sets retrying and the loop runs again with
        // retries 1, where any IOException is wrapped and thrown.
        for (int retries = 0; retrying && retries < 2; retries++) {
            try {
                URL urlConn = getUrl();
                conn = this.openGetConnection(urlConn);

                conn.connect();
                int responseCode = conn.getResponseCode();

                logger.debug2("HTTP GET RESPONSE CODE:" + responseCode);

                // Read before the status check so that a failing status can carry the server's
                // error text in the exception.
                responseTxt = readErrorStream(conn);

                // Only 200 and 204 count as success; e.g. 201 or 404 throws CodedNumberException
                // with that code, which the first catch rethrows without retrying.
                if (responseCode == 200 || responseCode == 204) {
                    is = conn.getInputStream();
                    response = new HttpResponse(responseCode);
                } else {
                    throw new CodedNumberException(responseCode, responseTxt);
                }

                // A 204 has no content, so its stream is left unread and the body stays null.
                if (responseCode == 200) {
                    result = readStream(is);
                    // Set byte array of response data into the HttpResponse body.
                    response.setBody(HexBytes.wrap(result));
                }

                retrying = false;

            } catch (CodedNumberException e) {
                logger.info2("eG: " + e.getMessage());
                throw e;
            } catch (IOException e) {
                logger.debug2("ERROR IOException: " + e.getMessage());
                // On the second IOException the failure is wrapped with whatever error text the
                // latest attempt read, which may be null.
                if (retries != 0) {
                    throw new CodedNumberException(responseTxt, e);
                } else {
                    StringWriter stringWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(stringWriter));
                    logger.debug2("RETRY HTTP GET REQUEST:" + stringWriter.toString());
                    retrying = true;
                }

            } catch (Exception e) {
                logger.info2("eG: " + e.getMessage());
                throw new CodedNumberException(responseTxt, e);
            } finally {
                // Runs after every attempt, including the successful one; the body has already
                // been copied into memory, so the returned response stays usable.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return response;
    }

    /**
     * Sends body as a JSON POST to url; the context, keystore resource id and password matter only
     * for https URLs. Like executeGet, it returns a response or throws, never null.
     */
    public HttpResponse executePost(Context context, int keystoreResId, String keystorePassword) throws CodedNumberException {
        InputStream is;
        HttpURLConnection conn = null;
        HttpResponse response = null;
        byte[] result = null;

        logger.debug2("----------HTTP POST------------");

        String responseTxt = null;
        boolean retrying = true;
        for (int retries = 0; retrying && retries < 2; retries++) {
            // Runs only before the second attempt, i.e. after a first IOException, and files an
            // error report that includes the request body.
            if (retries != 0) {
                McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("1417", McbpSdk.getInstance().getContext(), new DateSnapshot().toString(), "1", "Timeout error, retry: " + body, "1"));
                logger.debug2("TIMEOUT;RETRY");
            }
            try {
                URL urlConn = getUrl();
                // The check ignores case, so HTTPS and https both get the custom trust managers;
                // for http the keystore arguments are unused.
                boolean isSSL = urlConn.getProtocol().equalsIgnoreCase("https");
                if (isSSL) {
                    conn = openSslPostConnection(urlConn, context, keystoreResId, keystorePassword);
                } else {
                    conn = openPostConnection(urlConn);
                }

                // getOutputStream already opens the connection, so the later connect() call has no
                // further effect.
                OutputStream os = conn.getOutputStream();
                // Encodes with the platform default charset; a null body throws
                // NullPointerException, which lands in the generic catch and is reported and
                // wrapped without a retry.
                os.write(body.getBytes());

                conn.connect();
                int responseCode = conn.getResponseCode();

                logger.debug2("HTTP POST RESPONSE CODE:" + responseCode);

                responseTxt = readErrorStream(conn);

                if (responseCode == 200 || responseCode == 204) {
                    is = conn.getInputStream();
                    response = new HttpResponse(responseCode);
                } else {
                    // Non-success statuses go to the CodedNumberException catch, which files a
                    // report and rethrows; they are never retried.
                    throw new CodedNumberException(responseCode, responseTxt);
                }

                if (responseCode == 200) {
                    result = readStream(is);
                    // Set byte array of response data into the HttpResponse body.
                    response.setBody(HexBytes.wrap(result));
                }

                retrying = false;

            } catch (CodedNumberException e) {
                logger.error2("e: " + e.getMessage());
                McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("8746",
                        McbpSdk.getInstance().getContext(), new DateSnapshot().toString(), "1",
                        "ERROR http: " + e.getMessage(), "1"));
                throw e;
            } catch (IOException e) {
                logger.debug2("ERROR IOException");
                // Only an IOException on the first attempt is retried; on the second it is
                // reported and wrapped with the latest error text, if any.
                if (retries != 0) {
                    logger.error2("e: " + e.getMessage());
                    McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("8746",
                            McbpSdk.getInstance().getContext(), new DateSnapshot().toString(), "1",
                            "ERROR IOException: " + e.getMessage(), "1"));
                    throw new CodedNumberException(responseTxt, e);
                } else {
                    StringWriter stringWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(stringWriter));
                    logger.debug2("RETRY HTTP POST REQUEST:" + stringWriter.toString());
                    retrying = true;
                }

            } catch (KeyStoreException e) {
                // Keystore, algorithm and certificate failures come from building the trust
                // managers and are reported and thrown at once, since a retry would rebuild them
                // from the same inputs.
                logger.error2("ERROR KeyStoreException: " + e.getMessage());
                McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("8746",
                        McbpSdk.getInstance().getContext(), new DateSnapshot().toString(), "1",
                        "ERROR IOException: " + e.getMessage(), "1"));
                throw new CodedNumberException(responseTxt, e);

            } catch (NoSuchAlgorithmException e) {
                logger.error2("ERROR NoSuchAlgorithmException: " + e.getMessage());
                McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("8746",
                        McbpSdk.getInstance().getContext(), new DateSnapshot().toString(), "1",
                        "ERROR NoSuchAlgorithmException: " + e.getMessage(), "1"));
                throw new CodedNumberException(responseTxt, e);

            } catch (CertificateException e) {
                logger.error2("ERROR CertificateException: " + e.getMessage());
                McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("8746",
                        McbpSdk.getInstance().getContext(), new DateSnapshot().toString(), "1",
                        "ERROR CertificateException: " + e.getMessage(), "1"));
                throw new CodedNumberException(responseTxt, e);

            } catch (Exception e) {
                // A KeyManagementException from TlsSocketFactory and any runtime exception end up
                // here.
                logger.error2("ERROR Exception: " + e.getMessage());
                McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("8746",
                        McbpSdk.getInstance().getContext(), new DateSnapshot().toString(), "1",
                        "ERROR Exception: " + e.getMessage(), "1"));
                throw new CodedNumberException(responseTxt, e);

            } finally {
                // Disconnects after each attempt, so the retry opens a fresh connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    public HttpSender setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Reads until end of stream in 2048-byte chunks and returns all the bytes; the stream is not
     * closed here.
     */
    protected byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[2048];
        int bytesRead;
        while ((bytesRead = is.read(b)) != -1) {
            // A full buffer is written directly and a shorter read is trimmed first; e.g. reads of
            // 2048, 2048 and 904 bytes give a 5000-byte result.
            if (bytesRead == 2048) {
                bos.write(b);
            } else {
                byte[] data = new byte[bytesRead];
                System.arraycopy(b, 0, data, 0, bytesRead);
                bos.write(data);
            }
        }
        return bos.toByteArray();
    }

    public HttpSender setBody(String body) {
        this.body = body;
        return this;
    }

}
