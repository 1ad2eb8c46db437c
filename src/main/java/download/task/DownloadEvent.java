/*
 * Snapshot of a DownloadTask's id, state, save path, sizes and tag, taken by obtain and handed to
 * listeners. Instances are recycled through a singly linked free list headed by poolHead and
 * guarded by poolLock; obtain takes from it and DownloadCenter.deliver returns events to it.
 */
package download.task;

public final class DownloadEvent {

    public String downloadId;
    public long downloadedSize;
    public Object tag;
    public long totalSize;
    /**
     * Links to the next free event while this one sits in the pool; null while in use.
     */
    public DownloadEvent nextInPool;
    public static DownloadEvent poolHead;
    /**
     * Number of events in the free list, capped at 50 by deliver.
     */
    public static int poolSize;
    public static final Object poolLock;
    public int state;
    public String savedPath;

    /**
     * Reads the task's values first, then reuses the pool head under poolLock if there is one,
     * decrementing poolSize; with an empty pool a new event is allocated outside the lock.
     */
    public static DownloadEvent obtain(final DownloadTask downloadTask) {
        final int state = downloadTask.getState();
        final String downloadId = downloadTask.getDownloadId();
        downloadTask.getDownloadUrl();
        downloadTask.getMessage();
        final String downloadSavedLocalPath = downloadTask.getDownloadSavedLocalPath();
        final long totalDownloadSize = downloadTask.getTotalDownloadSize();
        final long hasDownloadedSize = downloadTask.getHasDownloadedSize();
        final Object tag = downloadTask.getTag();

        final Object poolLock = DownloadEvent.poolLock;
        synchronized (poolLock) {
            if (DownloadEvent.poolHead != null) {
                final DownloadEvent poolHead = DownloadEvent.poolHead;
                DownloadEvent.poolHead = poolHead.nextInPool;
                poolHead.nextInPool = null;
                poolHead.state = state;
                poolHead.downloadId = downloadId;
                poolHead.savedPath = downloadSavedLocalPath;
                poolHead.totalSize = totalDownloadSize;
                poolHead.downloadedSize = hasDownloadedSize;
                poolHead.tag = tag;
                --DownloadEvent.poolSize;
                return poolHead;
            }
        }
        final DownloadEvent downloadEvent = new DownloadEvent();
        downloadEvent.state = state;
        downloadEvent.downloadId = downloadId;
        downloadEvent.savedPath = downloadSavedLocalPath;
        downloadEvent.totalSize = totalDownloadSize;
        downloadEvent.downloadedSize = hasDownloadedSize;
        downloadEvent.tag = tag;
        return downloadEvent;
    }

    static {
        poolLock = new Object();
    }
}
