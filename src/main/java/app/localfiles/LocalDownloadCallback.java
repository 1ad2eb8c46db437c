/*
 * Handles the server reply for one resource item and reports the outcome to the FileLoadPresenter,
 * first deleting the item's local copy when flag bit 2 asks for it. A zero errno resets the item's
 * state, updates its stored file record in one transaction and dispatches a reload task. The
 * outcome bits travel in the pooled message's count field, and the item is the message's only
 * result.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.LocalFileInfoDao;
import app.resource.ResourceItem;
import app.core.BaseApplication;
import app.util.CommonUtils;
import app.remote.aidl.PooledMessage;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import cloud.ResultCallback;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;

public final class LocalDownloadCallback extends ResultCallback
{
    public final FileLoadPresenter presenter;
    public final int flags;
    public final ResourceItem item;
    public final PooledMessage result;

    public LocalDownloadCallback(FileLoadPresenter presenter, int flags, ResourceItem item, PooledMessage msg)
    {
        super(false);
        this.presenter = presenter;
        this.flags = flags;
        this.item = item;
        this.result = msg;
    }

    // 标志位 2 表示删除了本地文件，1 表示请求成功
    @Override
    public final void onResponse(int errno, String sign, String errormsg, String request, Object result1)
    {
        IYunPanResponseBase result = (IYunPanResponseBase)result1;

        // The bits combine. A successful delete with errno 0 gives 2 | 1 = 3, a failed delete with
        // errno 0 gives 1, and a successful delete with a nonzero errno gives 2.
        int result_state = 0;
        // Only the deletion result decides bit 2. The cloud upload record is removed by resource
        // id whether or not the file was deleted.
        if((flags & 2) == 2)
        {
            //本地删除的情况
            if(CommonUtils.deleteFile(item.getDownloadLocalUri()))
            {
                result_state = 2;//删除成功
            }else
            {
                result_state = 0;
            }

            //移除数据库中上传记录
            App.getDatabase().getYunFileDao().deleteYunFile(item.getResId());
        }

        if(errno == 0)
        {
            result_state = result_state | 1;
            item.setState(0);
            //保存到数据库 重置下载信息
            LocalFileInfoDao dao = App.getDatabase().getFileInfoDao();
            String resId = item.getResId();
            AppDatabase database = (AppDatabase) dao.database;
            database.assertNotSuspendingTransaction();
            SharedSQLiteStatement session = (SharedSQLiteStatement) dao.updateStateStatement;
            SupportSQLiteStatement statement = session.acquire();
            // Parameter 1 gets 0, matching the in-memory state just set. Parameter 2 picks the row
            // by resource id and is bound as SQL NULL when the id is missing.
            statement.bindLong(1, 0);
            if(resId == null)
            {
                statement.bindNull(2);
            }else
            {
                statement.bindString(2, resId);
            }
            database.beginTransaction();
            try
            {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            }finally
            {
                database.endTransaction();
                // This runs in finally so the shared statement goes back to Room even when the
                // update throws.
                session.release(statement);
            }

            // Asks the action dispatcher to rerun the task keyed "local_res_loader" in group 817.
            TaskRequest message = TaskRequest.createDefault();
            message.key = "local_res_loader";
            message.group = 817;
            message.cancelable = true;
            ActionAdapter.getInstance().dispatchTask(message);
        }

        //传递标志
        this.result.index = 0;
        this.result.count = result_state;
        this.result.results = new Object[]{item};
        presenter.enqueueMsg(this.result);
    }
}
