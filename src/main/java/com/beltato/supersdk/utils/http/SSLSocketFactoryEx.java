/*
 * Builds the Apache HttpClient for SDK requests, registering plain sockets for http and this TLS
 * socket factory for https with a BasicClientConnectionManager, which handles one connection at a
 * time. The constructor is private, so getNewHttpClient is the only way to create the factory.
 * createSocket hands out unconnected TLS sockets that connectSocket binds and connects using the
 * timeouts carried in HttpParams, and createLayeredSocket wraps an already open socket in TLS;
 * every socket comes from the single SSLSocketFactory built in the constructor.
 */
package com.beltato.supersdk.utils.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The https socket factory of the SDK's HTTP client: TLS that accepts any server certificate and
 * host name.
 */
public class SSLSocketFactoryEx implements SchemeLayeredSocketFactory {
    private final SSLSocketFactory factory;

    private SSLSocketFactoryEx() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        // The SSLSocketFactory is the only state, and every socket this class returns is made by
        // it.
        factory = context.getSocketFactory();
    }

    /**
     * A new client for http (80) and https (443) with 15 s connect and read timeouts. Its params are
     * writable (HttpRequester sets the timeouts through getParams()).
     */
    public static HttpClient getNewHttpClient() throws GeneralSecurityException {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        SchemeRegistry registry = new SchemeRegistry();
        // The default ports apply only to URLs that name no port of their own.
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        // Each call builds a new factory, so every client gets its own SSLContext.
        registry.register(new Scheme("https", 443, new SSLSocketFactoryEx()));
        return new DefaultHttpClient(new BasicClientConnectionManager(registry), params);
    }

    @Override
    public Socket createSocket(HttpParams params) throws IOException {
        return factory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket sock, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
            throws IOException {
        // A null sock, allowed by the interface, gets a fresh unconnected socket from
        // createSocket.
        Socket socket = sock != null ? sock : createSocket(params);
        // Binding only when a local address is given lets the system pick the local address and
        // port otherwise.
        if (local != null) {
            socket.bind(local);
        }
        // A connection timeout of 0 in params would make connect wait without limit.
        socket.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
        // The read timeout is set after connecting, so it governs every later read on this socket.
        socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        return socket;
    }

    @Override
    public boolean isSecure(Socket sock) {
        return true;
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
        // autoClose true means closing the TLS socket also closes the socket it wraps.
        return factory.createSocket(socket, target, port, true);
    }
}
