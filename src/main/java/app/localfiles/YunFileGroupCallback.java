/*
 * Turns a cloud file-list response into YunResItems grouped by creation day and hands them back
 * through the presenter. Each item gets its local download URI from the cloud file DAO. Each item
 * also gets a GroupItem header shared by all items created on the same yyyy-MM-dd date, and that
 * header's count grows as items join. The list goes into slot 1 of the shared array v, and the
 * pooled message is enqueued on every path.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.entities.items.YunResItem;
import app.resource.GroupItem;
import cloud.ResultCallback;
import cloud.YunFileInfo;
import app.remote.aidl.PooledMessage;
import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileList;

public final class YunFileGroupCallback extends ResultCallback
{
    public final FileLoadPresenter presenter;
    public final PooledMessage result;
    public final Object[] v;

    public YunFileGroupCallback(FileLoadPresenter presenter, PooledMessage msg, Object[] v)
    {
        super(false);
        this.presenter = presenter;
        this.result = msg;
        this.v = v;
    }

    @Override
    public final void onResponse(int errno, String sign, String errormsg, String request, Object result)
    {
        IYunPanResponseFileList wrapper = (IYunPanResponseFileList)result;
        if(wrapper != null)
        {
            List yunFileInfoList;
            int length;
            // A null list counts as empty. In that case, or when the wrapper is null, neither v[1]
            // nor the message index is set before the message is enqueued.
            if((length = (yunFileInfoList = wrapper.getYunFileList()) == null ? 0 : yunFileInfoList.size()) > 0)
            {
                ArrayList list = new ArrayList(length);
                HashMap owner = new HashMap();
                YunFileInfo yunFileInfo;
                YunResItem item;
                int defaultIndex;
                for(Iterator traverser = yunFileInfoList.iterator(); traverser.hasNext();list.add(item))
                {
                    yunFileInfo = (YunFileInfo)traverser.next();
                    item = new YunResItem(yunFileInfo);
                    // The local URI is looked up by the file id converted to a string.
                    item.setDownloadLocalUri(App.getDatabase().getYunFileDao().queryLocalFileUri(
                            String.valueOf(yunFileInfo.getFileId())));
                    String key = FormatUtils.formatDate(yunFileInfo.getCreateTime(), "yyyy-MM-dd");
                    defaultIndex = GroupItem.DEFAULT_VALUE;
                    GroupItem group;
                    // Groups are keyed by date label. Three files created on two days yield two
                    // GroupItems with counts 2 and 1, and each item points at its own day's group.
                    if((group = (GroupItem) owner.get(key)) == null)
                    {
                        group = new GroupItem();
                        group.label = key;
                        group.count = 1;
                        owner.put(key, group);
                    }else
                    {
                        ++group.count;
                    }

                    item.setHeader(group);
                }

                this.result.index = 0;
                // Items keep the response order. Grouping only sets headers and never reorders the
                // list.
                this.v[1] = list;
            }
        }

        presenter.enqueueMsg(this.result);
    }
}
