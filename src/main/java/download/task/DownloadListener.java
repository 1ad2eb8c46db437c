/*
 * Callback invoked with each event that DownloadCenter delivers.
 */
package download.task;

/**
 * 下载监听器。
 *
 */
public interface DownloadListener {

    void onTaskChanged(DownloadEvent downloadEvent);
}
