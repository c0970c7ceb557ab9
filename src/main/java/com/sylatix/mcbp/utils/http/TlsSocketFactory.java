package com.sylatix.mcbp.utils.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Socket factory over a TLS context built from the given trust managers. Every socket it creates
 * has SSLv3 removed from its enabled protocols whenever other protocols are enabled.
 */
public class TlsSocketFactory extends SSLSocketFactory {

	private SSLSocketFactory delegate;

	public TlsSocketFactory(TrustManager[] tmFactory) throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext context = SSLContext.getInstance("TLS");
		// No key managers, so no client certificate is offered. A null random source selects the
		// default.
		context.init(null, tmFactory, null);
		delegate = context.getSocketFactory();
	}

	private Socket disableSslV3(Socket socket) {

		// Null and non-SSL sockets pass through unchanged.
		if (socket != null && (socket instanceof SSLSocket)) {
			SSLSocket ssl = (SSLSocket) socket;

			// Starts from the protocols already enabled, so ones the platform leaves off by default
			// stay disabled.
			String[] sslProtocols = ssl.getEnabledProtocols();
			List<String> protocols = new ArrayList<String>(Arrays.asList(sslProtocols));

			// If SSLv3 is the only enabled protocol, it stays enabled so the list never ends up
			// empty.
			if (protocols.size() > 1) {
				protocols.remove("SSLv3");
			}

			String[] protocolsArray = new String[protocols.size()];
			ssl.setEnabledProtocols(protocols.toArray(protocolsArray));
		}

		return socket;
	}

	public Socket createSocket(String host, int port) throws IOException {

		return disableSslV3(delegate.createSocket(host, port));
	}

	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {

		return disableSslV3(delegate.createSocket(host, port, localHost, localPort));
	}

	public Socket createSocket(InetAddress host, int port) throws IOException {
		return disableSslV3(delegate.createSocket(host, port));
	}

	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return disableSslV3(delegate.createSocket(address, port, localAddress, localPort));
	}

	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return disableSslV3(delegate.createSocket(s, host, port, autoClose));
	}

	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}
}
