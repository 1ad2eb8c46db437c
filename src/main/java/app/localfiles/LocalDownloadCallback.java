package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.LocalFileInfoDao;
import app.resource.ResourceItem;
import app.core.BaseApplication;
import app.util2.CommonUtils;
import app.remote.aidl.PooledMessage;
import app.dbsupport.DatabaseSession;
import app.sqlstatement.CompiledStatement;
import app.events.EventDispatcher;
import app.events.EventMessage;
import app.cloud.ResultCallback;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;

/**
 * Completes a cloud request for an item. flags bit 2 asks for the local copy to be deleted; arg1
 * returns bit 2 for a successful delete and bit 1 for a successful request.
 */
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

        int result_state = 0;
        // Deletion and removal of the upload record happen whatever errno is, even when the
        // request failed.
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
            App.getDatabase().getYunPanAccountDao().removeUploadRecord(item.getResId());
        }

        if(errno == 0)
        {
            // OR keeps the delete bit, so a deleted file with a successful request gives 3.
            result_state = result_state | 1;
            item.setState(0);
            //保存到数据库 重置下载信息
            LocalFileInfoDao dao = android.support.v4.media.a.e((App) BaseApplication.instance);
            String resId = item.getResId();
            AppDatabase database = (AppDatabase) dao.db;
            database.assertNotSuspendingTransaction();
            DatabaseSession session = (DatabaseSession) dao.updateStateStatement;
            CompiledStatement statement = session.acquire();
            // Parameters are the new state (0) and then the resId, in the update statement's
            // order.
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
                // The statement is released in finally even if the update throws.
                database.endTransaction();
                session.release(statement);
            }

            // Notifies the local loader so lists reload with the reset state.
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            EventMessage message = EventMessage.obtain();
            message.target = "local_res_loader";
            message.what = 817;
            message.enabled = true;
            dispatcher.post(message);
        }

        //传递标志
        this.result.index = 0;
        this.result.arg1 = result_state;
        this.result.result = new Object[]{item};
        presenter.enqueueMsg(this.result);
    }
}
