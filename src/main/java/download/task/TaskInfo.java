/*
 * In-memory DownloadTask keeping URL, save path, message, state, tag, headers and sizes in public
 * fields; id, properties, error code and persistence calls store nothing.
 */
package download.task;

import java.util.Map;

public final class TaskInfo implements DownloadTask {

    /**
     * Volatile so a state written on one thread, as start does before handing the task to an
     * executor, is seen by reads on another.
     */
    public volatile int state;
    public String url;
    public String savedPath;
    public String message;
    /**
     * Set by enqueue to the ResourceItem and copied into each DownloadEvent.
     */
    public Object tag;
    /**
     * Holds the map given to setHeader itself, not a copy.
     */
    public Map header;
    public long totalSize;
    /**
     * Bytes written so far; copied with totalSize into each DownloadEvent.
     */
    public long downloadedSize;

    @Override
    public final String getDownloadId() {
        return null;
    }

    @Override
    public final void setDownloadId(String downloadId) {
    }

    @Override
    public final String getDownloadUrl() {
        return this.url;
    }

    @Override
    public final void setDownloadUrl(String url) {
        this.url = url;
    }

    @Override
    public final String getDownloadSavedLocalPath() {
        return this.savedPath;
    }

    @Override
    public final void setDownloadSavedLocalPath(String savedPath) {
        this.savedPath = savedPath;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    @Override
    public final void setMessage(String message) {
        this.message = message;
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final void setState(final int state) {
        this.state = state;
    }

    @Override
    public final Object getProperty(String property, final Object o) {
        return null;
    }

    @Override
    public final void setProperty(final String s, final Object o) {
    }

    @Override
    public final void persistent(final boolean b) {
    }

    @Override
    public final void setErrorCode(final int n) {
    }

    @Override
    public final void removePersistence(final boolean b) {
    }

    @Override
    public final Object getTag() {
        return this.tag;
    }

    @Override
    public final void setTag(final Object tag) {
        this.tag = tag;
    }

    @Override
    public final Map getHeader() {
        return this.header;
    }

    @Override
    public final void setHeader(final Map header) {
        this.header = header;
    }

    @Override
    public final long getTotalDownloadSize() {
        return this.totalSize;
    }

    @Override
    public final void setTotalDownloadSize(final long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public final long getHasDownloadedSize() {
        return this.downloadedSize;
    }

    @Override
    public final void setHasDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
