/*
 * Each request message that reaches handle is dispatched by requestId to a task run on the shared
 * TaskScheduler or on a thread of its own, and the callback given to that task is handed the same
 * message for the reply. Request 1041, the local-only delete and the missing-account case answer
 * without waiting for a task. Unknown ids get no reply, and handle returns false on every path.
 */
package app.localfiles;

import android.content.Context;

import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.ApiCallThread;
import com.melsabex.android.app.aifm.assistant.DeleteFileTask;
import com.melsabex.android.app.aifm.assistant.DownloadQueryTask;
import com.melsabex.android.app.aifm.assistant.IndexedQueryTask;
import com.melsabex.android.app.aifm.assistant.IntQueryTask;
import com.melsabex.android.app.aifm.assistant.ResponseDispatchTask;

import com.melsabex.android.app.aifm.entities.items.YunResItem;

import app.remote.aidl.PooledMessage;
import app.resource.NavItem;
import app.resource.ResourceItem;
import cloud.CloudDriver;
import cloud.UserAccount;
import loader.BaseLoader;
import scheduler.TaskScheduler;

/**
 * The "yun_pan" handler: the cloud-disk requests of the screens, run against the primary
 * account. 1025 lists a category, 1041 counts categories, 1057 deletes a file, 1073 reads the
 * quota, 1089 searches and 1105 lists a folder. Without an account the reply has index -20.
 */
public final class FileLoadPresenter extends BaseLoader {

    // The expired-login dialog is shown once.
    public boolean authExpiredShown;

    public FileLoadPresenter(Context context) {
        super(context);
    }

    @Override
    public final String taskName() {
        return "yun_pan";
    }

    /** Sends a reply to the screens. */
    public final void enqueueMsg(PooledMessage msg) {
        post(msg);
    }

    @Override
    public final boolean handle(PooledMessage msg) {
        AccountManager manager = AccountManager.getInstance(context);
        UserAccount account = manager.getPrimaryAccount();
        if (account == null) {
            msg.index = -20;
            post(msg);
            return false;
        }
        CloudDriver api = manager.getProvider(account.getYunPanType());
        TaskScheduler scheduler = TaskScheduler.getInstance();
        switch (msg.requestId) {
            case 1025: {
                // Arguments by position: category type, first index and page size.
                int type = (Integer) msg.getArgument(0, Integer.class);
                int start = (Integer) msg.getArgument(1, Integer.class);
                int limit = (Integer) msg.getArgument(2, Integer.class);
                // The reply is prepared before the query runs: index 2 and a results array holding
                // the requested type, and that same array is handed to YunFileGroupCallback.
                msg.index = 2;
                msg.results = new Object[]{type, null};
                scheduler.execute(3, new IntQueryTask(manager, api, type, start, limit,
                        new YunFileGroupCallback(this, msg, msg.results)), "baidu_yun");
                break;
            }
            case 1041: {
                // One count query is queued for each category type, all sharing one
                // YunPanCallback; an empty array queues none.
                int[] types = (int[]) msg.getArgument(0, int[].class);
                YunPanCallback counts = new YunPanCallback(this);
                for (int type : types) {
                    scheduler.execute(2, new DownloadQueryTask(manager, api, type, counts), "baidu_yun");
                }
                // The request itself is answered at once with index 0, without waiting for any
                // count query.
                msg.index = 0;
                post(msg);
                break;
            }
            case 1057: {
                int flags = (Integer) msg.getArgument(0, Integer.class);
                ResourceItem item = (ResourceItem) msg.getArgument(1, ResourceItem.class);
                LocalDownloadCallback callback = new LocalDownloadCallback(this, flags, item, msg);
                // The disk path: a folder-list row (NavItem) knows it, a category row holds it.
                String path = item instanceof NavItem ? ((NavItem) item).getPath()
                        : (String) item.getProperty(YunResItem.PROPERTY_NAME_YUN_PATH);
                // Bit 1 deletes the online file; without it only the local copy goes.
                if ((flags & 1) == 1) {
                    // DeleteFileTask gets the path resolved above, passed on as it is.
                    scheduler.execute(2, new DeleteFileTask(manager, 2, api, path, callback, 0), "baidu_yun");
                } else {
                    // Without bit 1 no request is sent: the callback is called here at once with
                    // -1 and nulls, on the handling thread.
                    callback.onResponse(-1, null, null, null, null);
                }
                break;
            }
            case 1073:
                // YunFileListCallback serves the quota read (1), the search (0) and the folder
                // list (2), told apart by its last argument.
                scheduler.execute(2, new ResponseDispatchTask(manager, api, new YunFileListCallback(this, msg, 1)), "baidu_yun");
                break;
            case 1089: {
                String keyword = (String) msg.getArgument(0, String.class);
                String dir = (String) msg.getArgument(1, String.class);
                // Search runs on a new ApiCallThread, not on the scheduler.
                new ApiCallThread(manager, api, keyword, dir, new YunFileListCallback(this, msg, 0)).start();
                break;
            }
            case 1105: {
                // Arguments by position: folder path, first index and page size.
                String dir = (String) msg.getArgument(0, String.class);
                int start = (Integer) msg.getArgument(1, Integer.class);
                int limit = (Integer) msg.getArgument(2, Integer.class);
                scheduler.execute(3, new IndexedQueryTask(manager, api, dir, start, limit,
                        new YunFileListCallback(this, msg, 2)), "baidu_yun");
                break;
            }
            default:
                // Unknown request ids are dropped without any reply.
                break;
        }
        return false;
    }
}
