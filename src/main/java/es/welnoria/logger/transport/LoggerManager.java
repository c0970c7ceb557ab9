/*
 * Sends structured log records to a remote service over Retrofit. Two values kept in
 * SharedPreferences gate what is sent: an activation flag and a level name. Each level method
 * stamps the Elk record, then either takes the RSA public key cached in preferences or first
 * fetches it, and passes the record to sendDataToElk. That method serializes the record with
 * Jackson, encrypts it under a new AES key, and wraps that key with the RSA key. It hands both
 * Base64 strings to setElk, which posts them and retries failures using one shared attempt
 * counter. One lazily built instance holds the Retrofit service, and setBaseUrl discards it so the
 * next getInstance rebuilds it.
 */
package es.welnoria.logger.transport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import es.welnoria.logger.model.entities.Elk;
import es.welnoria.logger.model.entities.PublicKeyEntity;

import java.util.Base64;

import javax.crypto.SecretKey;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoggerManager {

    /**
     * Built lazily by getInstance and set back to null by setBaseUrl.
     */
    private static LoggerManager instance;
    private static String baseUrl = "https://logs.example/logsws/";
    private LoggerService loggerService;
    /**
     * Shared by every send made through this instance rather than kept per payload; any success
     * resets it to 1, and so does a third failure in a row.
     */
    private int attempt = 1;

    /**
     * The base URL is read only here, so a later change to baseUrl reaches only a newly built
     * instance.
     */
    private LoggerManager() {

        new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setLenient()
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // GsonConverterFactory.create() uses a default Gson, which writes the JsonObject body of
        // sendLog and parses the PublicKeyEntity reply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        loggerService = retrofit.create(LoggerService.class);
    }

    /**
     * Points the logging service at another base URL (the app's setting); the next instance uses it.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        // Callers that already hold the old instance keep posting to the old URL; only later
        // getInstance calls see the new one.
        instance = null;
    }

    public static LoggerManager getInstance() {
        if (instance == null) {
            instance = new LoggerManager();
        }
        return instance;
    }

    /**
     * Returns the stored level name, or "EMPTY" when none has been set. No level method accepts
     * "EMPTY", so in that state only forceToElk sends.
     */
    private String getLogMode(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("logMode", Context.MODE_PRIVATE);
        String level = sharedPreferences.getString("lMode", "EMPTY");
        if(level.contains("EMPTY")){ }

        return level;
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences hold the value at once,
     * so the next getPrefsPublicKey already sees it.
     */
    public void setPrefsPublicKey(Context context, String keyValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("publicKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("keyValue", keyValue);
        editor.apply();
    }

    private String getPrefsPublicKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("publicKey", Context.MODE_PRIVATE);
        // An empty string means no key is cached, and every level method uses that to decide
        // whether to call getPublicKey first.
        String key = sharedPreferences.getString("keyValue", "");
        return key;
    }

    /**
     * Posts the payload to the sendLog endpoint, with the full entity code on elk as the path.
     * Only transport failures reach onFailure and get retried; a non-2xx reply arrives in
     * onResponse and is neither retried nor counted.
     */
    private void setElk(Elk elk, JsonObject payload){

        Call<Object> call = loggerService.sendLog(elk.getentidad(), payload);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    // The next failure starts its retries again.
                    attempt = 1;

                    Object s = response.body();
                    response.body();

                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // For one payload, with no other send touching the counter: the first failure
                // makes it 2 and retries after 2000 ms, and the second makes it 3 and retries
                // after 120000 ms. The third makes it 4, which resets it to 1 and drops the
                // payload, so a record gets at most two retries.
                attempt += 1;

                // The answer comes on the main thread: the retry is posted there, not slept for.
                if (attempt == 2) {
                    // Wait for 2 seconds
                    new Handler(Looper.getMainLooper()).postDelayed(() -> setElk(elk, payload), 2000);
                } else if (attempt == 3){
                    // Wait for 2 minutes
                    new Handler(Looper.getMainLooper()).postDelayed(() -> setElk(elk, payload), 120000);
                } else if (attempt >= 4){
                    attempt = 1;
                }
            }
        });
    }

    /**
     * logMode and logActivation only decide whether the record is sent; the payload itself comes
     * from the Jackson JSON of elk.
     */
    private void sendDataToElk(Elk elk, String logMode, int logActivation, String key) throws JsonProcessingException {
        String codEntidad = elk.getentidad();
        // Only the first four characters of the entity code are serialized. A code shorter than
        // four characters throws StringIndexOutOfBoundsException here, outside the try, so it
        // reaches the caller.
        elk.setentidad(codEntidad.substring(0,4));
        JsonObject result = null;


        // Serialization runs while the code is truncated, so the encrypted text carries the
        // four-character code.
        String elkJsonString = (new ObjectMapper()).writeValueAsString(elk);

        try {
            JSONObject jsonObject = new JSONObject(elkJsonString);
        } catch (JSONException err) {
            err.printStackTrace();
        }

        // Any exception in key generation, encryption or wrapping is printed and swallowed. result
        // then holds only the properties added before the failure, possibly none, and is still
        // sent.
        try {
            JsonObject jsonResponse = new JsonObject();
            result = jsonResponse;
            // A new AES key is made for each record, so every payload carries its own
            // encryptedKey.
            SecretKey secretKey = AesKeys.generateAesKey();

            // java.util.Base64 is only available from API 26, older versions use android.util.Base64
            String keyStr;
            // Both branches add the same two properties but encode differently.
            // android.util.Base64.DEFAULT breaks lines every 76 characters and ends with a
            // newline, while java.util's basic encoder adds neither, so the strings sent differ by
            // API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Convert bytes to Base64
                String key64 = Base64.getEncoder().encodeToString(secretKey.getEncoded());
                // For example, a 100-byte JSON string encrypts to 112 bytes, which become 152
                // Base64 characters.
                byte[] arrayEncryptedData = CipherUtil.encryptAes(secretKey, elkJsonString);
                keyStr = Base64.getEncoder().encodeToString(arrayEncryptedData);
                jsonResponse.addProperty("encryptedData", keyStr);

                //Wrap aes key with rsa encryption then add to json object
                byte[] encryptedAesKey = CipherUtil.wrapKeyWithRsa(secretKey, key);
                // Convert bytes to Base64
                String encodedAesKey = Base64.getEncoder().encodeToString(CipherUtil.wrapKeyWithRsa(secretKey, key));
                // Reached only if wrapKeyWithRsa returned bytes. On null, the earlier encode of
                // its result throws first, and the catch leaves result with encryptedData alone.
                keyStr = Base64.getEncoder().encodeToString(encryptedAesKey);
                jsonResponse.addProperty("encryptedKey", keyStr);

            } else {
                // Convert bytes to Base64
                String key64 = android.util.Base64.encodeToString(secretKey.getEncoded(), android.util.Base64.DEFAULT);
                byte[] arrayEncryptedData = CipherUtil.encryptAes(secretKey, elkJsonString);
                keyStr = android.util.Base64.encodeToString(arrayEncryptedData, android.util.Base64.DEFAULT);
                jsonResponse.addProperty("encryptedData", keyStr);

                //Wrap aes key with rsa encryption then add to json object
                byte[] encryptedAesKey = CipherUtil.wrapKeyWithRsa(secretKey, key);
                // Convert bytes to Base64
                String encodedAesKey = android.util.Base64.encodeToString(CipherUtil.wrapKeyWithRsa(secretKey, key), android.util.Base64.DEFAULT);
                keyStr = android.util.Base64.encodeToString(encryptedAesKey, android.util.Base64.DEFAULT);
                jsonResponse.addProperty("encryptedKey", keyStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every caller shown either already requires activation 1 or passes a mode ending in
        // "_DEFAULT", so this branch runs for all of them. Restoring the full code here matters
        // because setElk puts elk.getentidad() into the URL path.
        if (logActivation == 1 || logMode.contains("_DEFAULT")) {
            elk.setentidad(codEntidad);
            setElk(elk, result);
        }
    }

    /**
     * Fetches the key with the full, untruncated entity code, caches it, then calls the listener.
     * On transport failure or a non-2xx reply the listener is never called, so that record is not
     * sent.
     */
    private void getPublicKey(Elk elk, Context context, KeyListener listener) {
        Call<PublicKeyEntity> call = loggerService.getKey(elk.getentidad());
        call.enqueue(new Callback<PublicKeyEntity>() {
            @Override
            public void onResponse(Call<PublicKeyEntity> call, Response<PublicKeyEntity> response) {
                if (response.isSuccessful()) {

                    PublicKeyEntity publicKeyResponse = response.body();
                    // The cached value is the text the service returns, and wrapKeyWithRsa later
                    // expects it to be Base64 of an X.509-encoded RSA key.
                    String key = response.body().publicKey;
                    setPrefsPublicKey(context, key);
                    listener.onKeyReceived(key);
                }
            }

            @Override
            public void onFailure(Call<PublicKeyEntity> call, Throwable t) {
            }
        });
    }

    /**
     * Sends only when activation is 1 and the stored mode is exactly "DEBUG". The mode acts as a
     * threshold, so "DEBUG" also lets info, warn and error through.
     */
    public void debug(Context context, String trace, String name, Elk elkRequest, String description) throws JsonProcessingException {
        int log = getActivationLog(context);

        if (log == 1 && getLogMode(context).equals("DEBUG")) {
            // Epoch milliseconds as a decimal string. setLog and setTimestamp change the caller's
            // own elkRequest, since elk below is the same reference.
            final String timeStamp = Long.toString(System.currentTimeMillis());
            elkRequest.setLog(description);
            elkRequest.setTimestamp(timeStamp);
            elkRequest.generateCompleteLog("DEBUG", trace, name);

            final Elk elk = elkRequest;
            final String debugmode = "DEBUG";
            final int activationLog = log;

            // With no cached key, the send waits for the asynchronous key fetch; otherwise it runs
            // at once on the calling thread. Each call made before the first fetch stores a key
            // starts its own fetch.
            if (getPrefsPublicKey(context).equals("")) {
                getPublicKey(elk, context, new KeyListener() {
                    @Override
                    public void onKeyReceived(String key) {
                        try {
                            sendDataToElk(elk, debugmode, activationLog, key);
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                final String key = getPrefsPublicKey(context);
                sendDataToElk(elk, debugmode, activationLog, key);
            }
        }
    }

    /**
     * The widest level check: any of the four mode names lets an error through. With mode "WARN",
     * for example, error and warn are sent while info and debug are dropped.
     */
    public void error(Context context, String trace, String name, Elk elkRequest, String description) throws JsonProcessingException {
        int log = getActivationLog(context);

        if (log == 1 && (getLogMode(context).equals("ERROR") || getLogMode(context).equals("WARN") || getLogMode(context).equals("INFO") || getLogMode(context).equals("DEBUG"))) {
            final String timeStamp = Long.toString(System.currentTimeMillis());
            elkRequest.setLog(description);
            elkRequest.setTimestamp(timeStamp);

            elkRequest.generateCompleteLog("ERROR", trace, name);

            final Elk elk = elkRequest;
            final String errormode = "ERROR";
            final int activationLog = log;
            if (getPrefsPublicKey(context).equals("")) {
                getPublicKey(elk, context, new KeyListener() {
                    @Override
                    public void onKeyReceived(String key) {
                        try {
                            sendDataToElk(elk, errormode, activationLog, key);
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                final String key = getPrefsPublicKey(context);
                sendDataToElk(elk, errormode, activationLog, key);
            }
        }
    }

    /**
     * Ignores both the activation flag and the mode. level + "_DEFAULT", for example
     * "WARN_DEFAULT", always passes the "_DEFAULT" test in sendDataToElk, so the record is sent
     * even when activation is 0.
     */
    public void forceToElk(Context context, String trace, String name, Elk elkRequest, String description, String level) throws JsonProcessingException {
        int log = getActivationLog(context);

        final String timeStamp = Long.toString(System.currentTimeMillis());
        elkRequest.setLog(description);
        elkRequest.setTimestamp(timeStamp);
        elkRequest.generateCompleteLog(level, trace, name);

        final Elk elk = elkRequest;
        final String topic = level + "_DEFAULT";
        final int activationLog = log;
        if (getPrefsPublicKey(context).equals("")) {
            getPublicKey(elk, context, new KeyListener() {
                @Override
                public void onKeyReceived(String key) {
                    try {
                        sendDataToElk(elk, topic, activationLog, key);

                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            final String key = getPrefsPublicKey(context);
            sendDataToElk(elk, topic, activationLog, key);
        }
    }

    /**
     * An unset flag reads as -1 and is reported as 0. Any other stored value comes back unchanged,
     * and the level methods send only on exactly 1.
     */
    public int getActivationLog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("log", Context.MODE_PRIVATE);
        int activation = sharedPreferences.getInt("lActivation", -1);
        if (-1 == activation) {
            return 0;
        } else {
            return activation;
        }
    }

    /**
     * Sends when the mode is "INFO" or "DEBUG".
     */
    public void info(Context context, String trace, String name, Elk elkRequest, String description) throws JsonProcessingException {
        int log = getActivationLog(context);

        if (log == 1 && (getLogMode(context).equals("INFO") || getLogMode(context).equals("DEBUG"))) {
            final String timeStamp = Long.toString(System.currentTimeMillis());
            elkRequest.setLog(description);
            elkRequest.setTimestamp(timeStamp);

            elkRequest.generateCompleteLog("INFO", trace, name);

            final Elk elk = elkRequest;
            final String infomode = "INFO";
            final int activationLog = log;

            if (getPrefsPublicKey(context).equals("")) {
                getPublicKey(elk, context, new KeyListener() {
                    @Override
                    public void onKeyReceived(String key) {
                        try {
                            sendDataToElk(elk, infomode, activationLog, key);
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                final String key = getPrefsPublicKey(context);
                sendDataToElk(elk, infomode, activationLog, key);
            }
        }
    }

    /**
     * Any value other than 1 silences debug, info, warn and error; forceToElk still sends.
     */
    public void setActivationLog(Context context, int op) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("log", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("lActivation", op);
        editor.apply();
    }

    /**
     * The level methods compare this value with equals, so case must match exactly: "warn", for
     * example, enables nothing.
     */
    public void setLogMode(Context context, String level){
        SharedPreferences sharedPreferences = context.getSharedPreferences("logMode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lMode", level);
        editor.apply();
    }

    /**
     * Sends when the mode is "WARN", "INFO" or "DEBUG"; an "ERROR" mode drops it.
     */
    public void warn(Context context, String trace, String name, Elk elkRequest, String description) throws JsonProcessingException {
        int log = getActivationLog(context);

        if (log == 1 && (getLogMode(context).equals("WARN") || getLogMode(context).equals("INFO") || getLogMode(context).equals("DEBUG"))) {
            final String timeStamp = Long.toString(System.currentTimeMillis());
            elkRequest.setLog(description);
            elkRequest.setTimestamp(timeStamp);

            elkRequest.generateCompleteLog("WARN", trace, name);

            final Elk elk = elkRequest;
            final String warnmode = "WARN";
            final int activationLog = log;
            if (getPrefsPublicKey(context).equals("")) {
                getPublicKey(elk, context, new KeyListener() {
                    @Override
                    public void onKeyReceived(String key) {
                        try {
                            sendDataToElk(elk, warnmode, activationLog, key);
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                final String key = getPrefsPublicKey(context);
                sendDataToElk(elk, warnmode, activationLog, key);
            }
        }
    }
}
