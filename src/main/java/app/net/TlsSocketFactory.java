/*
 * SSL socket factory that hands each request to a delegate factory, then limits the resulting
 * socket to protocols chosen once at class load. The static block reads the protocols a default
 * platform socket supports and keeps those whose names lack "SSL". Every createSocket overload
 * applies that list. The delegate must be set before any socket is made, as NetworkClient does;
 * while it is null, each overload throws NullPointerException.
 */
package app.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
	// Supported protocols without the SSL versions.
	public static String[] enabledProtocols = null;

	static {
		try {
			SSLSocket s = (SSLSocket)SSLSocketFactory.getDefault().createSocket();
			if (s != null) {
                 LinkedList list = new LinkedList();
                 for (String str : s.getSupportedProtocols()) {
                      // Upper-casing makes the test ignore case; for example, [SSLv3, TLSv1.2,
                      // TLSv1.3] keeps [TLSv1.2, TLSv1.3].
                      if (!str.toUpperCase().contains("SSL")) {
                           list.add(str);
                         }
                     }
                 enabledProtocols = (String[]) list.toArray(new String[list.size()]);
               }
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public SSLSocketFactory delegate;

	@Override
	public final String[] getDefaultCipherSuites() {
		// Both cipher-suite queries answer null without asking the delegate.
		return null;
	}

	@Override
	public final String[] getSupportedCipherSuites() {
		return null;
	}

	@Override
	public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already-connected socket s, as used when tunnelling
        // through a proxy. autoClose decides whether closing the TLS socket also closes s.
        Socket socket = this.delegate.createSocket(s, host, port, autoClose);
        // A socket from the delegate that is not an SSLSocket is returned untouched.
        if ((socket instanceof SSLSocket)) {
          SSLSocket sslSocket = (SSLSocket)socket;
          String[] protocols = enabledProtocols;
	      if (protocols != null) {
	        // setEnabledProtocols throws IllegalArgumentException for any name the socket does not
	        // support.
	        sslSocket.setEnabledProtocols(protocols);
	      }
        }
        return socket;
	}

	@Override
	public final Socket createSocket(String host, int port) throws IOException {
        // The same protocol limit is applied to a new socket connected to host and port.
        Socket socket = this.delegate.createSocket(host, port);
        if ((socket instanceof SSLSocket)) {
          SSLSocket sslSocket = (SSLSocket)socket;
          String[] protocols = enabledProtocols;
          if (protocols != null) {
            sslSocket.setEnabledProtocols(protocols);
          }
        }
        return socket;
	}

	@Override
	public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        // localHost and localPort fix the local end of the connection.
        Socket socket = this.delegate.createSocket(host, port, localHost, localPort);
        if ((socket instanceof SSLSocket)) {
        	SSLSocket sslSocket = (SSLSocket)socket;
        	String[] protocols = enabledProtocols;
        	if (protocols != null) {
        		sslSocket.setEnabledProtocols(protocols);
        	}
        }

        return socket;
	}

	@Override
	public final Socket createSocket(InetAddress host, int port) throws IOException {
        // The address is used as given, with no hostname lookup.
        Socket socket = this.delegate.createSocket(host, port);
        if ((socket instanceof SSLSocket)) {
        	SSLSocket sslSocket = (SSLSocket)socket;
        	String[] protocols = enabledProtocols;
        	if (protocols != null) {
        		sslSocket.setEnabledProtocols(protocols);
        	}
        }
        return socket;
	}

	@Override
	public final Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
        // Combines a fixed remote address with a fixed local address and port.
        Socket socket = this.delegate.createSocket(address, port, localAddress, localPort);
        if ((socket instanceof SSLSocket)) {
          SSLSocket sslSocket = (SSLSocket)socket;
          String[] protocols = enabledProtocols;
          if (protocols != null) {
            sslSocket.setEnabledProtocols(protocols);
          }
        }

        return socket;
	}
}
