/*
 * Turns cloud responses into pooled messages for the FileLoadPresenter, with the behaviour chosen
 * by kind. Kind 1 forwards a quota response. Kind 0 builds YunResItems for plain files only and
 * records whether more pages exist, while any other kind builds YunResAdapter entries for every
 * entry. In each case the message index carries 0 on success or an error code, and the message is
 * enqueued.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.entities.items.YunResItem;
import app.resource.YunResAdapter;
import cloud.ResultCallback;
import cloud.YunFileInfo;
import app.remote.aidl.PooledMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileList;
import org.ixrotor.dike.lib.yunpan.IYunPanResponseQuota;

public final class YunFileListCallback extends ResultCallback
{
    public final int kind;
    public final FileLoadPresenter presenter;
    public final PooledMessage result;

    @Override
    public final void onResponse(int errno, String sign, String errormsg, String request, Object result)
    {
        switch (kind)
        {
            case 0:
                onFileList(errno, (IYunPanResponseFileList)result);
                break;
            case 1:
                onQuota(errno, sign, errormsg, request, (IYunPanResponseQuota)result);
                break;
            default:
                onFileList(errno, (IYunPanResponseFileList)result);
                break;
        }
    }

    private void onQuota(int errno, String sign, String errormsg, String request, IYunPanResponseQuota result)
    {
        // Success maps to index 0 and any failure to 2. The raw quota response is passed on even
        // when the call failed.
        int state = 0 == errno ? 0 : 2;
        this.result.index = state;
        this.result.results = new Object[]{result};
        this.presenter.enqueueMsg(this.result);
    }

    public final void onFileList(int errno, IYunPanResponseFileList wrapper)
    {
        // This switches on kind again. onResponse reaches this method for kind 0 and for kinds
        // other than 0 and 1, and any kind but 0 takes the default branch.
        switch (kind)
        {
            case 0:
                if(wrapper != null)
                {
                    // Index 0 is set before the list is checked. An empty list therefore still
                    // reports success but leaves results and the hasMore extra unset.
                    result.index = 0;
                    List yunFileList = wrapper.getYunFileList();
                    int size;
                    if((size = yunFileList == null? 0 : yunFileList.size()) > 0)
                    {
                        ArrayList items = new ArrayList(size);
                        for(YunFileInfo fileInfo : (List<YunFileInfo>) yunFileList)
                        {
                            // Directory entries are skipped, so there can be fewer items than
                            // entries in the list.
                            if(fileInfo.isDir()) continue;
                            YunResItem item = new YunResItem(fileInfo);
                            item.setDownloadLocalUri(App.getDatabase().getYunFileDao().queryLocalFileUri(String.valueOf(fileInfo.getFileId())));
                            items.add(item);
                        }

                        boolean hasMore = wrapper.hasMore();
                        // hasMore travels in the message extras so the presenter can tell whether
                        // another page exists.
                        result.getExtras().putBoolean("hasMore", hasMore);
                        result.results = new Object[]{items};
                    }

                    presenter.enqueueMsg(result);
                }else
                {
                    result.index = 2;//错误
                    presenter.enqueueMsg(result);
                }
                break;
            default:
                if(wrapper != null)
                {
                    List yunFileInfoList;
                    int length;
                    if ((length = (yunFileInfoList = wrapper.getYunFileList()) == null ? 0 : yunFileInfoList.size()) > 0)
                    {
                        ArrayList target = new ArrayList(length);
                        YunFileInfo yunFileInfo;
                        YunResAdapter adapter;
                        // Unlike kind 0, this branch keeps directories and wraps every entry as a
                        // YunResAdapter with its local download URI.
                        for(Iterator traverser = yunFileInfoList.iterator(); traverser.hasNext(); target.add(adapter))
                        {
                            yunFileInfo = (YunFileInfo)traverser.next();
                            adapter = new YunResAdapter(yunFileInfo);
                            adapter.setDownloadLocalUri(App.getDatabase().getYunFileDao().queryLocalFileUri(
                                    String.valueOf(yunFileInfo.getFileId())));
                        }

                        // A non-empty list gives index 0. An empty list reports the wrapper's own
                        // errno, and a null wrapper reports the callback's errno.
                        result.index = 0;
                        result.results = new Object[] {target};
                    } else
                        result.index = wrapper.getErrno();//error
                }else
                    result.index = errno;//error

                presenter.enqueueMsg(result);
        }
    }

    /**
     * The kind stays fixed for the callback's life and decides which handler and branch run.
     */
    public YunFileListCallback(FileLoadPresenter presenter, PooledMessage result, int kind)
    {
        super(false);
        this.kind = kind;
        this.presenter = presenter;
        this.result = result;
    }
}
