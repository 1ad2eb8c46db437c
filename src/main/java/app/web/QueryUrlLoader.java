/*
 * A callback that, once an OauthResult arrives, adds its SSO hash to a parameter map and loads
 * baseUrl, followed by every map entry as a query pair, into an OauthWebView.
 */
package app.web;

import com.baidu.oauth.sdk.auth.OauthWebView;

import auth.AuthResult;
import callback.OauthResult;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class QueryUrlLoader extends com.bumptech.glide.d_2 {
    public final OauthWebView webView;
    public final Map params;
    public final String baseUrl;

    public QueryUrlLoader(OauthWebView webView, HashMap params, String baseUrl) {
        this.webView = webView;
        this.params = params;
        this.baseUrl = baseUrl;
    }

    @Override
    public final void a(OauthResult result) {
        AuthResult authResult = (AuthResult) result;
        int i = OauthWebView.p;
        // The put changes the map that was given to the constructor, so the caller's map gains
        // this key too.
        params.put("oauth_sso_hash", authResult.ssoHash);
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        StringBuilder query = new StringBuilder();
        // Pairs follow HashMap iteration order, and each one, the first included, is preceded by
        // "&"; for example, key k with value "a b" appends "&k=a+b".
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            query.length();
            query.append("&");
            try {
                // A null value gives "key=" with nothing after it.
                if (value == null) {
                    query.append(key);
                    query.append("=");
                } else {
                    query.append(key);
                    query.append("=");
                    query.append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
            } catch (Exception e) {
                query.append(key);
                query.append("=");
                query.append(value);
                e.printStackTrace();
            }
        }
        sb.append(query.toString());
        String fullUrl = sb.toString();
        webView.loadUrl(fullUrl);
    }
}
