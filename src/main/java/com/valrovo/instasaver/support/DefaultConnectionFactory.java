/*
 * Default connection factory for HttpRequest that opens a URL directly or through a given proxy.
 * The cast throws ClassCastException for URLs whose connection is not HTTP.
 */
package com.valrovo.instasaver.support;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

final class DefaultConnectionFactory implements HttpRequest.ConnectionFactory {
    public HttpURLConnection open(URL url) throws IOException {
        return (HttpURLConnection)url.openConnection();
    }

    public HttpURLConnection open(URL url, Proxy proxy) throws IOException {
        return (HttpURLConnection)url.openConnection(proxy);
    }
}
