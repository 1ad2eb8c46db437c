package com.melsabex.android.app.aifm.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.entities.DBE_UploadTask;
import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduResponseBase;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanApiClient;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanAuthorizeActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import app.concurrent.runnable.DispatchTask;
import app.resource.ResourceItem;
import app.task.ActionAdapter;
import cloud.CloudDriver;
import cloud.ResultCallback;
import cloud.UserAccount;
import download.task.DownloadCenter;
import download.task.DownloadEvent;
import download.task.DownloadListener;
import scheduler.TaskScheduler;

/**
 * The cloud-disk accounts: the signed-in accounts and the primary one, one driver per disk type,
 * the pending upload tasks, and the listeners told of account and upload changes. Accounts and
 * upload and download tasks are restored from the database when the manager is first made.
 */
public final class AccountManager implements DownloadListener {

    /** Headers sent with downloads from the disk's download links. */
    public static final HashMap DEFAULT_HEADERS = new HashMap();

    /**
     * volatile is required by the double-checked locking below: without it another thread could
     * see the reference before the constructor's writes.
     */
    public static volatile AccountManager instance;

    public final Context context;
    public final LinkedList accounts = new LinkedList();
    public UserAccount primaryAccount;
    // disk type -> CloudDriver
    public final HashMap providersByType = new HashMap();
    // ResultListener
    public final HashSet listeners = new HashSet();
    // local path -> DBE_UploadTask
    public final HashMap uploadTasks = new HashMap();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        DEFAULT_HEADERS.put("User-Agent", "pan.baidu.com");
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton holds no activity.
                    instance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AccountManager(Context context) {
        this.context = context;
        // Disk type 1 is the only driver, so getProvider returns null for every other type.
        providersByType.put(1, new BaiduYunPanApiClient());
        DownloadCenter.getInstance().addListener(this);
        // The database may not be read on the main thread, so the restore runs on a worker and
        // the manager waits for it.
        try {
            // get() blocks the constructing thread, the main thread included, until all three
            // tables are read. A failed or interrupted restore is only printed, and the manager is
            // returned with whatever was loaded so far.
            Executors.newSingleThreadExecutor().submit(this::restore).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void restore() {
        List stored = App.getDatabase().getYunPanAccountDao().getAllAccounts();
        for (Object o : stored) {
            DBE_YunPanAccount account = (DBE_YunPanAccount) o;
            accounts.add(account);
            // An account whose type has no driver stays in accounts but in no driver's map.
            CloudDriver driver = getProvider(account.getYunPanType());
            if (driver != null) {
                driver.accountsByToken.put(account.getToken(), account);
                if (account.isPrimaryAccount()) {
                    driver.primaryAccount = account;
                }
            }
            // When several stored accounts carry the primary flag, the last one read wins, here
            // and in its driver.
            if (account.isPrimaryAccount()) {
                primaryAccount = account;
            }
        }
        for (Object o : App.getDatabase().getUploadTaskDao().getAllTasks()) {
            DBE_UploadTask task = (DBE_UploadTask) o;
            // Keyed by local path, so of two stored tasks for the same file only the last read is
            // kept.
            uploadTasks.put(task.getUploadFilePath(), task);
        }
        // the downloads recorded in the database are listed again in the task manager
        for (Object o : App.getDatabase().getDownloadTaskDao().loadAllDownloadTasks()) {
            download.task.DownloadTask task = (download.task.DownloadTask) o;
            // findRegistered looks a task up in this same map by the same id.
            DownloadCenter.getInstance().tasksById.put(task.getDownloadId(), task);
        }
    }

    /** A finished download of a cloud file is recorded (its local copy) in the database. */
    @Override
    public final void onTaskChanged(DownloadEvent event) {
        // Only state 6 with a ResourceItem tag is handled; every other state and tag is ignored.
        if (6 == event.state && event.tag instanceof ResourceItem) {
            ResourceItem item = (ResourceItem) event.tag;
            // Set on the item before the database write is queued, so the queued task sees the
            // local path.
            item.setDownloadLocalUri(event.savedPath);
            // The write runs through TaskScheduler rather than on the thread that reported the
            // download.
            TaskScheduler.getInstance().execute(new DispatchTask(this, 12, item));
        }
    }

    public final UserAccount getPrimaryAccount() {
        return primaryAccount;
    }

    /**
     * Same as getPrimaryAccount; both return null until an account is primary.
     */
    public final UserAccount getCurrentAccount() {
        return primaryAccount;
    }

    /** The download registered for a cloud file id, or null. */
    public final download.task.DownloadTask findRegistered(String resId) {
        return (download.task.DownloadTask) download.task.DownloadCenter.getInstance().tasksById.get(resId);
    }

    public final CloudDriver getProvider(int yunPanType) {
        return (CloudDriver) providersByType.get(yunPanType);
    }

    public final CloudDriver getCloudDriver(int yunPanType) {
        return getProvider(yunPanType);
    }

    /** Display name of a file category. */
    public final String getTypeName(int category) {
        // Drops the leading slash: category 1 gives "视频", and any unknown category gives "其他".
        return CloudDriver.getCategoryPath(category).substring(1);
    }

    public final void addListener(ResultListener listener) {
        // A set, so adding the same listener twice keeps one entry and one removal drops it.
        listeners.add(listener);
    }

    public final void removeListener(ResultListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener, on the main thread. Category 2 is an account change, 1 an upload. */
    public final void notifyUploadStatus(int category, String key, int code, String reason, Object result) {
        // Posted rather than called, so listeners run on the main thread even when an upload
        // thread reports.
        mainHandler.post(new ListenerNotifier(this, category, key, code, reason, result));
    }

    public static void notifyResponse(int errno, BaiduResponseBase response, ResultCallback callback) {
        BaiduYunPanApiClient.dispatchResult(errno, response, null, null, null, callback);
    }

    public static void notifyCallback(int errno, IYunPanResponseBase response, String key, String message,
                                      String detail, ResultCallback callback) {
        BaiduYunPanApiClient.dispatchResult(errno, response, key, message, detail, callback);
    }

    /** Writes the account's primary flag to the database. */
    public static void saveAccount(UserAccount account) {
        // The write goes through TaskScheduler, off the calling thread.
        TaskScheduler.getInstance().execute(new DatabaseUpdateCallback(account, 0));
    }

    /** Starts the sign-in for a disk type; the outcome comes back through AuthorityCallback. */
    public final void startAuthorize(int yunPanType) {
        CloudDriver driver = getProvider(yunPanType);
        // The driver and callback reach the activity through static fields, not the Intent; a
        // second sign-in started before the first ends replaces both.
        BaiduYunPanAuthorizeActivity.sApiClient = (BaiduYunPanApiClient) driver;
        BaiduYunPanAuthorizeActivity.sResultCallback = new AuthorityCallback(this, yunPanType, driver);
        Intent intent = new Intent(context, BaiduYunPanAuthorizeActivity.class);
        // Needed because context is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uploads a local file of the lists or the viewer to the primary account's disk, into the
     * folder of its category.
     */
    public final void uploadResource(ResourceItem item, ResultCallback callback) {
        // A task already kept for the same local path is reused, so a restored or earlier upload
        // resumes instead of starting over.
        DBE_UploadTask task = (DBE_UploadTask) uploadTasks.get(item.getResLocationPath());
        if (task == null) {
            task = new DBE_UploadTask();
            task.setUploadFilePath(item.getResLocationPath());
            // The item's resource type picks the category folder the file is uploaded into.
            task.setProperty("targetDirType", item.getResType());
        }
        // With no primary account, uploadTask answers -20 at once.
        uploadTask(primaryAccount, task, callback);
    }

    /** Runs (or resumes) an upload task on its own thread; it is kept until it is done. */
    public final void uploadTask(UserAccount account, DBE_UploadTask task, ResultCallback callback) {
        if (account == null) {
            // The task is not stored when there is no account.
            BaiduYunPanApiClient.dispatchResult(-20, null, task.getUploadFilePath(), "no account", null, callback);
            return;
        }
        // Stored by local path before the thread starts, replacing any task kept for the same
        // path.
        uploadTasks.put(task.getUploadFilePath(), task);
        task.setState(1);
        // Each call starts its own thread.
        new UploadTaskThread(this, task, getProvider(account.getYunPanType()), callback).start();
    }

    /** Puts the primary account's cookies back into the web sign-in. */
    public final void restorePrimaryCookies() {
        if (primaryAccount != null) {
            setCookies(primaryAccount.getCookies());
        }
    }

    /** Signs the account in again, its cookies in the web sign-in. */
    public final void applyAccountCookies(UserAccount account) {
        // The cookies go in before the sign-in starts, so the web page opens with this account's
        // session.
        setCookies(account.getCookies());
        startAuthorize(account.getYunPanType());
    }

    private static void setCookies(String cookies) {
        // Null sets nothing, and blank pieces are skipped: "a=1; ;b=2" sets "a=1" and "b=2".
        if (cookies == null) {
            return;
        }
        for (String cookie : cookies.split(";")) {
            if (!cookie.trim().isEmpty()) {
                // Every cookie is set for the ".baidu.com" domain, whatever the account's disk
                // type.
                CookieManager.getInstance().setCookie(".baidu.com", cookie.trim());
            }
        }
    }

    /**
     * Adds a signed-in account. Without its profile (complete false) it only becomes the driver's
     * account, so the profile can be fetched with its token; with the profile it is stored (an
     * account of the same uid is replaced) and becomes the primary account.
     */
    public final void addAccount(DBE_YunPanAccount account, boolean complete) {
        CloudDriver driver = getProvider(account.getYunPanType());
        // Done even when incomplete, so the driver's calls use this token to fetch the profile.
        driver.accountsByToken.put(account.getToken(), account);
        driver.primaryAccount = account;
        if (!complete) {
            return;
        }
        // Runs off the main thread; if apply throws, the error is only printed and the account
        // stays in the driver alone, neither listed nor primary.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                new ActionAdapter(12, this).apply(account);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The list and primary changes are made on the main thread, where listeners are told.
            mainHandler.post(() -> {
                Iterator it = accounts.iterator();
                while (it.hasNext()) {
                    UserAccount old = (UserAccount) it.next();
                    // Accounts with a null uid are never replaced; an account of the same uid, the
                    // same one added again included, is removed first.
                    if (old.getUid() != null && old.getUid().equals(account.getUid())) {
                        it.remove();
                    }
                }
                // Compared by id: adding the primary account again keeps its flag, while another
                // primary loses the flag and is saved.
                if (primaryAccount != null && primaryAccount.getId() != account.getId()) {
                    primaryAccount.setPrimaryAccount(false);
                    saveAccount(primaryAccount);
                }
                accounts.add(account);
                primaryAccount = account;
                // Category 2 marks an account change; listeners get the uid as key and the account
                // as result.
                notifyUploadStatus(2, account.getUid(), 1, "account added", account);
            });
        });
    }
}
