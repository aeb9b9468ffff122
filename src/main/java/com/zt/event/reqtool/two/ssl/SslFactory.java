/*
 * SSL socket factory that wraps a factory from its own SSLContext, set up with the shared
 * X509TrustMng. Each createSocket overload delegates to that wrapped factory and then limits any
 * SSLSocket it returns to the protocols in mSslList. Cipher-suite queries go straight through.
 * SslManager builds a new instance on each request, so each instance holds its own context.
 */
package com.zt.event.reqtool.two.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import event.report.StringDecoder;

public class SslFactory extends SSLSocketFactory {

    private static final String TAG = SslFactory.class.getName();
    /**
     * Protocol names applied to every SSL socket this factory creates; setEnabledProtocols throws
     * IllegalArgumentException if the socket does not support one of them.
     */
    private static final String[] mSslList = {StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")};
    private SSLSocketFactory  mSslFactory;
    /**
     * One trust manager is shared by all instances; it hands its checks to the platform trust
     * manager.
     */
    private static final X509TrustManager mTrustMng = new X509TrustMng();

    public SslFactory() {
        try {
            final TrustManager[] trustCa = new TrustManager[]{mTrustMng};
            final SSLContext ctx = SSLContext.getInstance(StringDecoder.decrypt(""));
            // A null key-manager array lets the provider choose its default; SecureRandom seeds
            // the context.
            ctx.init(null, trustCa, new SecureRandom());
            mSslFactory = ctx.getSocketFactory();
        } catch (Throwable e) {
        }
    }

    /**
     * Sockets that are not SSLSocket instances are returned untouched.
     */
    private static void setEnabledProtol(final Socket socket) {
        if(socket instanceof SSLSocket){
            ((SSLSocket) socket).setEnabledProtocols(mSslList);
        }
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        final Socket socket = mSslFactory.createSocket(host, port);
        setEnabledProtol(socket);
        return socket;
    }

    @Override
    public Socket createSocket(final String host, final int port,
                               final InetAddress localHost, final int localPort) throws IOException {
        final Socket socket = mSslFactory.createSocket(host, port, localHost,
                localPort);
        setEnabledProtol(socket);
        return socket;
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        final Socket socket = mSslFactory.createSocket(host, port);
        setEnabledProtol(socket);
        return socket;
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port,
                               final InetAddress localAddress, final int localPort) throws IOException {
        final Socket socket = mSslFactory.createSocket(address, port, localAddress,
                localPort);
        setEnabledProtol(socket);
        return socket;
    }

    /**
     * Layers SSL over the existing socket s; autoClose decides whether closing the new socket also
     * closes s.
     */
    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose)
            throws IOException {
        final Socket socket = mSslFactory.createSocket(s, host, port, autoClose);
        setEnabledProtol(socket);
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mSslFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mSslFactory.getSupportedCipherSuites();
    }


}
