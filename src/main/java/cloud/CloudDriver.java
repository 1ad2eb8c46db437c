package cloud;

import com.melsabex.android.app.aifm.entities.DBE_UploadTask;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;

import java.util.HashMap;

/**
 * The calls a cloud disk offers the account manager. Each call runs the request on the calling
 * thread and returns the parsed answer, or null when the request failed.
 */
public abstract class CloudDriver {

    // The account whose token the calls use, and every signed-in account of this disk by token.
    public UserAccount primaryAccount;
    /**
     * Keyed by token, so an account signed in again with the same token replaces its older entry.
     */
    public final HashMap accountsByToken = new HashMap();

    /**
     * Folder, below the app's root folder on the disk, of a file category (1 video, 2 audio, 3
     * picture, 4 document, 5 application, 6 other).
     */
    public static String getCategoryPath(int category) {
        // Any category outside 1 to 5, including 0 and negative values, maps to the "other"
        // folder.
        switch (category) {
            case 1:
                // Every path keeps its leading slash, since AccountManager.getTypeName strips the
                // first character for the display name.
                return "/视频";
            case 2:
                return "/音频";
            case 3:
                return "/图片";
            case 4:
                return "/文档";
            case 5:
                return "/应用";
            default:
                return "/其他";
        }
    }

    public abstract String getAccessToken();

    public abstract String getAppRootPath();

    public abstract String getClassName();

    public abstract IYunPanResponseBase getQuota();

    public abstract IYunPanResponseBase listCategory(int category, int start, int limit);

    public abstract IYunPanResponseBase listFiles(int start, int limit, String dir);

    public abstract IYunPanResponseBase searchFiles(String key, String dir);

    public abstract IYunPanResponseBase getFileMetaData(String fileId);

    /**
     * The outcome comes through callback rather than a return value.
     */
    public abstract void uploadFile(DBE_UploadTask task, ResultCallback callback);
}
