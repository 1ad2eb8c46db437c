package network;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Configuration and settings for an HTTP request.
 */
public final class RequestConfig {
    public static RequestConfig instance;
    public int timeout;
    public boolean storeCookies;
    public Object userAgent;
    public Object url;
    public Object params;
    public Serializable headers;
    public List cookies;

    /**
     * Any mode other than 1 prepares empty params and headers with cookie storing off. Mode 1
     * leaves params and headers null.
     */
    public RequestConfig(final int mode) {
        if (mode != 1) {
            params = new RequestParams();
            storeCookies = false;
            headers = new HashMap<>(1);
            return;
        }
        // mode 1 stores and sends cookies with requests
        storeCookies = true;
    }

}
