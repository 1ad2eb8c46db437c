/*
 * Holds a few unrelated roles, and the constructor's mode decides what each untyped field
 * contains. In the HTTP role the constructor configures an OkHttpClient.Builder with timeouts, a
 * host-rewriting interceptor and a TLS socket factory. getClient builds that builder once on first
 * use, buildRequest turns an HttpRequest's parts into an OkHttp Request, and execute runs it
 * synchronously. getShared lazily creates one HTTP-role instance for the process. In mode 1,
 * visitNode walks the dependency map kept in store.
 */
package app.net;

import android.net.Uri;
import android.os.Looper;

import com.baidu.oauth.sdk.view.WebViewActivity;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One class with several roles chosen by the constructor. Mode 0 is the HTTP client, 1 is the
 * dependency graph, 2 is weighted selection and 4 holds activity strings. Each field's type
 * depends on the mode, so methods cast it and only work in the matching mode.
 */
public final class NetworkClient {
	/**
	 * In the HTTP role this is null until getClient caches the built OkHttpClient here.
	 */
	public Object state;
	public final Serializable table;
	/**
	 * In the HTTP role this is the OkHttpClient.Builder; in mode 1 it maps each node to an
	 * ArrayList of its dependencies.
	 */
	public final Object store;
	// Selects which of the roles set up by the constructors this instance plays.
	public int mode;
	public final Object helper;
	public static volatile NetworkClient sharedInstance;

	/**
	 * Any mode other than 1 and 2 takes the HTTP branch, 0 and 4 included, and leaves state null.
	 * Mode 2 instead fills all four fields with new maps and a Random.
	 */
	public NetworkClient(int i) throws KeyManagementException, NoSuchAlgorithmException {
		mode = i;
		if (mode != 1) {
			int i1 = this.mode;
			if (i1 != 2) {
				OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
				this.store = clientBuilder;
				clientBuilder.hostnameVerifier(SslDefaults.allowAllVerifier);
				TimeUnit unit = TimeUnit.MILLISECONDS;
				// 30000 ms gives a 30-second limit each for connecting, reading and writing.
				clientBuilder.connectTimeout(30000L, unit);
				((OkHttpClient.Builder) this.store).readTimeout(30000L, unit);
				((OkHttpClient.Builder) this.store).writeTimeout(30000L, unit);
				// The cloud-disk hosts go to the server that the "yunpan.server" setting names,
				// when it is set (the stand-in server on this machine).
				clientBuilder.addInterceptor(chain -> {
					Request request = chain.request();
					// The property is read on every request, so changing it affects the next call.
					// A value that is not an http or https URL makes HttpUrl.get throw
					// IllegalArgumentException inside the call.
					String server = System.getProperty("yunpan.server");
					if (server != null && request.url().host().endsWith("baidu.com")) {
						HttpUrl target = HttpUrl.get(server);
						// Only the scheme, host and port are replaced; the path, query, headers
						// and body are kept.
						request = request.newBuilder().url(request.url().newBuilder().scheme(target.scheme())
								.host(target.host()).port(target.port()).build()).build();
					}
					return chain.proceed(request);
				});

				try {
					// The platform's default trust store checks server certificates. The same
					// manager goes to the SSLContext and to OkHttp, which takes the socket factory
					// and the trust manager as a pair.
					X509TrustManager tacManager = defaultTrustManager();
					TlsSocketFactory tsFactory = new TlsSocketFactory();
					try {
						SSLContext sslContext = SSLContext.getInstance("TLS");
						sslContext.init(null, new X509TrustManager[] { tacManager }, null);
						// This TLS context makes the sockets, and TlsSocketFactory then limits
						// each one to its protocol list.
						tsFactory.delegate = sslContext.getSocketFactory();
					} catch (GeneralSecurityException e) {
						throw new AssertionError();
					}

					((OkHttpClient.Builder) this.store).sslSocketFactory(tsFactory, tacManager);
				} catch(Exception e) {
					e.printStackTrace();
				}

				this.table = new HashMap();
				// Bound to the main looper, so messages sent to it are handled on the UI thread.
				this.helper = new CallbackHandler(Looper.getMainLooper());
			} else {
				this.store = new HashMap();
				this.helper = new Random();
				this.table = new HashMap();
				this.state = new HashMap();
			}
		} else {
			// In mode 1, state is a pool of up to 10 objects, store is the dependency map, table
			// an ArrayList and helper a HashSet.
			this.state = new Pools.SimplePool(10);
			this.store = new SimpleArrayMap();
			this.table = new ArrayList();
			this.helper = new HashSet();
		}
	}

	/**
	 * Depth-first post-order walk that adds every dependency of obj to visited before obj itself.
	 * nodeSet holds the current path, and meeting a node already on it means a cycle. Example:
	 * with a→b and b→c, visiting a gives visited [c, b, a]; with a→b and b→a it throws on reaching
	 * a again. It only works in mode 1, because store is cast to SimpleArrayMap.
	 */
	public final void visitNode(Object obj, ArrayList visited, HashSet nodeSet) {
		// Finished nodes are skipped, so a shared dependency appears in visited once.
		if (visited.contains(obj)) {
			return;
		}
		if (nodeSet.contains(obj)) {
			throw new RuntimeException("This graph contains cyclic dependencies");
		}
		nodeSet.add(obj);
		ArrayList array = (ArrayList) ((SimpleArrayMap) this.store).getOrDefault(obj, null);

		if (null != array) {
			int i = 0;
			int size = array.size();
			while (i < size) {
				visitNode(array.get(i), visited, nodeSet);
				i++;
			}
		}
		// Removing obj keeps nodeSet equal to the path from the starting node down to the current
		// one.
		nodeSet.remove(obj);
		visited.add(obj);
	}

	/**
	 * The builder is built on the first call only, so later changes to the builder do not reach
	 * the cached client. Outside the HTTP role the casts throw ClassCastException.
	 */
	public final OkHttpClient getClient() {
		if (null == this.state) {
			OkHttpClient.Builder builder = (OkHttpClient.Builder) this.store;

			this.state = builder.build();
		}
		return (OkHttpClient) this.state;
	}

	// Method 1 posts the params as a form body; otherwise they are appended to the URL.
	public static Request buildRequest(String url, HashMap params, LinkedList headers, int method) {
		Request.Builder requestBuilder = new Request.Builder();

		if (null != headers && headers.size() > 0) {
			Iterator it = headers.iterator();
			while (it.hasNext()) {
				FormField field = (FormField) it.next();

				// Fields with a null or empty name or value are dropped.
				if (null != field.name && null != field.value && field.name.length() > 0 && field.value.length() > 0) {
					String value = "";
					try {
						// The encoded text only serves as a non-empty test, and the header is sent
						// with field.value unchanged. If encoding throws, value stays empty and
						// the field is dropped.
						value = URLEncoder.encode(field.value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					if (value.length() > 0) {
						String key = field.name;
						if (!field.encoded) {
							// header replaces any earlier header of the same name, so the last
							// non-encoded field of a name wins.
							requestBuilder.header(key, field.value);
						} else {
							// addHeader checks the name and the value before adding.
							requestBuilder.addHeader(key, field.value);
						}
					}
				}
			}
		}

		// With method 1 and no params, no body is set and the builder keeps its default GET.
		if (1 == method) {
			FormBody formBody = null;
			if (null != params && params.size() > 0) {
				Iterator it = params.keySet().iterator();
				FormBody.Builder builder = new FormBody.Builder();

				while (it.hasNext()) {
					String key = (String) it.next();
					String value = (String) params.get(key);
					// HashMap allows one null key, and this rejects it with NullPointerException.
					if (key == null) {
						throw new NullPointerException("name == null");
					} else if (value == null) {
						throw new NullPointerException("value == null");
					} else {
						builder.add(key, value);
					}
				}
				formBody = builder.build();
			}

			if (null != formBody) {
				requestBuilder.method("POST", formBody);
			}
		} else {
			// Query values are percent-encoded. Example: {a=1, b=2} on "x" gives
			// "x?a=1&b=2", in HashMap iteration order.
			if (null != params && params.size() > 0) {
				Iterator it = params.keySet().iterator();
				StringBuilder sb = new StringBuilder(url);
				// A url that already ends in "?" gets no second one.
				if (!url.endsWith("?")) {
					sb.append("?");
				}

				int size = params.size();

				int index = 0;
				while (it.hasNext()) {
					// last marks the final entry so that no trailing "&" is written; with size 2
					// the indexes are 0 and 1, and only 1 is last.
					boolean last = index++ == size - 1;
					String key = (String) it.next();
					String value = (String) params.get(key);

					sb.append(key);
					sb.append("=");
					sb.append(Uri.encode(value));
					if (!last) {
						sb.append("&");
					}
				}
				url = sb.toString();
			}
		}

		// A null tag value removes any tag of type Object from the builder.
		requestBuilder.tag(Object.class, null);
		requestBuilder.url(url);
		return requestBuilder.build();
	}

	/**
	 * Double-checked locking on the volatile field gives one shared HTTP-role instance. Checked
	 * constructor exceptions are rethrown unchanged through rethrow.
	 */
	public static NetworkClient getShared() {
		try {
			if (null == sharedInstance) {
				synchronized (NetworkClient.class) {
					if (sharedInstance == null) {
						sharedInstance = new NetworkClient(0);
					}
				}
			}
			return sharedInstance;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Returns null after printing an IOException, so callers must check for it. A returned
	 * Response belongs to the caller, who must close it.
	 */
	public final Response execute(HttpRequest paramHttp) {
		Response result = null;
		Request httpRequest = buildRequest(paramHttp.url, paramHttp.params, paramHttp.headers, paramHttp.method);
		IOException exception;
		try {
			OkHttpClient callFactory = getClient();
			return callFactory.newCall(httpRequest).execute();
		}
		catch (IOException e) {
			exception = e;

		}
		exception.printStackTrace();

		return result;
	}

	/**
	 * The unchecked cast to T lets a checked Throwable pass through a method without a throws
	 * clause. The return type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}

	/**
	 * Initialising with a null KeyStore loads the platform's default trust anchors, and the first
	 * X509TrustManager found is returned.
	 */
	private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new GeneralSecurityException("No X509TrustManager available");
	}

	/**
	 * This constructor only stores the activity and the three strings; no HTTP setup runs for mode
	 * 4.
	 */
	public NetworkClient(WebViewActivity activity, String state, String store, String table) {
		this.mode = 4;
		this.helper = activity;
		this.state = state;
		this.store = store;
		this.table = table;
	}

}
