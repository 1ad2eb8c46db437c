package http;

import java.net.HttpURLConnection;

/**
 * An opened request; connection is null when it could not be opened.
 */
public final class HttpConnection {
    /**
     * HttpClient.request always sets this before handing the object out.
     */
    public HttpURLConnection connection;
}
