/*
 * Mutable description of one HTTP call, which NetworkClient.execute turns into an OkHttp Request.
 * The params map and the header list are created lazily on the first add, so either may stay null.
 */
package app.net;

import android.text.TextUtils;

import network.RequestMethods;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class HttpRequest {
	public String url;
	public int method;
	/**
	 * Raw map whose keys and values toString and buildRequest both cast to String.
	 */
	public HashMap params;
	/**
	 * Holds FormField items that buildRequest sends as headers.
	 */
	public LinkedList headers;
	public boolean cache;

	/**
	 * Entries are marked encoded, so buildRequest adds them with addHeader, which keeps earlier
	 * headers of the same name.
	 */
	public final void addEncodedField(String name, String value) {
		if (this.headers == null) {
			this.headers = new LinkedList();
		}

		LinkedList list = this.headers;
		FormField field = new FormField();
		field.name = name;
		field.value = value;
		field.encoded = true;

		list.add(field);
	}

	public final void addParam(java.lang.String paramString1, java.lang.String paramString2) {
		if (this.params == null) {
			this.params = new HashMap();
		}

		// A repeated name replaces its earlier value.
		this.params.put(paramString1, paramString2);
	}

	public final void setPostUrl(java.lang.String paramString) {
		// Code 2 is not 1, so buildRequest appends params to the URL and sends no form body.
		method = 2;
		url = paramString;
	}

	@Override
	public final java.lang.String toString() {
		java.lang.StringBuilder localStringBuilder = new java.lang.StringBuilder();
		if (!android.text.TextUtils.isEmpty(null)) {
			localStringBuilder.append("id=null");
		}

		localStringBuilder.append("url=");
		localStringBuilder.append(url);
		// Pieces are joined with no separator: url "u" and params {a=1} give "url=u", then
		// "method=" and the method name, then "a=1".
		localStringBuilder.append("method=");
		localStringBuilder.append(RequestMethods.methodName(method));

		if (params != null && !params.isEmpty()) {
			Iterator iter = params.keySet().iterator();

			while (iter.hasNext()) {
				String k = (String)iter.next();
				String v = (String)params.get(k);
				localStringBuilder.append(k);
				localStringBuilder.append("=");
				localStringBuilder.append(v);
			}
		}

		return localStringBuilder.toString();
	}
}
