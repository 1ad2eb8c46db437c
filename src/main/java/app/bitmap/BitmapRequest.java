/*
 * Mutable state for one image load: candidate sources, requested size, disk cache location and the
 * decoded result, plus a lock, task and target view. BitmapLoader fills cacheDir, fileName, path
 * and result as it works through the sources. buildKey derives an identity string from url or
 * sources and the size, and equals and hashCode both use it. So two requests for the same url and
 * size compare equal even if other fields differ.
 */
package app.bitmap;

import android.text.TextUtils;
import android.widget.ImageView;

import app.digest.Md5Util;
import network.RequestConfig;

import java.util.LinkedList;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

public final class BitmapRequest {
    public LinkedList<String> sources;
    public boolean released;
    public String cacheDir;
    public String fileName;
    public String path;
    public RequestConfig listener;
    public String url;
    public int reqWidth;
    public int reqHeight;
    public int reqScale;
    public CacheEntry result;
    public String tag;
    public boolean loaded;
    public ReentrantLock lock;
    public Future task;
    public ImageView target;

    /**
     * Inserts at the front, so the most recent source is tried first. addSource("a") then
     * addSource("b") gives [b, a]. Empty or null URIs are ignored.
     */
    public final void addSource(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        if (sources == null) {
            sources = new LinkedList<>();
        }
        sources.add(0, uri);
    }

    /**
     * With a url the key is url plus "[w_h]": url "u" at 200x100 gives "u[200_100]". Without one
     * it is the md5 of all sources concatenated in order, and with neither it is "[200_100]".
     * reqScale is not part of the key.
     */
    public final String buildKey() {
        if (!TextUtils.isEmpty(null)) {
            return new StringBuilder("null[").append(reqWidth).append("_").append(reqHeight).append("]").toString();
        }

        if (!TextUtils.isEmpty(url)) {
            return new StringBuilder().append(url).append("[").append(reqWidth).append("_")
                    .append(reqHeight).append("]").toString();
        }

        if (sources != null && sources.size() > 0) {
            StringBuilder source = new StringBuilder();
            for (String eachPath : sources) {
                source.append(eachPath);
            }

            return new StringBuilder().append(Md5Util.md5(source.toString())).append("[")
                    .append(reqWidth).append("_").append(reqHeight).append("]").toString();
        }

        return new StringBuilder("[").append(reqWidth).append("_").append(reqHeight).append("]").toString();
    }

    /**
     * Resets this instance for reuse.
     */
    public final void reset() {
        if (sources != null) {
            sources.clear();
        }
        sources = null;
        url = null;
        result = null;
        lock = null;
        target = null;
        listener = null;
        task = null;

        // cacheDir, fileName, path, the requested sizes and loaded keep their values. released
        // marks the instance as reset.
        released = true;

        tag = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BitmapRequest)) {
            return false;
        }

        BitmapRequest request = (BitmapRequest) other;
        // buildKey never returns null, so the null checks do not change the outcome.
        final String key1 = buildKey();
        final String key2 = request.buildKey();
        return (key1 != null && key2 != null) ? key1.equals(key2) : false;
    }

    @Override
    public final int hashCode() {
        // Uses the same key as equals, keeping equal requests in the same hash bucket.
        return buildKey().hashCode();
    }
}
