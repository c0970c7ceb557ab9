/*
 * applySecurity builds a TLSv1.2 context on the platform's default trust store. It installs that
 * context on the builder through Tls12SocketFactory, together with the same trust manager.
 */
package es.welnoria.base.seguridad;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Seguridad de las comunicaciones con el BE: las conexiones TLS sólo negocian TLSv1.2, con los
 * certificados de confianza del sistema.
 */
public class SecurityManager {

    public static OkHttpClient.Builder applySecurity(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is taken and cast to X509TrustManager, because the builder
            // needs it alongside the socket factory.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[] {trustManager}, null);
            return builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager);
        } catch (GeneralSecurityException e) {
            // Setup failures become an unchecked exception, so the caller gets no builder back.
            throw new IllegalStateException(e);
        }
    }
}
