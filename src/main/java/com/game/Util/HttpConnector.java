/*
 * openConnectionWithParams encodes the params into a form body, opens the connection through
 * openConnection so that both kinds share its timeouts, and writes the body before it returns. The
 * caller then only reads the answer; openConnection alone leaves the default method, GET, and
 * sends no body.
 */
package com.game.Util;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Opens the connections that SdkHttpTask reads: a POST of the params as a form, or a plain GET.
 */
final class HttpConnector {

    static HttpURLConnection openConnectionWithParams(Context context, String url, Map<String, String> params, int timeoutMillis) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // An '&' goes before every pair after the first, so {a=1, b=x y} becomes a=1&b=x+y,
            // since URLEncoder turns a space into '+'. An empty map gives an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = openConnection(context, url, timeoutMillis);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Getting the output stream connects, and a connect failure or timeout throws here. Method
        // and headers must therefore be set before this call.
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return connection;
    }

    static HttpURLConnection openConnection(Context context, String url, int timeoutMillis) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // One value bounds both the connect and each read; 0 means no limit for HttpURLConnection.
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        return connection;
    }
}
