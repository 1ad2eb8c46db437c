/*
 * Handles results of requests made for a ResourceItem on the image display activity, acting on the
 * mode fixed at construction. Modes 0 and 1 both pass the data to handleFileMetaData, which on id
 * 0 builds a download link carrying the primary account's token. Mode 0 then plays that link as
 * video, and mode 1 enqueues it as a download. Any other mode treats the result as an upload
 * response: it refreshes the activity's upload status and, on id 0, dispatches a message task for
 * the item.
 */
package app.display;

import android.content.Context;
import android.os.Handler;

import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.ui.activities.VideoPlayActivity;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;

import cloud.ResultCallback;
import navigation.NavigationHelper;
import app.resource.ResourceItem;
import scheduler.TaskScheduler;
import task.ExecutorSlot;
import app.task.ActionAdapter;
import app.task.TaskRequest;

import download.task.DownloadCenter;
import download.task.DownloadTask;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileMetaData;
import org.ixrotor.dike.lib.yunpan.IYunPanUploadResponse;

public final class DownloadCallback extends ResultCallback {

    public final int mode;//0播放云盘视频，1下载云盘文件，其他上传云盘文件
    public final SingleImageDisplayActivity activity;
    public final ResourceItem item;

    public DownloadCallback(SingleImageDisplayActivity context, ResourceItem resourceItem, int oprMode)
    {
        mode = oprMode;
        activity = context;
        item = resourceItem;
    }

    @Override
    public final void onResponse(int id, String showingInfo, String title, String action, Object data) {
        // Modes 0 and 1 cast data to IYunPanResponseFileMetaData, so the request behind them must
        // deliver that type.
        switch (mode)
        {
            case 0:
                handleFileMetaData(id, (IYunPanResponseFileMetaData) data);
                return;
            case 1:
                handleFileMetaData(id, (IYunPanResponseFileMetaData) data);
                return;
            default:
            {
                IYunPanUploadResponse uploadResponse = (IYunPanUploadResponse)data ;
                // The status refreshes for id 3, 0 or any negative id; ids 1, 2 and anything above
                // 3 change nothing.
                if (3 == id||0==id||0>id) {
                     activity.refreshUploadStatus();
                     if(0==id)
                     {
                         // Only id 0 dispatches a cancelable "message" request through
                         // ActionAdapter, with the item as its single argument.
                         ActionAdapter adapter = ActionAdapter.getInstance();
                         TaskRequest request = TaskRequest.createDefault();
                         request.key = "message";
                         request.group = 4177;
                         request.args = new Object[]{item};
                         request.cancelable = true;
                         adapter.dispatchTask(request);
                     }
                }
                return;
            }
        }
    }

    /**
     * The access token is appended with "&", so it becomes one more query parameter on the link
     * the response returns; for example, the returned link gets "&access_token=" plus the token at
     * its end.
     */
    public final void handleFileMetaData(int id, IYunPanResponseFileMetaData responseFileMetaData) {
        int mode = this.mode;
        Context context = this.activity;
        ResourceItem item = this.item;
        switch (mode)
        {
            case 0:
                if(id == 0)
                {
                    String token =  AccountManager.getInstance(context.getApplicationContext()).getPrimaryAccount().getToken();
                    item.setDownloadLink(responseFileMetaData.getPrimaryFileMetaData().getDownloadLink()+"&access_token="+token);
                    VideoPlayActivity.launch(item.getDownloadLink(), item.getResName());
                }
                return;
            default:
                // Any id other than 0 leaves the item untouched. On 0 the state becomes 14 before
                // the download is enqueued, so it stays 14 even if enqueue returns null.
                if(id == 0)
                {
                    /**
                     * 添加到下载列表
                     */
                    item.setState(14);
                    String token =  AccountManager.getInstance(context.getApplicationContext()).getPrimaryAccount().getToken();
                    item.setDownloadLink(responseFileMetaData.getPrimaryFileMetaData().getDownloadLink()+"&access_token="+token);
                    // A worker slot of type 2 tagged "download" is taken from the scheduler, and
                    // its handle is what the download center receives as its executor.
                    ExecutorSlot worker = TaskScheduler.getInstance().acquire(2, "download");
                    DownloadCenter downloadCenter = DownloadCenter.getInstance();
                    String downloadLink = item.getDownloadLink();
                    String resId = item.getResId();
                    // The target folder depends on the item's resource type.
                    String absolutePath = NavigationHelper.getDownloadDir(context.getApplicationContext(), item.getResType()).getAbsolutePath();
                    String resName = item.getResName();
                    HashMap headers = AccountManager.DEFAULT_HEADERS;
                    ExecutorSlot taskWorker = worker;
                    int kind = taskWorker.type;
                    Object target = taskWorker.handle;
                    Object executor;
                    switch (kind) {
                        case 0:
                            executor = (ExecutorService) target;
                            break;
                        default:
                            executor = (Handler) target;
                            break;
                    }
                    DownloadTask downloadTask = downloadCenter.enqueue(downloadLink, resId, absolutePath, resName,
                            headers, (ExecutorService) executor, this.item);

                    // enqueue may return null, and then no properties are set. Otherwise the
                    // item's uri string is stored as thumbUrl and the task's own tag is stored
                    // under "tag".
                    if (downloadTask != null) {
                        downloadTask.setProperty("thumbUrl", item.getResUriStr());
                        downloadTask.setProperty("tag", downloadTask.getTag());
                        downloadTask.persistent(false);
                    }
                }
                return;
        }
    }
}
