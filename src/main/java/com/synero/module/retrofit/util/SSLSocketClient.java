/*
 * Lazily builds, once per process, an X509 trust manager from the platform's default trust store
 * and a TLS socket factory on that same manager, so a client given both gets a matching pair. Both
 * getters are synchronized. A failed build throws IllegalStateException and leaves the field null,
 * so the next call tries again.
 */
package com.synero.module.retrofit.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up for the older Retrofit clients: the platform's trusted certificates and the
 * platform's host name check, so certificates are verified as usual.
 */
public class SSLSocketClient {

    private static X509TrustManager sTrustManager;
    private static SSLSocketFactory sSocketFactory;

    public static synchronized X509TrustManager getTrustManager() {
        if (sTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                // The first X509 manager found is used; any others are ignored.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        sTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
                if (sTrustManager == null) {
                    throw new IllegalStateException("no X509TrustManager in " + Arrays.toString(factory.getTrustManagers()));
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("cannot load the platform trust store", e);
            }
        }
        return sTrustManager;
    }

    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (sSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // No key managers, so no client certificate is offered; the null random source
                // means the default one.
                context.init(null, new TrustManager[]{getTrustManager()}, null);
                sSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("cannot set up TLS", e);
            }
        }
        return sSocketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        // Not cached; each call returns HttpsURLConnection's current default verifier.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
