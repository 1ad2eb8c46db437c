package org.ixrotor.dike.lib.yunpan.baidu;

import com.melsabex.android.app.aifm.entities.DBE_UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import cloud.ResultCallback;

/**
 * State of one upload while BaiduUploadFlow runs its steps: the stored task, the local file, the
 * disk path it goes to, and what the steps found (block digests, upload id, upload server).
 */
public final class BaiduYunPanUploadTask {
    public final DBE_UploadTask uploadTask;
    public final File uploadSource;
    public final ResultCallback listener;
    public final String remotePath;
    /**
     * The three fields below are null until a step of the upload flow sets them.
     */
    public String[] blockDigests;
    public String uploadId;
    public String uploadToken;
    private String fileMd5;

    public BaiduYunPanUploadTask(DBE_UploadTask uploadTask, String appRootPath, ResultCallback listener) {
        this.uploadTask = uploadTask;
        this.uploadSource = new File(uploadTask.getUploadFilePath());
        this.listener = listener;
        // The file goes to the folder of its category ("targetDirType") below the app's folder.
        int dirType = ((Number) uploadTask.getProperty("targetDirType", 6)).intValue();
        // The disk file keeps the local file's name, under the app root and the category folder.
        this.remotePath = appRootPath + BaiduYunPanApiClient.getCategoryPath(dirType) + "/" + uploadSource.getName();
    }

    /** MD5 hex of the whole local file, computed once. */
    public String getFileMd5() {
        // The result is cached, the "" of a failed read included, so the file is read at most once
        // per task.
        if (fileMd5 == null) {
            try (InputStream in = new FileInputStream(uploadSource)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int len;
                // The whole file is streamed through the digest in 8 KB reads, so its size does
                // not affect memory use.
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : digest.digest()) {
                    // Two lowercase hex digits per byte, so the 16-byte digest gives 32
                    // characters.
                    sb.append(String.format("%02x", b));
                }
                fileMd5 = sb.toString();
            } catch (IOException | java.security.NoSuchAlgorithmException e) {
                // A read or digest failure gives "" rather than an exception, and callers get that
                // string.
                fileMd5 = "";
            }
        }
        return fileMd5;
    }
}
