package app.net;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.baidu.oauth.sdk.view.WebViewActivity;

import extractor.ExtractorOutput;
import extractor.TrackOutput;

import media.Format;
import media.FormatBuilder;
import media.FormatUtil;

import form.DocumentFile;

import assertions.FormatUtils;

import segment.SegmentReader;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.permission.PermissionManager;

import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;

import comparators.CandidateComparator;

import callback.ListCallback;

import selection.Candidate;

import http.CallExecutor;
import http.CallFactory;
import http.ClientBuilder;
import http.FormBody;
import http.HeaderChecks;
import http.HttpResponse;
import http.UrlEncoder;

import queue.TaskQueue;

import observer.AdsObserver;

import collection.ListMap;

import lists.CandidateList;

import util.thread.Timeouts;

import pool.ObjectPool;

/**
 * One class with several roles chosen by the constructor. Mode 0 is the HTTP client, 1 is the
 * dependency graph, 2 is weighted selection, 3 is caption tracks and 4 holds activity strings.
 * Each field's type depends on the mode, so methods cast it and only work in the matching mode.
 */
public final class NetworkClient {
	public Object state;
	public final Serializable table;
	public final Object store;
	// Selects which of the roles set up by the constructors this instance plays.
	public int mode;
	public final Object helper;
	public static volatile NetworkClient sharedInstance;

	public NetworkClient(int i) throws KeyManagementException, NoSuchAlgorithmException {
		mode = i;
		// Mode 0 and any value other than 1 or 2 take this branch, the same as getShared.
		if (mode != 1) {
			int i1 = this.mode;
			if (i1 != 2) {
				ClientBuilder clientBuilder = new ClientBuilder();
				this.store = clientBuilder;
				clientBuilder.hostnameVerifier = SslDefaults.allowAllVerifier;
				TimeUnit unit = TimeUnit.MILLISECONDS;
				clientBuilder.connectTimeout = Timeouts.checkDuration(30000L, unit);
				((ClientBuilder) this.store).readTimeout = Timeouts.checkDuration(30000L, unit);
				((ClientBuilder) this.store).writeTimeout = Timeouts.checkDuration(30000L, unit);

				// A failure while setting up TLS is only printed. The builder keeps its default
				// socket factory and construction still finishes.
				try {
					X509TrustManager tacManager = defaultTrustManager();
					TlsSocketFactory tsFactory = new TlsSocketFactory();
					try {
						SSLContext sslContext = SSLContext.getInstance("TLS");
						sslContext.init(null, new X509TrustManager[] { tacManager }, null);
						tsFactory.delegate = sslContext.getSocketFactory();
					} catch (GeneralSecurityException e) {
						// Reached only if the TLS context cannot be made or initialised with the
						// platform trust manager.
						throw new AssertionError();
					}

					((ClientBuilder) this.store).sslSocketFactory(tsFactory, tacManager);
				} catch(Exception e) {
					e.printStackTrace();
				}

				this.table = new HashMap();
				this.helper = new CallbackHandler(Looper.getMainLooper());
			} else {
				this.store = new HashMap();
				this.helper = new Random();
				this.table = new HashMap();
				this.state = new HashMap();
			}
		} else {
			// Graph mode: store maps each node to the list of nodes it depends on.
			this.state = new ObjectPool(10, 1);
			this.store = new ListMap();
			this.table = new ArrayList();
			this.helper = new HashSet();
		}
	}

	/**
	 * Depth-first walk that adds each node to visited only after its dependencies, so visited ends
	 * in dependency order. nodeSet holds the current path: meeting a node again on that path means
	 * a cycle.
	 */
	public final void visitNode(Object obj, ArrayList visited, HashSet nodeSet) {
		if (visited.contains(obj)) {
			return;
		}
		if (nodeSet.contains(obj)) {
			throw new RuntimeException("This graph contains cyclic dependencies");
		}
		nodeSet.add(obj);
		// A node with no entry counts as having no dependencies.
		ArrayList array = (ArrayList) ((ListMap) this.store).getOrDefault(obj, null);

		if (null != array) {
			int i = 0;
			int size = array.size();
			while (i < size) {
				visitNode(array.get(i), visited, nodeSet);
				i++;
			}
		}
		nodeSet.remove(obj);
		visited.add(obj);
	}

	/**
	 * Builds the CallFactory on first use and caches it in state. Changes to the builder after
	 * that first call have no effect. Not synchronized.
	 */
	public final CallFactory getClient() {
		if (null == this.state) {
			ClientBuilder builder = (ClientBuilder) this.store;

			this.state = new CallFactory(builder);
		}
		return (CallFactory) this.state;
	}

	// Method 1 posts the params as a form body; otherwise they are appended to the URL.
	public static http.HttpRequest buildRequest(String url, HashMap params, LinkedList headers, int method) {
		// Builds the request through the PermissionManager(2) form of that class.
		PermissionManager requestBuilder = new PermissionManager(2);

		if (null != headers && headers.size() > 0) {
			Iterator it = headers.iterator();
			while (it.hasNext()) {
				FormField field = (FormField) it.next();

				// A header with a null or empty name or value is skipped.
				if (null != field.name && null != field.value && field.name.length() > 0 && field.value.length() > 0) {
					String value = "";
					try {
						// The URL-encoded value is used only to test for emptiness; the raw value
						// is what gets sent. If encoding fails, value stays empty and the header
						// is dropped.
						value = URLEncoder.encode(field.value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					if (value.length() > 0) {
						String key = field.name;
						if (!field.encoded) {
							((ComponentHolder) requestBuilder.stack).setHeader(key, field.value);
						} else {
							ComponentHolder headerManager = (ComponentHolder) requestBuilder.stack;

							HeaderChecks.checkName(key);

							HeaderChecks.checkValue(field.value, key);

							headerManager.addHeader(key, field.value);
						}
					}
				}
			}
		}

		// With method 1 and no params, no body is set and the request keeps its default method.
		if (1 == method) {
			FormBody formBody = null;
			if (null != params && params.size() > 0) {
				Iterator it = params.keySet().iterator();
				DocumentFile builder = new DocumentFile(29);

				while (it.hasNext()) {
					String key = (String) it.next();
					String value = (String) params.get(key);
					// A HashMap allows a null key or value, so these checks reject them before
					// they reach the form body.
					if (key == null) {
						throw new NullPointerException("name == null");
					} else if (value == null) {
						throw new NullPointerException("value == null");
					} else {
						((List) builder.names).add(UrlEncoder.canonicalize(key, 0, key.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, (java.nio.charset.Charset) builder.charset));
						((List) builder.values).add(UrlEncoder.canonicalize(value, 0, value.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, (java.nio.charset.Charset) builder.charset));
					}
				}
				formBody = new FormBody((List) builder.names, (List) builder.values);
			}

			if (null != formBody) {
				requestBuilder.setMethod("POST", formBody);
			}
		} else {
			// Query values are appended as given, not encoded. Example: {a=1, b=2} on "x" gives
			// "x?a=1&b=2", in HashMap iteration order.
			if (null != params && params.size() > 0) {
				Iterator it = params.keySet().iterator();
				StringBuilder sb = new StringBuilder(url);
				if (!url.endsWith("?")) {
					sb.append("?");
				}

				int size = params.size();

				int index = 0;
				while (it.hasNext()) {
					// Marks the last pair so no trailing '&' is written.
					boolean last = index++ == size - 1;
					String key = (String) it.next();
					String value = (String) params.get(key);

					sb.append(key);
					sb.append("=");
					sb.append(value);
					if (!last) {
						sb.append("&");
					}
				}
				url = sb.toString();
			}
		}

		((Map) requestBuilder.treeFragment).remove(Object.class);
		requestBuilder.setUrl(url);
		return requestBuilder.buildRequest();
	}

	/**
	 * Double-checked lazy singleton. The volatile field makes the fully built instance visible to
	 * other threads.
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
			// Rethrows checked construction exceptions without wrapping them.
			throw rethrow(t);
		}
	}

	/**
	 * Weighted-selection mode: table maps a location, and state maps a priority, to the time until
	 * which it is excluded. Entries that have expired are dropped first.
	 */
	public final ArrayList filterAvailable(CandidateList candidates) {
		long value = SystemClock.elapsedRealtime();

		removeExpired(value, (Map) this.table);
		removeExpired(value, (Map) this.state);
		ArrayList arrayList = new ArrayList();
		for (int i = 0; i < candidates.size(); i++) {
			Candidate candidate = (Candidate) candidates.get(i);
			if (!((Map) this.table).containsKey(candidate.location) && !((Map) this.state).containsKey(candidate.priority)) {
				arrayList.add(candidate);
			}
		}
		return arrayList;
	}

	/**
	 * An entry whose time is at or before availableTime is removed. Keys are collected first so
	 * the map is not changed while it is being iterated.
	 */
	public static void removeExpired(long availableTime, Map objectContainer) {
		ArrayList arrayList = new ArrayList();

		Iterator itr = objectContainer.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<Object, Long> entry = (Map.Entry)itr.next();
			long value = entry.getValue().longValue();
			if (value <= availableTime) {
				arrayList.add(entry.getKey());
			}
		}

		int i = 0;
		while (i < arrayList.size()) {
			objectContainer.remove(arrayList.get(i));
			i++;
		}
	}

	/**
	 * Returns null when the call throws IOException; the exception is only printed.
	 */
	public final HttpResponse execute(HttpRequest paramHttp) {
		HttpResponse result = null;
		http.HttpRequest httpRequest = buildRequest(paramHttp.url, paramHttp.params, paramHttp.headers, paramHttp.method);
		IOException exception;
		try {
			CallFactory callFactory = getClient();
			return CallExecutor.newCall(callFactory, httpRequest, false).execute();
		}
		catch (IOException e) {
			exception = e;

		}
		exception.printStackTrace();

		return result;
	}

	/**
	 * Generic trick that lets a checked Throwable escape without a throws clause. The return type
	 * only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}

	private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		// Reached only if the default factory offers no X509TrustManager.
		throw new GeneralSecurityException("No X509TrustManager available");
	}

	public NetworkClient(WebViewActivity activity, String state, String store, String table) {
		this.mode = 4;
		this.helper = activity;
		this.state = state;
		this.store = store;
		this.table = table;
	}

	public NetworkClient(Random r) {
		this.mode = 2;
		this.store = new HashMap();
		this.helper = r;
		this.table = new HashMap();
		this.state = new HashMap();
	}

	/**
	 * Caption mode: one TrackOutput slot per Format in tracks, and the container MIME type is
	 * fixed.
	 */
	public NetworkClient(List tracks) {
		this.mode = 3;
		this.state = tracks;
		this.store = "video/mp2t";
		this.table = new TrackOutput[tracks.size()];
		this.helper = new TaskQueue(new AdsObserver(19, this));
	}

	/**
	 * Mode 1 empties each dependency list and hands it to state before clearing the map. Every
	 * other mode treats helper as a TaskQueue.
	 */
	public final void clearAll() {
		switch (mode) {
			default:
				((TaskQueue)helper).setMaxSize(0);
				return;

			case 1:
				int i = 0;
				int arrayItemCount = ((ListMap)store).count;

				ArrayList objectList;
				while(i < arrayItemCount) {
					objectList = (ArrayList) ((ListMap)store).valueAt(i);
					if (objectList != null) {
						objectList.clear();
						((ListCallback)state).release(objectList);
					}
					i++;
				}
				((ListMap)store).clear();
				return;
		}
	}

	public final void configureCaptions(ExtractorOutput extractorOutput, SegmentReader reader) {
		// Each format gets a freshly generated track id of type 3. A format whose MIME type is not
		// CEA-608 or CEA-708 fails checkArgument.
		for(int index = 0; index < ((TrackOutput[])this.table).length; ++index) {
			reader.generateNewId();
			reader.checkInitialized();
			TrackOutput output = extractorOutput.track(reader.trackId, 3);
			Format sampleFormat = (Format)((List) this.state).get(index);
			String mime =  sampleFormat.sampleMimeType;
            boolean isClosedCaption = "application/cea-608".equals(mime) || "application/cea-708".equals(mime);

			FormatUtils.checkArgument("Invalid closed caption MIME type provided: " + mime, isClosedCaption);
			String formatId = sampleFormat.id;
			// A format without an id takes the reader's current formatId.
			if (formatId == null) {
				reader.checkInitialized();
				formatId = reader.formatId;
			}

			FormatBuilder formatBuilder = new FormatBuilder();
			formatBuilder.id = formatId;
			formatBuilder.containerMimeType = FormatUtil.normalizeMimeType((String)this.store);
			formatBuilder.sampleMimeType = FormatUtil.normalizeMimeType(mime);
			formatBuilder.selectionFlags = sampleFormat.selectionFlags;
			formatBuilder.roleFlags = sampleFormat.roleFlags;
			formatBuilder.accessibilityChannel = sampleFormat.accessibilityChannel;
			formatBuilder.initializationData = sampleFormat.initializationData;
			output.format(new Format(formatBuilder));
			((TrackOutput[])this.table)[index] = output;
		}

	}

	/**
	 * Keeps only available candidates. Fewer than two are handed straight to d_2.A. Otherwise the
	 * list is sorted, and the candidates sharing the first priority form a group.
	 */
	public final Candidate selectCandidate(CandidateList candidates) {
		Candidate result = null;
		ArrayList candidateArray = filterAvailable(candidates);
		if (candidateArray.size() < 2) {
			result = (Candidate) com.bumptech.glide.d_2.A(candidateArray, null);
		}
		else {
			Collections.sort(candidateArray, new CandidateComparator(1));
			ArrayList objectList = new ArrayList();
			int identifier = ((Candidate) candidateArray.get(0)).priority;
			int i = 0;
			while (true) {
				if (i < candidateArray.size()) {
					Candidate candidate = (Candidate) candidateArray.get(i);
					if (identifier == candidate.priority) {
						Integer valueArray = candidate.weight;
						String b = candidate.location;
						objectList.add(new Pair(b, valueArray));
						i++;
						continue;
					}
					// A group of one at the same priority returns that candidate without drawing.
					if (objectList.size() == 1) {
						result = (Candidate) candidateArray.get(0);
						break;
					}
				}
				Object a = this.store;
				// The choice is cached by the list of (location, weight) pairs, so the same group
				// always gets the same candidate.
				Candidate candidate1 = (Candidate) ((Map) a).get(objectList);
				if (candidate1 == null) {
					List list = candidateArray.subList(0, objectList.size());
					int sum = 0;

					for (int j = 0; j < list.size(); j++) {
						sum += ((Candidate) list.get(j)).weight;
					}
					// nextInt throws if sum is 0, so the weights in the group must add up to more
					// than zero. Example: weights 3 and 1 give a draw in 0..3, where 0..2 picks
					// the first and 3 picks the second.
					int randomInt = ((Random) this.helper).nextInt(sum);
					int k = 0;
					int remaining = 0;

					while (true) {
						if (k >= list.size()) {
							candidate1 = (Candidate) com.bumptech.glide.d_2.B(list);
							break;
						}
						candidate1 = (Candidate) list.get(k);
						remaining += candidate1.weight;
						if (randomInt < remaining) {
							break;
						}
						++k;
					}

					((Map) a).put(objectList, candidate1);
				}
				result = candidate1;
				break;
			}
		}

		return result;
	}
}
