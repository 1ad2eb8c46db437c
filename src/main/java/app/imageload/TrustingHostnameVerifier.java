/*
 * HostnameVerifier that answers with HttpsURLConnection's default verifier; kind selects a branch,
 * but both branches return the same default result.
 */
package app.imageload;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustingHostnameVerifier implements HostnameVerifier {
  public final int kind;
  public final Object payload;
  
  public TrustingHostnameVerifier(int kind, Object payload) {
    this.kind = kind;
    this.payload = payload;
  }
  
  @Override
  public final boolean verify(String hostname, SSLSession session) {
    switch (kind) {
      case 0:
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
      default:
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
  }
}
