/*
 * Trust manager that passes every client and server check to the platform's default X509 trust
 * manager, which is looked up once when the class loads. If no such manager is found, every check
 * fails with CertificateException and no issuers are accepted. allowAllSSL installs an instance as
 * the process-wide default for HttpsURLConnection. isClientTrusted and isServerTrusted turn a
 * check into a boolean.
 */
package com.zt.event.reqtool.two.ssl;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import event.report.StringDecoder;

public class X509TrustMng implements X509TrustManager {

    private static final String TAG = X509TrustMng.class.getName();
    private static TrustManager[] trustManagers;
    /**
     * Set once when the class initializes; it is null if the lookup fails.
     */
    private static final X509TrustManager platformTrust = platformTrustManager();

    private static X509TrustManager platformTrustManager() {
        try {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            tmf.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used.
            for (final TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void allowAllSSL() {
        try {
            // The array is built on the first call and reused on later ones.
            if (trustManagers == null) {
                trustManagers = new TrustManager[]{new X509TrustMng()};
            }

            // If any step here throws, the catch below swallows it and the earlier default socket
            // factory stays in place.
            final SSLContext context = SSLContext.getInstance(StringDecoder.decrypt("YX82"));
            context.init(null, trustManagers, new SecureRandom());
            // Applies to every HttpsURLConnection created from now on in the process that does not
            // set its own factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(context
                    .getSocketFactory());
        } catch (Throwable e) {

        }
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        // When no platform manager was found, the check is rejected rather than skipped.
        if (platformTrust == null) {
            throw new CertificateException();
        }
        platformTrust.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        if (platformTrust == null) {
            throw new CertificateException();
        }
        platformTrust.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (platformTrust == null) {
            return new X509Certificate[0];
        }
        return platformTrust.getAcceptedIssuers();
    }

    public boolean isClientTrusted(final X509Certificate[] chain) {
        if (chain == null || chain.length == 0) {
            return false;
        }
        try {
            // The auth type is taken from the first certificate's key algorithm; for example, an
            // RSA leaf certificate gives "RSA". Any exception, including a rejection, makes the
            // method return false.
            checkClientTrusted(chain, chain[0].getPublicKey().getAlgorithm());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isServerTrusted(final X509Certificate[] chain) {
        if (chain == null || chain.length == 0) {
            return false;
        }
        try {
            // Same derivation as isClientTrusted, applied to the server check.
            checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
