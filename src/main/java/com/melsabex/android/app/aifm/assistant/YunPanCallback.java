/*
 * Handles three kinds of cloud results chosen by kind. Kind 0 finishes an authorization started by
 * AuthorityCallback by copying user info into the pending DBE_YunPanAccount. Kind 1 turns file
 * metadata into a download URL for an existing DownloadTask and starts it. Any other kind builds
 * the URL for a ResourceItem and enqueues a new download. owner and target are Object and cast per
 * kind, so each kind needs its matching pair: AuthorityCallback and account, AccountManager and
 * DownloadTask, or AccountManager and ResourceItem.
 */
package com.melsabex.android.app.aifm.assistant;

import android.os.Handler;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

import java.util.concurrent.ExecutorService;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileMetaData;
import org.ixrotor.dike.lib.yunpan.IYunPanUserInfo;

import app.core.BaseApplication;
import app.resource.ResourceItem;
import cloud.ResultCallback;
import download.task.DownloadCenter;
import download.task.DownloadTask;
import scheduler.TaskScheduler;
import task.ExecutorSlot;
import navigation.NavigationHelper;

public final class YunPanCallback extends ResultCallback
{
    public final int kind;
    public final Object owner;
    public final Object target;
    
    public YunPanCallback(Object owner, int kind, Object target)
    {
        super();
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onResponse(int arg0, String arg1, String arg2, String arg3, Object arg4)
    {
        switch (kind) {
            case 0:
                IYunPanUserInfo ui = (IYunPanUserInfo) arg4;
                AuthorityCallback obj1 = (AuthorityCallback) owner;
                // Status 0 means arg4 holds user info; the account is the one AuthorityCallback
                // already added with false.
                if (arg0 == 0) {
                    DBE_YunPanAccount account = (DBE_YunPanAccount) target;
                    account.setUserName(ui.getUserName());
                    account.setNickName(ui.getNickName());
                    account.setAvatarUrl(ui.getAvatarUrl());
                    account.setUid(ui.getUId());
                    // The second add passes true, after the user fields have been filled in.
                    obj1.owner.addAccount(account, true);
                    ui.getUserName();
                } else {
                    AccountManager manager = obj1.owner;
                    // The reason replaces arg3 and is built from arg2; a message "timeout" gives
                    // "getUserInfo failed:timeout", reported with code -3 as opposed to
                    // AuthorityCallback's -2.
                    arg3 = "getUserInfo failed:" + arg2;
                    synchronized (manager) {
                        manager.notifyUploadStatus(2, arg1, -3, arg3, null);
                    }
                }
                break;
            // Kind 1 and every other kind go to onFileMetaData, which switches on kind again to
            // choose the target type.
            case 1:
                onFileMetaData(arg0, (IYunPanResponseFileMetaData) arg4);
                break;
            default:
                onFileMetaData(arg0, (IYunPanResponseFileMetaData) arg4);
                break;
        }
    }
    
    public final void onFileMetaData(int status, IYunPanResponseFileMetaData response)
    {
        Object obj1;
        AccountManager obj2;
        String downloadUrl;
        switch (kind) {
        case 1:
            // Only status 0 does anything; any other status returns without starting a download or
            // notifying anyone.
            if (status == 0) {
               obj2 = (AccountManager) owner;
               downloadUrl = obj2.getPrimaryAccount().getToken();
               DownloadTask task = (DownloadTask) target;
               // The URL is the metadata's download link followed by the primary account's token;
               // link L and token T give "L&access_token=T".
               downloadUrl = response.getPrimaryFileMetaData().getDownloadLink()
                       + "&access_token=" + downloadUrl;
               task.setDownloadUrl(downloadUrl);
               task.setHeader(AccountManager.DEFAULT_HEADERS);
               TaskScheduler tm = TaskScheduler.getInstance();
               // An executor slot named "download" is taken from the shared TaskScheduler to run
               // the download.
               ExecutorSlot se = tm.acquire(2, "download");
               DownloadCenter dc = DownloadCenter.getInstance();
               // unwrap the executor held by the scheduler slot
               ExecutorSlot slot = (ExecutorSlot) se;
               int slotType = slot.type;
               Object slotHandle = slot.handle;
               Object executor;
               // Slot type 0 holds an ExecutorService; any other type holds a Handler.
               switch (slotType) {
               case 0:
                   executor = (ExecutorService) slotHandle;
                   break;
               default:
                   executor = (Handler) slotHandle;
                   break;
               }
               dc.start(task, (ExecutorService) executor);
            }
            break;
        default:
            // As with kind 1, a non-zero status skips the download entirely.
            if (status == 0) {
                obj2 = (AccountManager) owner;
                obj1 = (ResourceItem) target;
                ((ResourceItem) obj1).setState(14);
                // The URL is built the same way as for kind 1 and stored on the resource before
                // the download is enqueued.
                downloadUrl = obj2.getPrimaryAccount().getToken();
                downloadUrl = response.getPrimaryFileMetaData().getDownloadLink()
                        + "&access_token=" + downloadUrl;
                ((ResourceItem) obj1).setDownloadLink(downloadUrl);
                TaskScheduler tm = TaskScheduler.getInstance();
                ExecutorSlot se = tm.acquire(2, "download");
                DownloadCenter dc = DownloadCenter.getInstance();
                String link = ((ResourceItem) obj1).getDownloadLink();
                String resId = ((ResourceItem) obj1).getResId();
                // The target directory depends on the resource's type, as resolved by
                // NavigationHelper.getDownloadDir.
                String directory = NavigationHelper.getDownloadDir((App) BaseApplication.instance,
                        ((ResourceItem) obj1).getResType()).getAbsolutePath();
                String resName = ((ResourceItem) obj1).getResName();
                // unwrap the executor held by the scheduler slot
                ExecutorSlot slot = (ExecutorSlot) se;
                int slotType = slot.type;
                Object slotHandle = slot.handle;
                Object executor;
                switch (slotType) {
                case 0:
                    executor = (ExecutorService) slotHandle;
                    break;
                default:
                    executor = (Handler) slotHandle;
                    break;
                }
                // The link is read back from the resource, so it is the URL stored just above.
                DownloadTask dt = dc.enqueue(link, resId, directory, resName,
                        AccountManager.DEFAULT_HEADERS, (ExecutorService) executor, (ResourceItem) obj1);
                // enqueue can return null, in which case no properties are set; otherwise thumbUrl
                // and tag are stored and persistent(false) is called.
                if (dt != null) {
                    dt.setProperty("thumbUrl", ((ResourceItem) obj1).getResUriStr());
                    dt.setProperty("tag", dt.getTag());
                    dt.persistent(false);
                }
            }
            break;
        }
    }
}
