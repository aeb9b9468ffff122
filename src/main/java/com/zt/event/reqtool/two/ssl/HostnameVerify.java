/*
 * Hostname verifier that hands every check to HttpsURLConnection's default verifier and returns
 * its answer unchanged.
 */
package com.zt.event.reqtool.two.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerify implements HostnameVerifier {

    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
