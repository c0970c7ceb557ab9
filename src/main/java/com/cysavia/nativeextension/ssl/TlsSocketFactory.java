/*
 * Wraps the TLS socket factory of an SSLContext built from the given trust managers, and hands out
 * sockets with SSLv3 removed from their enabled protocols. Each createSocket overload delegates
 * and then passes the result through restrictProtocols. Cipher-suite queries pass straight through
 * to the delegate.
 */
package com.cysavia.nativeextension.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    public TlsSocketFactory(TrustManager[] trustManagers) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Passing null for key managers and the random source lets SSLContext use its defaults, so
        // only the trust decisions come from the caller.
        context.init(null, trustManagers, null);
        delegate = context.getSocketFactory();
    }

    private Socket restrictProtocols(Socket socket) {

        // Null and non-SSL sockets are returned unchanged.
        if (socket != null && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket = (SSLSocket) socket;
            String[] protocols = sslSocket.getEnabledProtocols();
            List<String> holded = new ArrayList(Arrays.asList(protocols));

            // SSLv3 is removed only when another protocol remains, so the list is never emptied.
            // For example, [SSLv3, TLSv1, TLSv1.2] becomes [TLSv1, TLSv1.2], while [SSLv3] stays
            // as it is.
            if (holded.size() > 1) {
                holded.remove("SSLv3");
            }

            // The list is written back even when nothing was removed, which leaves such a socket
            // as it was.
            sslSocket.setEnabledProtocols(holded.toArray(new String[holded.size()]));
        }

        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException, UnknownHostException {
        return restrictProtocols(delegate.createSocket(s, i));
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i2) throws IOException, UnknownHostException {
        return restrictProtocols(delegate.createSocket(s, i, inetAddress, i2));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return restrictProtocols(delegate.createSocket(inetAddress, i));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        return restrictProtocols(delegate.createSocket(inetAddress, i, inetAddress2, i2));
    }

    /**
     * Layers TLS over an already connected socket, for example one opened through a proxy. The
     * boolean tells whether closing the returned socket also closes the underlying one.
     */
    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        return restrictProtocols(delegate.createSocket(socket, s, i, b));
    }

}
