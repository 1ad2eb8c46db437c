package cloud;

/**
 * One file or folder of the cloud disk, as the list and metadata answers give it.
 */
public interface YunFileInfo {

    /**
     * A number here, while download tasks are looked up in DownloadCenter by a String id.
     */
    long getFileId();

    String getFileName();

    long getSize();

    long getCreateTime();

    long getModifyTime();

    boolean isDir();

    String getHostYunPanAccountUid();

    int getHostYunPanType();

    void setHostYunPanAccountUid(String uid);

    String getThumb();

    String getDownloadLink();

    void setDownloadLink(String downloadLink);

    String getPath();

    int getFileType();
}
