/*
 * Mutable record of one download that DownloadCenter fills, validates and snapshots into events;
 * persistence and keyed properties are left to implementations.
 */
package download.task;

import java.util.Map;

public interface DownloadTask {

    String getDownloadId();

    void setDownloadId(String s);

    String getDownloadUrl();

    void setDownloadUrl(String s);

    String getDownloadSavedLocalPath();

    void setDownloadSavedLocalPath(String s);

    String getMessage();

    void setMessage(String s);

    int getState();

    void setState(int state);

    <T> T getProperty(String key, T defaultValue);

    void setProperty(String key, Object value);

    /**
     * DownloadCenter.start calls this with false each time a task is submitted.
     */
    void persistent(boolean replace);

    void setErrorCode(int code);

    void removePersistence(boolean replace);

    Object getTag();

    void setTag(Object obj);

    Map<String, String> getHeader();

    void setHeader(Map<String, String> header);

    long getTotalDownloadSize();

    void setTotalDownloadSize(long size);

    long getHasDownloadedSize();

    void setHasDownloadedSize(long size);

}
