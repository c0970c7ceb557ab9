/*
 * Checks that the host a WebView request targets can be reached over TLS while trusting only
 * certificates from a bundled keystore. The check runs only when the request's host equals the
 * pinned URL's host and a keystore resource and password parts are given. It loads the BKS
 * keystore with a password rebuilt by recoverPassword and checks the date validity of its "aes"
 * entry. It then opens and closes one HTTPS connection through TlsSocketFactory with strict
 * hostname checking. Any exception shows a non-cancelable dialog that ends the activity and
 * returns an empty response; otherwise null lets loading proceed normally.
 */
package com.cysavia.nativeextension.ssl;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebResourceResponse;

import androidx.appcompat.app.AlertDialog;

import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class PinnedSslHelper {

    public static WebResourceResponse validatePinnedConnection(final Activity activity, Plugin plugin, String targetUrl, String pinnedUrl, int rawCertResource, long[] passwordParts) {
        try {
            if (plugin != null) {
                String targetHost = new URL(targetUrl).getHost();
                String pinnedHost = new URL(pinnedUrl).getHost();
                // Other hosts, a null plugin, a non-positive resource id and null password parts
                // all return null without any network access.
                if (targetHost.contentEquals(pinnedHost)) {
                    if (rawCertResource > 0 && passwordParts != null) {
                        KeyStore ks = KeyStore.getInstance("BKS");
                        InputStream fis = activity.getResources().openRawResource(rawCertResource);
                        try {
                            // The stream is closed even when load throws, for example on a wrong
                            // password.
                            ks.load(fis, recoverPassword(passwordParts).toCharArray());
                        } finally {
                            fis.close();
                        }

                        //verify cert dates
                        ((X509Certificate) ks.getCertificate("aes")).checkValidity();


                        // Initialized with this keystore, the trust managers accept only chains
                        // that lead to its certificates, so a server presenting any other chain
                        // fails during connect().
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        tmf.init(ks);
                        URL url = new URL(targetUrl);
                        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                        urlConnection.setSSLSocketFactory(new TlsSocketFactory(tmf.getTrustManagers()));
                        urlConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                        try {
                            // connect() performs the TLS handshake. Nothing is read from the
                            // connection; it only proves that the chain and the hostname are
                            // accepted.
                            urlConnection.connect();
                        } finally {
                            urlConnection.disconnect();
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Dialogs must be created on the UI thread, so the dialog is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Date-validity failures get the certificate message. Every other exception,
                    // such as a bad password, a handshake failure or an I/O error, gets the server
                    // message.
                    new AlertDialog.Builder(activity, R.style.cysavia_native_error_dialog)
                            .setTitle(activity.getString(R.string.cysavia_native_error_dialog_title))
                            .setMessage(e instanceof CertificateExpiredException || e instanceof  CertificateNotYetValidException ? activity.getString(R.string.cysavia_native_error_ssl_cert) : activity.getString(R.string.cysavia_native_error_ssl_server))
                            .setPositiveButton(activity.getString(R.string.cysavia_native_error_dialog_accept), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Accepting is the only way out because setCancelable(false)
                                    // blocks back-press dismissal, and it finishes the activity.
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            });
            // A response with null MIME type, encoding and data gives the page an empty result in
            // place of the request.
            return new WebResourceResponse(null, null, null);
        }

        // Defer to default behavior
        return null;
    }

    /**
     * The last element is written as 8 big-endian bytes and used to seed a SecureRandom. Each
     * earlier element is XORed with the next nextLong() from it. The resulting 8 bytes are turned
     * into a String, reversed and appended. NUL characters are stripped from the whole result at
     * the end.
     */
    private static String recoverPassword(long[] passwordParts) {
        if(passwordParts == null) {
            return null;
        }
        // An array of n elements yields n-1 decoded pieces, so a one-element array gives an empty
        // password.
        Long seed = passwordParts[passwordParts.length - 1];
        ByteBuffer buff = ByteBuffer.allocate(Long.SIZE / 8);
        buff.putLong(seed);
        SecureRandom random = new SecureRandom(buff.array());
        StringBuilder passwordBuilder = new StringBuilder();
        for (int i = 0; i < passwordParts.length - 1; i++) {
            long Akeychar = passwordParts[i];
            long next = random.nextLong();
            long keychar = Akeychar ^ next;
            byte[] bytes = ByteBuffer.allocate(Long.SIZE / 8).putLong(keychar).array();
            StringBuilder sb = new StringBuilder(new String(bytes));
            passwordBuilder.append(sb.reverse());
        }
        String password = passwordBuilder.toString();
        return  password.replace("\0", "");
    }
}
