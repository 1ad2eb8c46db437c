/*
 * Routes cloud drive responses to one of several targets according to kind. Kinds 0 and 1 handle
 * file-count replies for a FileLoadPresenter or a DownloadQueryTask. Kinds 2 to 4 handle upload
 * replies: kind 2 saves the uploaded file record and reports to the upload thread's owner, while
 * kinds 3 and 4 react only to error -20. Any other kind treats the reply as file metadata and
 * starts downloading an image viewer's item. The target is cast to the type each kind expects, so
 * a mismatched pair fails with ClassCastException.
 */
package app.localfiles;

import android.content.Context;
import android.os.Handler;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.DownloadQueryTask;
import com.melsabex.android.app.aifm.assistant.UploadTaskThread;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.LocalFileInfoDao;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.entities.livedata.MapLiveData;
import com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity;
import cloud.ResultCallback;
import app.core.BaseApplication;
import androidx.room.SharedSQLiteStatement;
import app.dialog3.AuthExpiredDialogHelper;
import download.task.DownloadCenter;
import download.task.DownloadTask;
import navigation.NavigationHelper;
import app.resource.ResourceItem;
import scheduler.TaskScheduler;
import task.ExecutorSlot;
import androidx.sqlite.db.SupportSQLiteStatement;
import files.FileEntry;
import app.util.CommonUtils;
import app.zalriro.viewer.OriginalImageView;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileCount;
import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileMetaData;
import org.ixrotor.dike.lib.yunpan.IYunPanUploadResponse;

public final class YunPanCallback extends ResultCallback
{
    /**
     * kind selects the handler, and target must match it: a FileLoadPresenter for 0, a
     * DownloadQueryTask for 1, an UploadTaskThread for 2 and an OriginalImageView for any kind
     * above 4. Kinds 3 and 4 never read target.
     */
    public final int kind;
    public final Object target;

    /**
     * Uses the no-argument superclass constructor, unlike the presenter constructor below, which
     * passes true.
     */
    public YunPanCallback(int kind, Object target)
    {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResponse(int errno, String sign, String errormsg, String request, Object result)
    {
        switch (kind)
        {
            case 0:
                onFileCount(errno, sign, errormsg, request, (IYunPanResponseFileCount)result);
                break;
            case 1:
                onFileCount(errno, sign, errormsg, request, (IYunPanResponseFileCount)result);
                break;
            case 2:
                onUploaded(errno, sign, errormsg, request, (IYunPanUploadResponse)result);
                break;
            case 3:
                onUploaded(errno, sign, errormsg, request, (IYunPanUploadResponse)result);
                break;
            case 4:
                onUploaded(errno, sign, errormsg, request, (IYunPanUploadResponse)result);
                break;
            default:
                IYunPanResponseFileMetaData responseFileMetaData = (IYunPanResponseFileMetaData)result;
                // A nonzero errno does nothing in this branch: the state is not changed and no
                // download starts.
                if(errno == 0)
                {
                    OriginalImageView imageView = (OriginalImageView) this.target;
                    imageView.downloadItem.setState(14);
                    String aToken = AccountManager.getInstance(imageView.getContext()).getPrimaryAccount().getToken();
                    // The download URL is the primary metadata link with the primary account's
                    // token appended as an access_token query parameter. It is read back from the
                    // item when the download is enqueued.
                    imageView.downloadItem.setDownloadLink((responseFileMetaData.getPrimaryFileMetaData().getDownloadLink() + "&access_token=" + aToken));
                    // Takes a slot of type 2 named "download" from the shared scheduler. Its
                    // handle is what runs the download.
                    ExecutorSlot downloadTop = TaskScheduler.getInstance().acquire(2, "download");
                    DownloadCenter center = DownloadCenter.getInstance();
                    String downloadLink = imageView.downloadItem.getDownloadLink();
                    String resId = imageView.downloadItem.getResId();
                    String downloadDir = NavigationHelper.getDownloadDir(imageView.getContext(), imageView.downloadItem.getResType()).getAbsolutePath();
                    String resName = imageView.downloadItem.getResName();
                    Object runner;
                    switch (downloadTop.type)
                    {
                        case 0:
                            runner = (ExecutorService) downloadTop.handle;
                            break;
                        default:
                            runner = (Handler) downloadTop.handle;
                            break;
                    }
                    // The file is saved under the item's name in the download directory for its
                    // resource type. It is identified by the resource id and requested with the
                    // account manager's default headers.
                    DownloadTask task = center.enqueue(downloadLink, resId, downloadDir, resName,
                            AccountManager.DEFAULT_HEADERS, (ExecutorService) runner, imageView.downloadItem);
                    // When enqueue returns no task, the thumbnail and tag properties are skipped.
                    if(task != null)
                    {
                        task.setProperty("thumbUrl", imageView.downloadItem.getResUriStr());
                        task.setProperty("tag", task.getTag());
                        task.persistent(false);
                    }
                }
        }
    }

    public final void onFileCount(int errno, String sign, String errormsg, String request, IYunPanResponseFileCount wrapper)
    {

        switch (kind)
        {
            case 0:
                FileLoadPresenter presenter = (FileLoadPresenter)target;
                // Error codes -6 and -20 are treated as an expired login. The dialog appears at
                // most once per presenter, and the method returns without touching the live data.
                if(-6 == errno || -20 == errno)
                {
                    if(presenter.authExpiredShown == false)
                    {
                        //仅仅提醒一次即可
                        new AuthExpiredDialogHelper().showAuthExpiredDialog(AccountManager.getInstance((App) BaseApplication.instance).getPrimaryAccount());
                        presenter.authExpiredShown = true;
                    }

                    return;
                }

                MapLiveData<Integer, Integer> liveData = (MapLiveData<Integer, Integer>) LiveDataRegistry.getInstance().getDefaultLiveData(MapLiveData.class);
                // sign carries the live-data key as decimal text, and Integer.parseInt throws
                // NumberFormatException on anything else. A null response records a count of 0, so
                // sign "3" with a null wrapper stores 3 mapped to 0.
                Integer a = Integer.parseInt(sign),
                        b = wrapper == null? 0 : wrapper.getFileCount();

                liveData.put(a, b);
                break;
            default:
                // Any kind but 0 lands here, and from onResponse that means kind 1.
                DownloadQueryTask entry1 = (DownloadQueryTask) target;
                // The task's own callback is told first, then the owner's status listeners with
                // status code 3.
                AccountManager.notifyCallback(errno, wrapper, sign, errormsg, request, entry1.callback);

                // The request is passed as the status when present, and the response object
                // otherwise.
                Object status = (request == null? wrapper : request);
                // Locks on the owner, so this notification cannot run at the same time as other
                // code synchronized on it.
                synchronized (entry1.owner)
                {
                    entry1.owner.notifyUploadStatus(3, sign, errno, errormsg, status);
                }
                break;
        }
    }

    public final void onUploaded(int errno, String sign, String errormsg, String request, IYunPanUploadResponse result)
    {
        UploadTaskThread entry;
        switch (kind)
        {
            case 2:
                entry = (UploadTaskThread) this.target;
                // Only success touches pending tasks, item states and the database. Here sign is
                // the local file path, as the chain lookup and getFileHandle below rely on.
                if(errno == 0)
                {
                    //成功需要存储上传信息
                    entry.owner.uploadTasks.remove(sign);
                    // Walks every item chained under this path through getNext, the same path key
                    // the collector passes to addToChain, so each list holding the file sees state
                    // 1.
                    for(ResourceItem traverser = (ResourceItem) ((Map) AssistantController.getInstance().target).get(sign); traverser != null; traverser = traverser.getNext())
                    {
                        traverser.setState(1);//只是改变所有链表中引用的状态
                    }
                    //保存数据库
                    String uid = entry.owner.getPrimaryAccount().getUid();
                    int defaultIndex = App.DEFAULT_INDEX;
                    LocalFileInfoDao dao = App.getDatabase().getFileInfoDao();
                    Context context = entry.owner.context;
                    // The resource id is recomputed from the file's current URI and length with
                    // the same hash the collector uses. It therefore matches the id the collector
                    // derives for the same unchanged file.
                    FileEntry file = CommonUtils.getFileHandle(context, sign);
                    String resId = CommonUtils.computeUriHash(context, file.getUri(), file.length());
                    String yunFileUniqueId = result.getYunFileUniqueId();
                    // The statement is shared through Room's SharedSQLiteStatement. It is acquired
                    // here and released in finally after the transaction ends.
                    AppDatabase database = (AppDatabase) dao.database;
                    database.assertNotSuspendingTransaction();
                    SharedSQLiteStatement session = (SharedSQLiteStatement) dao.upsertYunStatement;
                    SupportSQLiteStatement statement = session.acquire();
                    // 参数: resId, 1, 云端文件id, 1, uid
                    if(resId == null)
                    {
                        statement.bindNull(1);
                    }else
                    {
                        statement.bindString(1, resId);
                    }
                    statement.bindLong(2, 1L);
                    if(yunFileUniqueId == null)
                    {
                        statement.bindNull(3);
                    }else
                    {
                        statement.bindString(3, yunFileUniqueId);
                    }
                    statement.bindLong(4, 1L);
                    if(uid == null)
                    {
                        statement.bindNull(5);
                    }else
                    {
                        statement.bindString(5, uid);
                    }
                    database.beginTransaction();
                    try
                    {
                        statement.executeInsert();
                        database.setTransactionSuccessful();
                    }finally
                    {
                        database.endTransaction();
                        session.release(statement);
                    }
                }

                // The caller's callback and the owner's listeners (with status code 1) are
                // notified for failures too. The database is written only on success.
                AccountManager.notifyCallback(errno, result, sign, errormsg, request, entry.callback);

                Object status = (request == null ? result : request);
                entry.owner.notifyUploadStatus(1, sign, errno, errormsg, status);//上传完成
                break;
            case 3:
                // Kinds 3 and 4 react only to error -20, by opening YunPanAddActivity. Every other
                // result is ignored.
                if(-20 == errno)
                {
                    YunPanAddActivity.launchFromTop();
                }
                break;
            default:
                if(-20 == errno)
                {
                    YunPanAddActivity.launchFromTop();
                }
        }
    }

    /**
     * Presenter constructor: kind is fixed to 0 and the superclass receives true.
     */
    public YunPanCallback(FileLoadPresenter presenter)
    {
        super(true);
        this.kind = 0;
        this.target = presenter;
    }
}
