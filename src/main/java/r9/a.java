/*
 * Implements three interceptor stages chosen by a_4: 0 answers from a cache strategy or the
 * network, 1 opens a connection and codec, and any other value fills in default request headers
 * and unpacks gzip responses. Every stage casts the chain to f_2, reads the request from f and
 * continues through the chain's a method with a request, allocation, codec and connection. The
 * field b is cast to e0_2 in stage 1 and to m_2 in the default stage. Stage 0 uses both static
 * helpers.
 */
package r9;

import app.permission.g_2;

import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import p9.c_2;
import p9.e0_2;
import p9.f0_2;
import p9.j0_2;
import p9.l0_2;
import p9.l_2;
import p9.m0_2;
import p9.m_2;
import p9.n0_2;
import p9.u_2;
import p9.w_2;
import p9.x_2;
import p9.y_2;
import p9.z_2;

import net.melroro.e_2;

import t9.f_2;

import app.web.q_2;

import z9.j_2;
import z9.n_2;

public final class a implements y_2 {
    /**
     * Its runtime type must match what the selected stage casts it to.
     */
    public final Object b;
    public final int a_4;

    public a(int i, Object obj) {
        this.a_4 = i;
        this.b = obj;
    }


    /**
     * Returns false for the eight hop-by-hop header names and true for all others, ignoring case;
     * e.g. "keep-alive" gives false and "ETag" true.
     */
    public static boolean a(String str) {
        return !"Connection".equalsIgnoreCase(str)
                && !"Keep-Alive".equalsIgnoreCase(str)
                && !"Proxy-Authenticate".equalsIgnoreCase(str)
                && !"Proxy-Authorization".equalsIgnoreCase(str)
                && !"TE".equalsIgnoreCase(str)
                && !"Trailers".equalsIgnoreCase(str)
                && !"Transfer-Encoding".equalsIgnoreCase(str)
                && !"Upgrade".equalsIgnoreCase(str);
    }

    /**
     * Returns a copy with a null body, or the same response when it is null or has no body. Stage
     * 0 uses it so the linked cacheResponse and networkResponse carry no body.
     */
    public static m0_2 b(m0_2 response) {
        if (response != null && response.g != null) {
            l0_2 builder = response.T();
            builder.g = null;
            return builder.a();
        }
        return response;
    }

    @Override
    public final m0_2 intercept(x_2 chain) {
        // The default stage sets this to 0 when the caller already chose Accept-Encoding or Range,
        // so only gzip that this stage requested is unpacked.
        int i = 1;
        j0_2 request;
        f_2 realChain;
        switch (this.a_4) {
            case 0:
                // Answer from the cache or validate it against the network.
                Object obj = this.b;
                app.localfiles.LocalResHelpers.checkNoInstance(obj);
                System.currentTimeMillis();
                realChain = (f_2) chain;
                request = realChain.f;
                // strategy.b is read as the request to send and strategy.c as the cached response
                // to use.
                q_2 strategy = new q_2(request, 23, null);
                if (request != null) {
                    c_2 cacheControl = request.f;
                    // The parsed cache control is stored on the request, so it is parsed at most
                    // once.
                    if (cacheControl == null) {
                        cacheControl = c_2.a(request.c);
                        request.f = cacheControl;
                    }
                    // When the parsed cache control has j set, the strategy is rebuilt with no
                    // request.
                    if (cacheControl.j) {
                        strategy = new q_2(null, 23, null);
                    }
                }
                j0_2 networkRequest = (j0_2) strategy.b;
                m0_2 cacheResponse = (m0_2) strategy.c;
                app.localfiles.LocalResHelpers.checkNoInstance(obj);
                // Nothing can serve the request, so a 504 over HTTP/1.1 is returned with body
                // q9.c_2.c, sent time -1 and received time now, without touching the network.
                if (networkRequest == null && cacheResponse == null) {
                    l0_2 unsatisfiable = new l0_2();
                    unsatisfiable.a = request;
                    unsatisfiable.b = f0_2.HTTP_1_1;
                    unsatisfiable.c = 504;
                    unsatisfiable.d = "Unsatisfiable Request (only-if-cached)";
                    unsatisfiable.g = q9.c_2.c;
                    unsatisfiable.k = -1L;
                    unsatisfiable.l = System.currentTimeMillis();
                    return unsatisfiable.a();
                }
                if (networkRequest != null) {
                    t9.c_2 codec = realChain.c;
                    m0_2 networkResponse = realChain.a(networkRequest, realChain.b, codec, realChain.d);
                    if (cacheResponse != null) {
                        // A 304 means the cached copy still holds, so one header set is built from
                        // both responses.
                        if (networkResponse.c == 304) {
                            l0_2 merged = cacheResponse.T();
                            ComponentHolder headers = new ComponentHolder(17);
                            u_2 cachedHeaders = cacheResponse.f;
                            int cachedCount = cachedHeaders.f();
                            // A cached header is kept when it is not a Warning starting with 1,
                            // and it is either a content header, a hop-by-hop header, or absent
                            // from the network response; e.g. a cached ETag stays only if the
                            // network sent none.
                            for (int i3 = 0; i3 < cachedCount; i3++) {
                                String name = cachedHeaders.d(i3);
                                String value = cachedHeaders.h(i3);
                                // Skip 1xx warnings and cached end-to-end headers that the network response replaces.
                                if ((!"Warning".equalsIgnoreCase(name) || !value.startsWith("1"))
                                        && ("Content-Length".equalsIgnoreCase(name)
                                        || "Content-Encoding".equalsIgnoreCase(name)
                                        || "Content-Type".equalsIgnoreCase(name)
                                        || !a(name)
                                        || networkResponse.f.c(name) == null)) {
                                    headers.o(name, value);
                                }
                            }
                            u_2 networkHeaders = networkResponse.f;
                            int networkCount = networkHeaders.f();
                            // Network values are added for every end-to-end header except the
                            // three content headers, which keep their cached values.
                            for (int i4 = 0; i4 < networkCount; i4++) {
                                String name = networkHeaders.d(i4);
                                if (!"Content-Length".equalsIgnoreCase(name)
                                        && !"Content-Encoding".equalsIgnoreCase(name)
                                        && !"Content-Type".equalsIgnoreCase(name)
                                        && a(name)) {
                                    headers.o(name, networkHeaders.h(i4));
                                }
                            }
                            merged.f = new u_2(headers).e();
                            merged.k = networkResponse.k;
                            merged.l = networkResponse.l;
                            m0_2 strippedCache = b(cacheResponse);
                            if (strippedCache != null) {
                                l0_2.b("cacheResponse", strippedCache);
                            }
                            merged.i = strippedCache;
                            m0_2 strippedNetwork = b(networkResponse);
                            if (strippedNetwork != null) {
                                l0_2.b("networkResponse", strippedNetwork);
                            }
                            merged.h = strippedNetwork;
                            merged.a();
                            networkResponse.g.close();
                            app.localfiles.LocalResHelpers.checkNoInstance(obj);
                            throw null;
                        }
                        // Any status other than 304 leaves the cached response unused, so its body
                        // goes to q9.c_2.e before the network response is returned.
                        q9.c_2.e(cacheResponse.g);
                    }
                    // Returns the network response, with body-less copies of the cached and
                    // network responses linked to it.
                    l0_2 builder = networkResponse.T();
                    m0_2 cacheWithoutBody = b(cacheResponse);
                    if (cacheWithoutBody != null) {
                        l0_2.b("cacheResponse", cacheWithoutBody);
                    }
                    builder.i = cacheWithoutBody;
                    m0_2 networkWithoutBody = b(networkResponse);
                    if (networkWithoutBody != null) {
                        l0_2.b("networkResponse", networkWithoutBody);
                    }
                    builder.h = networkWithoutBody;
                    m0_2 response = builder.a();
                    app.localfiles.LocalResHelpers.checkNoInstance(obj);
                    return response;
                }
                // Reached only with no network request, so cacheResponse is non-null here: the
                // case where both are null returned the 504 above.
                l0_2 cachedBuilder = cacheResponse.T();
                m0_2 cachedWithoutBody = b(cacheResponse);
                if (cachedWithoutBody != null) {
                    l0_2.b("cacheResponse", cachedWithoutBody);
                }
                cachedBuilder.i = cachedWithoutBody;
                return cachedBuilder.a();
            case 1:
                // Open a connection and a codec for the request.
                realChain = (f_2) chain;
                request = realChain.f;
                e_2 allocation = realChain.b;
                // The comparison is case-sensitive, so any method other than exactly "GET",
                // including "get", sets this flag.
                boolean notGet = !request.b.equals("GET");
                e0_2 client = (e0_2) this.b;
                t9.c_2 connectionCodec;
                try {
                    // Gets a connection from the allocation using the chain's i, j and k values
                    // and client.t, then builds the codec from it. Any IOException is rethrown
                    // wrapped in s9.c_2.
                    connectionCodec = allocation.d(realChain.i, realChain.j, realChain.k, client.t, notGet)
                            .h(client, realChain, allocation);
                    // Stored under the lock on allocation.d, so code that takes the same lock sees
                    // the codec.
                    synchronized (allocation.d) {
                        allocation.n = connectionCodec;
                    }
                } catch (IOException e) {
                    throw new s9.c_2(e);
                }
                return realChain.a(request, allocation, connectionCodec, allocation.a());
            default:
                // Add the default request headers and unpack gzip bodies.
                realChain = (f_2) chain;
                request = realChain.f;
                g_2 requestBuilder = request.a();
                f1.c_2 body = request.d;
                // When there is a body, its content type is copied. A known length sets
                // Content-Length and drops Transfer-Encoding. A length of -1 means unknown, so the
                // body is sent chunked and Content-Length is dropped; e.g. 42 bytes gives
                // Content-Length: 42.
                if (body != null) {
                    z_2 contentType = body.g();
                    if (contentType != null) {
                        ((ComponentHolder) requestBuilder.b).w("Content-Type", contentType.a);
                    }
                    long contentLength = body.f();
                    if (contentLength != -1L) {
                        String length = Long.toString(contentLength);
                        ((ComponentHolder) requestBuilder.b).w("Content-Length", length);
                        requestBuilder.h("Transfer-Encoding");
                    } else {
                        ((ComponentHolder) requestBuilder.b).w("Transfer-Encoding", "chunked");
                        requestBuilder.h("Content-Length");
                    }
                }
                u_2 requestHeaders = request.c;
                String host = requestHeaders.c("Host");
                w_2 url = request.a;
                // Host is derived from the URL through q9.c_2.l only when the caller set none.
                if (host == null) {
                    ((ComponentHolder) requestBuilder.b).w("Host", q9.c_2.l(url, false));
                }
                if (requestHeaders.c("Connection") == null) {
                    ((ComponentHolder) requestBuilder.b).w("Connection", "Keep-Alive");
                }
                // gzip is requested only when the caller set neither Accept-Encoding nor Range;
                // otherwise i becomes 0 and the response body is left as received.
                if (requestHeaders.c("Accept-Encoding") == null && requestHeaders.c("Range") == null) {
                    ((ComponentHolder) requestBuilder.b).w("Accept-Encoding", "gzip");
                } else {
                    i = 0;
                }
                m_2 cookieJar = (m_2) this.b;
                List cookies = Collections.emptyList();
                // Joins the cookies into one Cookie header as a=b pairs taken from each entry's a
                // and b fields, separated by "; ", e.g. id=7; lang=en.
                if (!cookies.isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    int size = cookies.size();
                    for (int i5 = 0; i5 < size; i5++) {
                        if (i5 > 0) {
                            stringBuilder.append("; ");
                        }
                        l_2 cookie = (l_2) cookies.get(i5);
                        stringBuilder.append(cookie.a);
                        stringBuilder.append('=');
                        stringBuilder.append(cookie.b);
                    }
                    ((ComponentHolder) requestBuilder.b).w("Cookie", stringBuilder.toString());
                }
                if (requestHeaders.c("User-Agent") == null) {
                    ((ComponentHolder) requestBuilder.b).w("User-Agent", "okhttp/3.12.0");
                }
                j0_2 builtRequest = requestBuilder.a();
                m0_2 received = realChain.a(builtRequest, realChain.b, realChain.c, realChain.d);
                // After the exchange, the response headers go to t9.e_2.d together with the cookie
                // jar and the URL.
                t9.e_2.d(cookieJar, url, received.f);
                l0_2 responseBuilder = received.T();
                // The response is linked to the caller's request, not the copy with the added
                // headers.
                responseBuilder.a = request;
                // Unpacks only when this stage requested gzip, the response declares gzip and
                // t9.e_2.b accepts it; the body is then read through j_2 and wrapped in n_2.
                if (i != 0 && "gzip".equalsIgnoreCase(received.u("Content-Encoding")) && t9.e_2.b(received)) {
                    z9.g_2 source = received.g.source();
                    j_2 gzipSource = new j_2(source);

                    ComponentHolder strippedHeaders = received.f.e();
                    // Both headers describe the compressed bytes, so they are removed, and the new
                    // body reports a length of -1.
                    strippedHeaders.v("Content-Encoding");
                    strippedHeaders.v("Content-Length");
                    responseBuilder.f = new u_2(strippedHeaders).e();
                    String responseType = received.u("Content-Type");

                    Logger logger = z9.l_2.a;
                    n_2 buffered = new n_2(gzipSource);
                    responseBuilder.g = new n0_2(responseType, -1L, buffered);
                }
                return responseBuilder.a();
        }
    }
}
