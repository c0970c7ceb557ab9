/*
 * Wraps another SSLSocketFactory so that every socket it produces is limited to TLSv1.2. Each
 * createSocket overload passes its arguments unchanged to the delegate, then hands the result to
 * enableTls12 before returning it. Cipher-suite queries go straight to the delegate. The class
 * itself creates no sockets and keeps no state beyond the delegate and the shared protocol list.
 */
package es.welnoria.base.seguridad;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Does all the socket creation and answers both cipher-suite queries.
     */
    final SSLSocketFactory delegate;
    private static final String[] tlsSupport;

    static {
        // This one-entry array is the whole enabled-protocol list for every SSL socket produced
        // here, so a peer that cannot speak TLSv1.2 fails the handshake.
        tlsSupport = new String[]{"TLSv1.2"};
    }

    public Tls12SocketFactory(SSLSocketFactory factory) {
        this.delegate = factory;
    }

    // Limita los protocolos del socket a TLSv1.2
    private Socket enableTls12(Socket socket) {
        // A socket that is not an SSLSocket comes back untouched, with no protocol limit applied.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(tlsSupport);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket result;
        result = this.delegate.createSocket(host, port);
        result = this.enableTls12(result);
        return result;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress inetAddress, int localPort) throws IOException {
        Socket result;
        result = this.delegate.createSocket(host, port, inetAddress, localPort);
        result = this.enableTls12(result);
        return result;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        Socket result;
        result = this.delegate.createSocket(inetAddress, port);
        result = this.enableTls12(result);
        return result;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port, InetAddress inetAddress1, int localPort) throws IOException {
        Socket result;
        result = this.delegate.createSocket(inetAddress, port, inetAddress1, localPort);
        result = this.enableTls12(result);
        return result;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket result;
        // This overload layers TLS over an already connected socket and passes autoClose on to the
        // delegate as given.
        result = this.delegate.createSocket(socket, host, port, autoClose);
        result = this.enableTls12(result);
        return result;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        String[] result;
        // Cipher suites are not narrowed, so the protocol version is the only thing that differs
        // from the delegate.
        result = this.delegate.getDefaultCipherSuites();
        return result;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        String[] result;
        result = this.delegate.getSupportedCipherSuites();
        return result;
    }
}
