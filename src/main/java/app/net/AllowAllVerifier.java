/*
 * Hostname checks for HTTPS connections, answered by whatever default verifier HttpsURLConnection
 * holds at the moment each check runs.
 */
package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AllowAllVerifier implements HostnameVerifier {

	AllowAllVerifier() {
	}

	@Override public final boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
