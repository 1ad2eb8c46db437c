/*
 * Runs one HTTP GET or POST request and reports the outcome to a ResponseHandler, either as posted
 * messages or, in synchronous mode, by direct calls. run posts message 2 before the request and
 * message 3 after it. It turns any exception from doRequest into failure message 1 or onFailure,
 * except interrupts, which end quietly. doRequest opens the connection and adds the user agent,
 * the headers and a Cookie header built from the platform CookieManager and config.cookies. It
 * then sends any POST body, buffers the whole response and stores Set-Cookie values when
 * config.storeCookies is on. Status 200 is reported as message 0 and anything else as an
 * HttpException.
 */
package network;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cookie.CookieHelper;
import handler.ResponseHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpTask implements Runnable {
    /**
     * 64 characters: '-', '_', the ten digits and both letter cases; RequestExecutor draws random
     * characters from it.
     */
    public static final char[] ALPHABET = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Method code; RequestMethods.methodName maps 1 to GET and 2 to POST, and zeroBasedIndex
     * rejects 0.
     */
    public int method;
    /**
     * Passed to CookieSyncManager.createInstance before each CookieManager use.
     */
    public Context context;
    public RequestConfig config;
    public ResponseHandler callback;
    /**
     * Opened by doRequest and disconnected in run's finally block; it stays null if doRequest
     * fails before opening it, so the null check there matters.
     */
    public HttpURLConnection connection;

    public HttpTask() {
        super();
    }

    @Override
    public final void run() {
        // Read once into a local so every notification in this run goes to the same handler.
        final ResponseHandler callback = this.callback;
        // notify the start of the request
        if (callback != null && !callback.useSynchronousMode) {
            callback.sendMessage(callback.obtainMessage(2));
        }
        try {
            doRequest();
            //disconnect in finally clause
        } catch (final Exception e) {
            // A cancellation returns from inside the catch: the finally still disconnects, but the
            // code after it is skipped, so neither failure message 1 nor finish message 3 is sent.
            // Other exceptions reach the handler with their message, such as an
            // IllegalArgumentException for an unsupported method or an IOException from the
            // connection.
            if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
                //the request is cancelled.
                return;
            } else {
                if (callback != null) {
                    final String err = e.getMessage();
                    if (callback.useSynchronousMode) {
                        callback.onFailure(e);
                    } else {
                        // The message object is an array holding the exception and its message
                        // text, which may be null.
                        callback.sendMessage(callback.obtainMessage(1, new Object[]{e, err}));
                    }
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached after success, after a reported failure and after doRequest's early return on an
        // interrupted thread, so message 3 follows message 0 or 1 in those cases.
        if (callback != null) {
            if (!callback.useSynchronousMode) {
                callback.sendMessage(callback.obtainMessage(3));
            }
        }
    }

    /**
     * Executes the configured request and delivers the result to the callback.
     */
    public final void doRequest() throws IOException, InterruptedException {

        final Context context = this.context;

        int statusCode;
        byte[] buffer;

        byte[] result;

        OutputStream out;

        final BufferedInputStream bis;
        final ByteArrayOutputStream baos;
        final BufferedOutputStream bos;
        final InputStream inputStream;

        byte[] postParamsByte;

        // An already interrupted thread returns before any connection is made, so run has nothing
        // to disconnect and posts only the start and finish messages.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        // The method code becomes a zero-based index into MethodIndex.TABLE; entry 1 builds a GET
        // and entry 2 a POST. Any other entry throws, and for a code that methodName does not know
        // the message reads 'null method not support'.
        switch (MethodIndex.TABLE[RequestMethods.zeroBasedIndex(this.method)]) {
            case 1:
                final RequestParams getParams = (RequestParams) this.config.params;

                //add params in url
                final String getParamsStr = encodeParams(getParams);
                if (!TextUtils.isEmpty(getParamsStr)) {
                    this.config.url = (String) this.config.url + "?" + getParamsStr;
                }

                this.connection = (HttpURLConnection) new URL((String) this.config.url).openConnection();
                this.connection.setRequestMethod("GET");
                this.connection.setUseCaches(false);//do not use cache
                postParamsByte = null;
                break;
            case 2:
                this.connection = (HttpURLConnection) new URL((String) this.config.url).openConnection();
                this.connection.setRequestMethod("POST");
                this.connection.setDoOutput(true);

                postParamsByte = null;

                final RequestParams postParams = (RequestParams) this.config.params;
                // The instanceof test is also false for null params, which leaves postParamsByte
                // null and skips the body. Empty params give an empty string, so an empty body is
                // still written.
                if (postParams instanceof RequestParams) {
                    final String postParamsStr = encodeParams(postParams);
                    postParamsByte = postParamsStr.getBytes("UTF-8");
                }

                break;
            default:
                throw new IllegalArgumentException(RequestMethods.methodName(this.method).concat(" method not support"));
        }


        // Only the connect timeout is set; 0 means the 15000 ms default, and the read timeout
        // keeps the connection's own value.
        this.connection.setConnectTimeout(this.config.timeout != 0 ? this.config.timeout : 15000);

        final String userAgent = (String) this.config.userAgent;
        if (!TextUtils.isEmpty(userAgent)) {
            this.connection.setRequestProperty("User-Agent", userAgent);
        }

        // Keys and values are cast to String; a header of another type throws ClassCastException,
        // which run reports as a failure.
        final HashMap headers = (HashMap) this.config.headers;
        if (headers != null) {

            for (Object o : headers.entrySet()) {
                final Map.Entry header = (Map.Entry) o;
                this.connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
            }
        }


        //send Cookies to server
        //send previous stored or handle cookies of Set-Cookie whose got before for a new request
        try {
            // The whole cookie block catches its own exceptions, so a bad URL or cookie leaves the
            // request going out without some or all cookies rather than failing.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            // The lookup uses the URL's own scheme and host.
            final URI requestUri = new URI((String) this.config.url);
            String cookieStr = cookieManager.getCookie(requestUri.getScheme() + "://" + requestUri.getHost());

            boolean isStoreCookieSwitchOpen = this.config.storeCookies;
            // With storing off, stored cookies are ignored, but config.cookies are still sent.
            if (!isStoreCookieSwitchOpen) {
                cookieStr = null;
            }
            final List<HttpCookie> handledCookies = this.config.cookies;
            if (!TextUtils.isEmpty(cookieStr) || handledCookies != null && !handledCookies.isEmpty()) {
                final String[] localCookies = TextUtils.isEmpty(cookieStr) ? null : cookieStr.split(";");
                cookieStr = "";
                if (localCookies != null && localCookies.length > 0) {
                    for (final String localCookie : localCookies) {
                        if (!TextUtils.isEmpty(localCookie)) {
                            final List<HttpCookie> cookies = HttpCookie.parse(localCookie);
                            if (!cookies.isEmpty()) {
                                // Only the first cookie of each parsed piece is used, and expired
                                // ones are dropped.
                                HttpCookie localCookieObj = cookies.get(0);
                                if (localCookieObj != null && !localCookieObj.hasExpired()) {
                                    if (handledCookies != null) {
                                        // A handled cookie with the same name replaces the stored
                                        // one only when it matches the URL; if several match, the
                                        // last in the list wins, and its expiry is checked again
                                        // below.
                                        for (final HttpCookie pc : handledCookies) {
                                            if (localCookieObj.getName().equals(pc.getName())) {
                                                //use the handled cookie if has.
                                                if(CookieHelper.matchesUrl((String) this.config.url, localCookieObj)) {
                                                    localCookieObj = pc;
                                                }
                                            }
                                        }
                                    }
                                    if (!localCookieObj.hasExpired()) {
                                        cookieStr += localCookieObj.getName() + "=" + localCookieObj.getValue() + ";";
                                    }
                                }
                            }
                        }
                    }
                }
                // Every handled cookie matching the URL is appended after the stored ones,
                // including those already used as replacements. Example: stored 'a=1; b=2' and a
                // matching handled a=9 give 'a=9;b=2;a=9;' before trimming.
                if (handledCookies != null) {
                    for (final HttpCookie pc : handledCookies) {
                        if(CookieHelper.matchesUrl((String) this.config.url, pc)) {
                            cookieStr += pc.getName() + "=" + pc.getValue() + ";";
                        }
                    }
                }
                if (!TextUtils.isEmpty(cookieStr)) {
                    // Drops the trailing ';' left by the loops, so the example above is sent as
                    // 'a=9;b=2;a=9'.
                    cookieStr = cookieStr.substring(0, cookieStr.length() - 1);

                    this.connection.setRequestProperty("Cookie", cookieStr);
                }
            }
        } catch (final Exception e) {
            final String err = e.toString();
        }
        //send Cookies to server

        if (postParamsByte != null) {
            // Getting the output stream connects, so every request property must be set before
            // this point.
            out = this.connection.getOutputStream();
            out.write(postParamsByte);
            out.flush();
            out.close();
        }

        // For status 400 and above the error stream is read, so such responses reach the non-200
        // branch below.
        statusCode = this.connection.getResponseCode();
        // getErrorStream can be null when the server sent no body; the empty stream then gives an
        // empty result array rather than null.
        final InputStream errorStream = statusCode >= 400 ? this.connection.getErrorStream() : null;
        inputStream = statusCode >= 400
                ? (errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]))
                : this.connection.getInputStream();


        bis = new BufferedInputStream(inputStream);

        buffer = new byte[8 * 1024];
        int count;
        baos = new ByteArrayOutputStream();
        //write response to `baos`
        bos = new BufferedOutputStream(baos);
        result = null;

        try {
            // Copies the body 8 KB at a time until read returns -1; the whole response is held in
            // memory.
            while ((count = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, count);
            }
            // The flush pushes what the BufferedOutputStream still holds into baos before
            // toByteArray; without it the last partial chunk would be missing.
            bos.flush();
            result = baos.toByteArray();
        } catch (IOException e) {
            // A read failure is passed on to run and reported as a failure.
            throw e;
        } finally {
            try {
                // Close failures are only printed, so they never replace the result or an earlier
                // read exception.
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (result != null) {
            final String payload = new String(result);
        }

        //get headers
        final Map<String, String> headersMap = new HashMap<String, String>();

        // Headers are read by position; on HttpURLConnection position 0 is usually the status
        // line, stored under a null key, and a repeated name keeps its last value in the map.
        int headerCount = this.connection.getHeaderFields().size();
        for (int i = 0; i < headerCount; i++) {
            headersMap.put(connection.getHeaderFieldKey(i), connection.getHeaderField(i));
        }


        //store cookies of Set-Cookie when cookie storing is enabled
        try {
            // Each Set-Cookie value is parsed and kept only if it matches config.url.
            boolean isStoreCookieSwitchOpen = this.config.storeCookies;
            if (isStoreCookieSwitchOpen) {
                final Map<String, List<String>> headerFields = this.connection.getHeaderFields();
                if (headerFields != null && !headerFields.isEmpty()) {
                    final List<String> cookies = headerFields.get("Set-Cookie");
                    if (cookies != null && !cookies.isEmpty()) {
                        CookieSyncManager.createInstance(context);
                        final CookieManager cookieManager = CookieManager.getInstance();

                        // Turns on cookie acceptance for the app-wide CookieManager before
                        // storing.
                        cookieManager.setAcceptCookie(true);
                        //add cookie to the manager
                        if (cookieManager.acceptCookie()) {
                            for (final String eachCookie : cookies) {
                                if (TextUtils.isEmpty(eachCookie)) {
                                    continue;
                                }
                                final List<HttpCookie> cookieList = HttpCookie.parse(eachCookie);
                                if (cookieList.isEmpty()) {
                                    continue;
                                }
                                final HttpCookie rs = cookieList.get(0);
                                if (!CookieHelper.matchesUrl((String) this.config.url, rs)) {
                                    continue;
                                }
                                rs.toString();
                                // The expiry is made absolute as now plus max-age in milliseconds;
                                // for max-age 3600 that is now + 3,600,000. getMaxAge returns a
                                // long, so the product does not overflow int.
                                final String newCookie = CookieHelper.buildCookie(rs.getDomain(), rs.getName(), rs.getValue(),
                                        (System.currentTimeMillis() + rs.getMaxAge() * 1000), rs.getSecure());
                                // Stored under the https form of the cookie domain, so a lookup of
                                // either scheme finds it, and only https gets its secure cookies.
                                cookieManager.setCookie("https://" + rs.getDomain(), newCookie);
                            }
                            // flush writes the stored cookies to persistent storage so that later
                            // requests see them.
                            cookieManager.flush();
                        }
                    }
                }
            }
        } catch (final Exception e) {
            final String err = e.toString();
        }


        // A cancel during the network I/O is turned into InterruptedException, which run treats as
        // a quiet cancellation, so no result is delivered.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("the request has been cancelled");
        }

        final ResponseHandler callback = this.callback;
        if (callback != null) {
            // Only exactly 200 counts as success; 201, 204 or 3xx go to the failure branch.
            // Example: a 204 with no body yields an HttpException with message '' and statusCode
            // 204.
            if (statusCode == 200) {
                if (!callback.useSynchronousMode) {
                    callback.sendMessage(callback.obtainMessage(0, new Object[]{statusCode, headersMap, result}));
                } else {
                    if (result != null) {
                        final String payload = new String(result);
                    }
                }
            } else {

                String payload = null;
                if (result != null) {
                    // The body is decoded with the platform default charset and becomes both the
                    // exception message and the second array element.
                    payload = new String(result);
                }

                HttpException httpException = new HttpException(payload);
                httpException.statusCode = statusCode;

                if (!callback.useSynchronousMode) {
                    callback.sendMessage(callback.obtainMessage(1, new Object[]{httpException, payload}));
                } else {
                    callback.onFailure(httpException);
                }
            }
        }
    }

    /**
     * @param params
     * @return encode and splice request params.
     */

    public static String encodeParams(final RequestParams params) {
        // Entries with an empty or null key or value are skipped; the rest are URL-encoded as
        // UTF-8 and joined with '&' in HashMap order. Example: {q='a b', n=''} gives 'q=a+b'; null
        // or empty params give ''.
        final StringBuilder paramsBuilder = new StringBuilder();
        if (params != null) {
            final HashMap<String, String> rawParams = params.params;
            if (rawParams != null) {
                for (final Map.Entry<String, String> entry : rawParams.entrySet()) {

                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        try {
                            paramsBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
                            paramsBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                        } catch (final UnsupportedEncodingException e) {
                            final String err = e.getMessage();
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(paramsBuilder)) {
            // Removes the '&' appended after the last pair.
            paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
        }

        final String paramsStr = paramsBuilder.toString();
        return paramsStr;
    }

}
