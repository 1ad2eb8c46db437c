/*
 * Holds a static instance slot, a one-byte array and a raw map.
 */
package app.concurrent;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public final class ResourceCache {

	public static final byte[] lock = new byte[1];
	public static ResourceCache instance;
	public HashMap map;
}
