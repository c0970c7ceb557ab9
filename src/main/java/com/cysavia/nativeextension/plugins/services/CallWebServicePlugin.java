/*
 * Forwards a web view's "callWebService" request to a backend. readOptions stores the endpoint and
 * request, checkOptions rejects missing ones, and executePlugin URL-decodes the request and calls
 * sendRequest. An endpoint listed in the JSONEndpoints.json asset is posted as JSON through
 * JsonServiceCaller, and its outcome comes back through onSuccess and onError. Any other endpoint
 * is posted as a signed SOAP message by RetryingRequestTask, which checks the response signature
 * and reports in onPostExecute. The endpoint and request fields are shared by all these steps, so
 * readOptions must run before executePlugin, and errors reach listener.pluginError with a numeric
 * code and the plugin's uuid.
 */
package com.cysavia.nativeextension.plugins.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Error;
import com.cysavia.nativeextension.JSONUtils;
import com.cysavia.nativeextension.MapUtility;
import com.cysavia.nativeextension.NetworkUtils;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;
import com.cysavia.nativeextension.logger.Logger;
import com.cysavia.nativeextension.logger.LoggerFactory;
import com.cysavia.nativeextension.plugins.services.SignatureSupport.EncryptionException;
import com.cysavia.nativeextension.plugins.services.SignatureSupport.EncryptionUtility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin para llamar a servicios web SOAP y JSON.
 */
public class CallWebServicePlugin extends Plugin implements PluginServiceListener {
    // Tag estándar para los log
    private static final String TAG = CallWebServicePlugin.class.getSimpleName();
    /**
     * Connectivity-retry budget that executePlugin starts with. Each failed reachability check in
     * doInBackground schedules one more sendRequest with one fewer retry, so up to 3 delayed
     * retries follow the first check.
     */
    private final int retryCount = 3;
    /**
     * Delay in milliseconds before each connectivity retry, posted on the task's Handler.
     */
    private final int retryDelayMillis = 2000;
    // Número máximo de intentos ante EOFException
    private final int maxRetries = 5;

    /**
     * Instancia de la clase Logger.
     */
    private static Logger logger;

    /**
     * Endpoint al que realizar la llamada al servicio web.
     */
    private String endpoint;

    /**
     * Contenido de la petición al servicio web.
     */
    private String request;
    private String json;
    /**
     * Endpoint table from JSONEndpoints.json, keyed by endpoint name. Each entry is read as a map
     * with urlBase, urlBaseDev, sessionInURL and contentType. A name found here takes the JSON
     * path in sendRequest, and every other name takes the SOAP path.
     */
    private Map<String, Object> endpoints;

    /**
     * Constructor por defecto de la clase.
     *
     * @param activity         AppCompatActivity que creó la instancia.
     * @param pluginListener   Instancia del objeto que ha creado el plugin.
     * @param cysaviaWebView     Controlador de la vista web.
     * @param pluginIdentifier Identificador del plugin.
     */
    public CallWebServicePlugin(AppCompatActivity activity, PluginListener pluginListener, CysaviaWebView cysaviaWebView,
                                String pluginIdentifier) {
        super(activity, pluginListener, cysaviaWebView, pluginIdentifier);

        // Nombres de los métodos incluidos en el plugin.
        methodNames = new ArrayList<>();
        methodNames.add("callWebService");
        // Inicializar el registro de información de errores
        logger = LoggerFactory.getInstance().getLogger("CallWebServicePlugin", activity);
        // Loaded once per plugin instance. An unreadable or invalid asset leaves the map empty,
        // which sends every call down the SOAP path.
        endpoints = loadEndpoints();
    }

    /**
     * Enviar petición al servicio web.
     */
    private void sendRequest(int retriesLeft) {
        JsonServiceCaller serviceCaller = new JsonServiceCaller();

        // indexURL only feeds the reachability check of the SOAP task. The POST itself goes to the
        // baseURL property plus the endpoint.
        String indexURL = (String) cysaviaWebView.getProperties().get("indexURL");
        // Session id used by JSON calls that put it in the URL. It is read from "AgtSsnId", a
        // different key from the "SsnId" that saveSsnId writes.
        String ssnId = (String) cysaviaWebView.getProperties().get("AgtSsnId");
        new StringBuilder().append("callWebService: endpoint = ").append(endpoint);
        new StringBuilder().append("callWebService: Request \n").append(request);

        if (endpoints.containsKey(endpoint)) {
            HashMap<String, Object> endpointInfo = (HashMap<String, Object>) endpoints.get(endpoint);
            // getBaseUrl is the directory part of indexURL. When it contains the fixed text tested
            // here, the entry's urlBaseDev is used, otherwise urlBase.
            String baseUrl = (String) endpointInfo.get(getBaseUrl().contains("staging.example") ? "urlBaseDev" : "urlBase");

            // Must come before callJsonService, because the caller forwards its Retrofit callbacks
            // to this plugin's onSuccess and onError.
            serviceCaller.setListener(CallWebServicePlugin.this);

            try {
                serviceCaller.callJsonService(endpoint, request, ssnId, baseUrl,
                        (Boolean) endpointInfo.get("sessionInURL"), (String) endpointInfo.get("contentType"),
                        cysaviaWebView.userAgent);

            } catch (JSONException e) {
                // The JSONException comes from converting the request to form data. It is reported
                // as code 3, and no callback follows.
                listener.pluginError(
                        new Error((Integer) 3, "Bad value for parameter: ", e.getMessage()),
                        uuid
                );
            }
        } else {
            // Llamada SOAP en segundo plano con reintentos
            RetryingRequestTask requestTask = new RetryingRequestTask(retriesLeft, indexURL);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial default executor.
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * AsyncTask para lanzar la llamada al servicio web.
     */
    class RetryingRequestTask extends AsyncTask<Void, Void, String> {
        private String endpointUrl;
        private Handler handler;
        /**
         * Set once an error has been reported or a retry scheduled, so that onPostExecute stays
         * silent. It stays false only after a successful postOnce.
         */
        private boolean finished = false;
        /**
         * Last HTTP status read by postOnce. 0 means no status was obtained, and the error
         * handlers use that to choose code 4 over code 9.
         */
        private int responseCode = 0;
        private int retriesLeft = 0;

        public RetryingRequestTask(int retriesLeft, String endpointUrl) {
            this.retriesLeft = retriesLeft;
            this.endpointUrl = endpointUrl;
            // A no-argument Handler binds to the Looper of the thread that builds the task, so the
            // delayed retry in doInBackground runs sendRequest on that thread, not on the
            // background thread.
            handler = new Handler();
        }

        private String sendWithRetries() {
            finished = false;
            String data = "";
            boolean hasToRetry = true;
            // Local count of EOF attempts, separate from the field of the same name. With
            // maxRetries at 5, the fifth EOFException ends the loop, so at most five posts are
            // made.
            int retryCount = 0;

            while (hasToRetry && !finished) {
                try {
                    // Only the SHA-256 of the request is logged, which lets all the attempt lines
                    // of one request be matched to each other.
                    logger.d("Realizando intento de conexión para endpoint: " + endpoint + " con hash: " + hashSha256(request));
                    data = postOnce();
                    hasToRetry = false;
                    logger.d("Intento de conexión satisfactorio para endpoint: " + endpoint + " con hash: " + hashSha256(request));
                } catch (EOFException e) {
                    retryCount++;
                    if (retryCount < maxRetries) {
                        logger.d("EOFException para endpoint: " + endpoint + " con hash: " + hashSha256(request) + ", se debe reintentar la conexión");
                        hasToRetry = true;
                    } else {
                        // After the last attempt, data becomes a marker text and error 4 is
                        // reported. finished keeps onPostExecute from reporting a second time.
                        data = "EOFException";
                        logger.d("EOFException para endpoint: " + endpoint + " con hash: " + hashSha256(request) + ", máximo de reintentos superado, no se vuelve a reintentar");
                        finished = true;
                        listener.pluginError(
                                new Error((Integer) 4, "EOFException"),
                                uuid
                        );
                    }
                } catch (IOException e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    logger.d("IOException para endpoint: " + endpoint + " con hash: " + hashSha256(request) + ", no se debe reintentar. Error: " + sw.toString());
                    finished = true;
                    data = "Unable to retrieve web page. URL may be invalid.";

                    // responseCode is still 0 when the failure came before a status was read.
                    // Otherwise the status was read and getInputStream threw, as HttpURLConnection
                    // does for error statuses, so a 500 response is reported as code 9 with detail
                    // "500".
                    if (responseCode == 0) {
                        listener.pluginError(
                                new Error((Integer) 4, "Unable to retrieve web page. URL may be invalid."),
                                uuid
                        );
                    } else {
                        data = String.valueOf(responseCode);
                        // Si la respuesta no es 200, algún problema con la comunicación
                        // Informamos adecuadamente del error
                        listener.pluginError(
                                new Error((Integer) 9, "Invalid server response", data),
                                uuid
                        );
                    }
                } catch (EncryptionException e) {
                    // A signing or signature-check failure is reported as code 8 with the
                    // exception message and is not retried.
                    logger.d("EncryptionException para endpoint: " + endpoint + " con hash: " + hashSha256(request) + ", no se debe reintentar");
                    finished = true;
                    data = e.getMessage();
                    listener.pluginError(
                            new Error((Integer) 8, "Encryption error", data),
                            uuid
                    );
                } catch (Exception e) {
                    // Any other exception takes the same status-based choice as IOException. This
                    // includes a StringIndexOutOfBoundsException from extractBody on a message
                    // without the expected tags.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    logger.d("Exception para endpoint: " + endpoint + " con hash: " + hashSha256(request) + ", no se debe reintentar. Error: " + sw.toString());
                    finished = true;
                    data = "Error retrieving data from web service.";

                    if (responseCode == 0) {
                        listener.pluginError(
                                new Error((Integer) 4, "Error retrieving data from web service."),
                                uuid
                        );
                    } else {
                        data = String.valueOf(responseCode);
                        // Si la respuesta no es 200, algún problema con la comunicación
                        // Informamos adecuadamente del error
                        listener.pluginError(
                                new Error((Integer) 9, "Invalid server response", data),
                                uuid
                        );
                    }
                }
            }
            // After a success this is the response text. After an error it is a message or status
            // that onPostExecute ignores, because finished is true.
            return data;
        }

        /**
         * Performs one signed POST and returns the response text once its signature has been
         * checked. Every failure is thrown rather than returned, and responseCode is left set if a
         * status was read.
         */
        private String postOnce() throws EncryptionException, IOException {
            HttpURLConnection httpCon = null;
            InputStream httpStream = null;
            String data;
            OutputStream os = null;

            try {
                // The target is the baseURL property followed directly by the endpoint name, with
                // no separator added.
                String uri = (String) cysaviaWebView.getProperties().get("baseURL");

                // This sets a process-wide system property, so keep-alive is disabled for every
                // later HttpURLConnection, not only this one. Together with "Connection: close",
                // each attempt opens a fresh connection.
                System.setProperty("http.keepAlive", "false");
                // Establecer la conexión de red y agregar el tiempo de espera
                httpCon = (HttpURLConnection) new URL(uri + endpoint).openConnection();
                // A timeout after 60 seconds surfaces as a SocketTimeoutException, which is an
                // IOException, so it is not retried.
                httpCon.setReadTimeout(60000);
                httpCon.setConnectTimeout(60000);
                httpCon.setRequestMethod("POST");
                httpCon.setDoOutput(true);
                httpCon.setDoInput(true);
                httpCon.setRequestProperty("Connection", "close");
                // Longitud fija del cuerpo, en bytes UTF-8
                httpCon.setFixedLengthStreamingMode(request.getBytes(Charset.forName("UTF-8")).length);
                httpCon.setRequestProperty("Content-Type", "text/html; charset=utf-8");

                // The signature covers only the content inside the SOAP body's first child, as cut
                // by extractBody, not the whole envelope. It is sent in the cysaviaSignature
                // header.
                String body = extractBody(request);
                // Firmar el contenido del cuerpo SOAP de la petición
                String signature = EncryptionUtility.signMessage(body, activity);
                httpCon.setRequestProperty("cysaviaSignature", signature);

                os = new BufferedOutputStream(httpCon
                        .getOutputStream());
                // Writes exactly the UTF-8 bytes whose count was declared as the fixed length. A
                // different count would make the connection throw.
                os.write(request.getBytes(Charset.forName("UTF-8")));
                os.close();

                // The status is stored before getInputStream, so the error handlers still have it
                // when getInputStream throws for an error response.
                responseCode = httpCon.getResponseCode();
                httpStream = httpCon.getInputStream();
                // The response is buffered once into a byte array so that it can be decoded twice
                // below.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copyStream(httpStream, out);
                byte[] array = out.toByteArray();
                String headerPayload;

                ByteArrayInputStream streamForChunked = new ByteArrayInputStream(array);
                ByteArrayInputStream toReadBody = new ByteArrayInputStream(array);

                // The two decodings differ: readStreamChunked keeps line breaks and uses UTF-8,
                // while readStream drops line terminators and uses the platform charset. The first
                // yields headerBody and the second body, and both go to verifySignature.
                headerPayload = readStreamChunked(streamForChunked);
                data = readStream(toReadBody);

                // Only for this endpoint: the session id is stored, the publicKey property is
                // removed, and the key in RpsStsAddInf goes to decryptServerKey. All of this runs
                // before the signature check below.
                if (endpoint.contentEquals("WSF_dispositivos_actualizar")) {
                    saveSsnId(data);
                    cysaviaWebView.deleteProperty("publicKey");
                    processAdditionalInfo(data);
                }
                // The server's signature comes from the response header of the same name. An
                // EncryptionException from verifySignature is reported by sendWithRetries as code
                // 8.
                String headerSignature = httpCon.getHeaderField("cysaviaSignature");
                body = extractBody(data);
                String headerBody = extractBody(headerPayload);

                EncryptionUtility.verifySignature(headerSignature, body, headerBody, activity);

            } finally {
                // The finally block closes both streams and disconnects, whether the attempt
                // succeeded or threw.
                if (httpStream != null) {
                    httpStream.close();
                }
                if (os != null) {
                    os.close();
                }

                // Desconectar la conexión de red
                if (httpCon != null) {
                    httpCon.disconnect();
                }
            }

            return data;
        }

        /**
         * Ejecutar el envío de la petición mediante POST como tarea en segundo plano.
         *
         * @param urls Lista de parámetros.
         * @return Respuesta del servicio, o null si se ha programado un reintento.
         */
        @Override
        protected String doInBackground(Void... urls) {
            String responseString = "";

            try {
                URL url = new URL(endpointUrl);
                this.endpointUrl = url.getProtocol() + "://" + url.getHost() + ":" + ((url.getPort() != -1) ? url.getPort() : url.getDefaultPort());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The POST is attempted only when NetworkUtils reports that origin reachable.
            // Otherwise a retry is scheduled or the budget is spent.
            if (NetworkUtils.isInternetAvailable(activity, this.endpointUrl)) {
                responseString = sendWithRetries();
            } else {
                // Hacemos los reintentos si no hay respuesta
                if (retriesLeft > 0) {
                    // Each retry builds a new task through sendRequest with one fewer retry.
                    // Starting from 3, tasks with 2, 1 and 0 follow, and the task with 0 reports
                    // code 4 if the check still fails.
                    final int nextRetries = retriesLeft - 1;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            logger.d("Reintento " + nextRetries + " para endpoint: " + endpoint + " con hash: " + hashSha256(request));
                            sendRequest(nextRetries);
                        }
                    }, retryDelayMillis);
                    // finished together with null tells onPostExecute to do nothing, since the
                    // retried task will report the outcome.
                    finished = true;
                    return null;
                } else {
                    finished = true;
                    responseString = "Máximo de reintentos para endpoint: " + endpoint + " con hash: " + hashSha256(request);
                    logger.d(responseString);
                    listener.pluginError(
                            new Error((Integer) 4, responseString),
                            uuid
                    );
                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the main thread. finished is false only when postOnce completed, so errors
            // already reported are not repeated here.
            if (!finished) {
                // Only status 200 counts as success. For example, a 204 response with a valid
                // signature is still reported as code 9 with detail "204".
                if (responseCode == 200) {
                    // Normalizar las comillas de la declaración XML
                    response = response.replace("<?xml version='1.0' encoding='utf-8'?>",
                            "<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    // The response is escaped and wrapped in single quotes, so the listener
                    // receives it as a JavaScript string literal.
                    listener.pluginSuccess("'" + escapeJavaScriptString(response) + "'", uuid);
                } else {
                    listener.pluginError(
                            new Error((Integer) 9, "Invalid server response", String.valueOf(responseCode)),
                            uuid
                    );
                }
            }
        }
    }

    private static String escapeJavaScriptString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == (char) 0x2028 || c == (char) 0x2029 || c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Copies until read returns -1, in blocks of up to 8096 bytes. Neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[8096];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Takes the text between the first "SsnId>" and the next "<", so "<n:SsnId>abc</n:SsnId>"
     * yields "abc". The value is stored in the web view properties and in the "CysaviaAPI"
     * preferences, and commit writes synchronously. A match at index 0 fails the > 0 test.
     */
    private void saveSsnId(String response) {
        if (response.indexOf("SsnId>") > 0) {
            logger.d("recuperando SsnId");
            String ssnIdFromResponse = response.substring(response.indexOf("SsnId>") + 6);
            ssnIdFromResponse = ssnIdFromResponse.substring(0, ssnIdFromResponse.indexOf("<"));
            logger.d("SsnId recuperado");

            cysaviaWebView.getProperties().put("SsnId", ssnIdFromResponse);
            SharedPreferences prefs = activity.getSharedPreferences("CysaviaAPI",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SsnId", ssnIdFromResponse);
            editor.commit();
        } else {
            logger.d("error al recuperar SsnId" + response);
        }
    }

    /**
     * Returns indexURL up to and including its last "/", so ".../app/index.html" gives ".../app/".
     * With no "/", lastIndex is -1 and the result is empty.
     */
    private String getBaseUrl() {
        String url = (String) cysaviaWebView.getProperties().get("indexURL");
        int lastIndex = ((String) cysaviaWebView.getProperties().get("indexURL")).lastIndexOf("/");

        return url.substring(0, lastIndex + 1);
    }

    /**
     * Takes the text after the first "RpsStsAddInf>" (13 characters) up to the next "</" and
     * passes it to decryptServerKey. Nothing happens when the tag is absent or sits at index 0.
     */
    private void processAdditionalInfo(String response) throws EncryptionException {
        if (response.indexOf("RpsStsAddInf>") > 0) {
            String responseKey = response.substring(response.indexOf("RpsStsAddInf>") + 13);
            responseKey = responseKey.substring(0, responseKey.indexOf("</"));

            EncryptionUtility.decryptServerKey(responseKey, activity);
        }
    }

    /**
     * Finds the Body element, preferring "soap:Body", then "soapenv:Body", then any ":Body", and
     * returns the content inside its first child. For
     * "<soap:Body><m:Req><a>1</a></m:Req></soap:Body>" the result is "<a>1</a>": both opening tags
     * are skipped, the text is cut at "</soap:Body", and then the child's closing tag is dropped.
     */
    private String extractBody(String message) {
        int soapIndex;
        String body;
        String content;
        String searchBodyWith = "soap:Body";
        int bodyStartIndex;
        String substring;

        if (!message.contains(searchBodyWith)) {
            if (message.contains("soapenv:Body")) {
                searchBodyWith = "soapenv:Body";
            } else {
                searchBodyWith = ":Body";
            }
        }

        bodyStartIndex = message.indexOf(searchBodyWith);
        content = message.substring(bodyStartIndex + 1);
        body = content.substring(content.indexOf("<") + 1);
        substring = body.substring(body.indexOf("<"));
        // With the generic marker the name of the closing Body tag is unknown. So the last tag of
        // the message, the envelope end, is removed first, and the next last "<" is taken as the
        // closing Body tag.
        if (searchBodyWith.contentEquals(":Body")) {
            substring = substring.substring(0, substring.lastIndexOf("<"));
            soapIndex = substring.lastIndexOf("<");
        } else {
            soapIndex = substring.lastIndexOf("</" + searchBodyWith);
        }

        substring = substring.substring(0, soapIndex);

        // Drops the first child's closing tag. When an expected "<" is missing, these substring
        // calls throw StringIndexOutOfBoundsException.
        return substring.substring(0, substring.lastIndexOf("<"));
    }

    /**
     * If the asset cannot be read, the empty string fails JSONObject parsing and the map stays
     * empty. A parse error in the asset has the same result.
     */
    private Map<String, Object> loadEndpoints() {
        String json = null;
        Map<String, Object> returned = new HashMap<>();

        try {
            json = JSONUtils.loadJSONFromAsset("JSONEndpoints.json", activity, null);
        } catch (IOException e) {
            e.printStackTrace();
            json = "";
        }
        try {
            JSONObject object = new JSONObject(json);
            returned = JSONUtils.toMap(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returned;
    }


    /**
     * Passes the JSON text from JsonServiceCaller on unchanged, whereas the SOAP path quotes and
     * escapes its response.
     */
    @Override
    public void onSuccess(String response) {
        listener.pluginSuccess(response, uuid);
    }

    /**
     * Every JSON-call failure, whether transport error or non-200 status, is reported as code 9
     * with a fixed detail.
     */
    @Override
    public void onError() {
        listener.pluginError(
                new Error((Integer) 9, "Invalid server response", "invalid response"),
                uuid
        );
    }

    /**
     * Verificar que se hayan incluido todos los parámetros necesarios.
     *
     * @return TRUE si todos los parámetros son correctos, FALSE en otro caso.
     */
    @Override
    public boolean checkOptions() {
        // Verificar que el endpoint se ha configurado
        if (endpoint == null) {
            // No se ha definido ningún destino
            listener.pluginError(new Error((Integer) 2, "endpoint"), uuid);
            return false;
        }

        // Verificar que la petición se ha configurado
        if (request == null) {
            listener.pluginError(new Error((Integer) 2, "request"), uuid);
            return false;
        }

        return true;
    }

    /**
     * Ejecutar el plugin.
     */
    @Override
    public void executePlugin() {
        // The hash is taken before decoding, so it differs from the hash in the attempt lines
        // whenever decoding changes the text.
        logger.d("Entrando en CallWebServicePlugin.executePlugin para el endpoint: " + endpoint + " con hash: " + hashSha256(request));
        new StringBuilder().append("executePlugin: RequestXML \n").append(request);
        // Uri.decode turns percent-escapes into characters, so "%3C" becomes "<". Both paths send
        // the decoded text.
        request = Uri.decode(request);
        sendRequest(retryCount);
    }

    /**
     * Leer las opciones del plugin.
     *
     * @param options Opciones del plugin.
     */
    @Override
    public void readOptions(Map<String, Object> options) {
        // A missing option becomes null, which checkOptions rejects for endpoint and request.
        endpoint = MapUtility.readString(options, "endpoint", null);
        request = MapUtility.readString(options, "request", null);
        json = MapUtility.readString(options, "JSON", null);
    }

    /**
     * Joins lines with their terminators removed, so "a\r\nb" becomes "ab". Decodes with the
     * platform default charset and closes the stream.
     */
    public String readStream(InputStream is) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = rd.readLine()) != null) {
            sb.append(line);
        }

        rd.close();
        return sb.toString();
    }

    /**
     * Decodes each block of up to 8096 bytes as UTF-8 and keeps line breaks, unlike readStream.
     */
    public String readStreamChunked(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[8096];
        int bytesReaded = 0;

        while ((bytesReaded = is.read(buffer, 0, buffer.length)) != -1) {
            // Cada bloque leído se decodifica por separado
            ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
            fileContent.write(buffer, 0, bytesReaded);
            fileContent.flush();
            sb.append(new String(fileContent.toByteArray(), "UTF-8"));
        }

        return sb.toString();
    }

    /**
     * Returns the SHA-256 of the UTF-8 bytes as 64 lowercase hex digits, padding single-digit
     * bytes, so byte 0x0a gives "0a". Any failure is rethrown as a RuntimeException.
     */
    public String hashSha256(String data) {
        MessageDigest digest;
        String hash = null; // hash en hexadecimal
        try {
            digest = MessageDigest.getInstance("SHA-256");
            byte[] hashedBytes = digest.digest(data.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hashedBytes.length; i++) {
                String hex = Integer.toHexString(0xff & hashedBytes[i]);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            hash = sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return hash;
    }

}
