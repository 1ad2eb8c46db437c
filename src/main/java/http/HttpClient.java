/*
 * Builds an HttpURLConnection for a URL with 15-second connect and read timeouts and the given
 * headers, and wraps it in an HttpConnection without connecting.
 */
package http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens GET requests with the given headers.
 */
public final class HttpClient {

    public final HttpConnection request(String url, Map<String, HeaderValue> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (headers != null) {
            for (Map.Entry<String, HeaderValue> header : headers.entrySet()) {
                // Each HeaderValue is sent as its toString, which is its raw value.
                connection.setRequestProperty(header.getKey(), header.getValue().toString());
            }
        }
        HttpConnection result = new HttpConnection();
        result.connection = connection;
        return result;
    }
}
