/*
 * Mutable holder for one NetworkClient reference, null until something assigns it.
 */
package app.web;

import app.net.NetworkClient;

public final class WebSessionHolder {
	
	public NetworkClient session;
	
	
}
