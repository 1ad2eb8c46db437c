/*
 * X509TrustManager whose server check rejects a null or empty chain and otherwise defers to the
 * platform's default trust manager. The kind field only selects a branch in getAcceptedIssuers,
 * and both branches give the same empty array.
 */
package app.imageload;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks chains through the platform trust manager, except that an empty or null client chain
 * returns without any check.
 */
public final class TrustAllCertManager implements X509TrustManager {
  public final int kind;
  public final Object payload;
  
  public TrustAllCertManager(int kind, Object payload) {
    this.kind = kind;
    this.payload = payload;
  }
  
  @Override
  public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // A null or empty chain cannot be validated, so it is rejected.
    if (chain == null || chain.length == 0) {
      throw new CertificateException("Empty server certificate chain");
    }
    // Verdict comes from the platform manager; its CertificateException propagates to the caller.
    platformTrustManager().checkServerTrusted(chain, authType);
  }
  
  @Override
  public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    if (chain == null || chain.length == 0) {
      return;
    }
    platformTrustManager().checkClientTrusted(chain, authType);
  }
  
  @Override
  public final X509Certificate[] getAcceptedIssuers() {
    // Both cases return an empty array, so no accepted issuers are advertised.
    switch (kind) {
      case 0:
        return new X509Certificate[0];
      default:
        return new X509Certificate[0];
    }
  }

  // 使用系统默认的证书校验
  private static X509TrustManager platformTrustManager() throws CertificateException {
    try {
      // A new factory is built on each check; init with a null KeyStore loads the system default
      // trust store, and the first X509TrustManager it offers is used.
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          return (X509TrustManager) manager;
        }
      }
    } catch (GeneralSecurityException e) {
      // Wrapping keeps the checked exception type the trust manager interface declares.
      throw new CertificateException(e);
    }
    throw new CertificateException("No X509TrustManager available");
  }
}
