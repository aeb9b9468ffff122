/*
 * Hands out the single shared HostnameVerify and a new SslFactory on each call, so callers never
 * share an SSLContext.
 */
package com.zt.event.reqtool.two.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class SslManager {

    private static final HostnameVerifier hostname = new HostnameVerify();

    public static HostnameVerifier getHostnameVerify() {
        return hostname;
    }

    public static SSLSocketFactory getSslFactory() {
        return new SslFactory();
    }
}
