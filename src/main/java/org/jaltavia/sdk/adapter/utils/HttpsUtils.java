/*
 * Builds an OkHttpClient.Builder whose TLS setup uses the platform's default X509 trust manager
 * and the default HttpsURLConnection hostname verifier. getX509TrustManager picks that trust
 * manager, getSocketFactory wraps it in an SSLContext, and the public method applies both to a new
 * builder. A builder is returned, so callers can add more settings before build().
 */
package org.jaltavia.sdk.adapter.utils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpsUtils {

    private static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Returns null if the context cannot be created or initialised; the exception is only printed.
     */
    private static SSLSocketFactory getSocketFactory(TrustManager manager) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // No key managers are passed, so the client presents no certificate of its own, and
            // the given manager alone decides which servers are accepted.
            sc.init(null, new TrustManager[]{manager}, new SecureRandom());
            sslSocketFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    public static OkHttpClient.Builder getX509TrustHttpsClientBuilder() {

        X509TrustManager trustManager = getX509TrustManager();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // without a system trust manager OkHttp keeps its own default
        if (trustManager != null) {
            okHttpClientBuilder.sslSocketFactory(getSocketFactory(trustManager), trustManager);
        }
        // Set even when no trust manager was found.
        okHttpClientBuilder.hostnameVerifier(getHostnameVerifier());

        return okHttpClientBuilder;
    }

    // system default trust manager, or null if none is available
    private static X509TrustManager getX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null keystore makes the factory use the platform's default set of trusted CA
            // certificates.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager found; any others the factory offers are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }
}
