/*
 * Creates blank tasks for DownloadCenter.enqueue to fill in.
 */
package download.task;

/**
 * 下载任务的工厂。
 *
 */
public interface TaskFactory {

    DownloadTask createTask();
}
