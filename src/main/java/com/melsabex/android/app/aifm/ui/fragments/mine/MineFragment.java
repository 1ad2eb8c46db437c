/*
 * Builds a settings-style list of two groups: cloud-account entries and app entries (version,
 * rating, feedback, agreements, about). loadData assembles the rows and fills in their dynamic
 * text, and long-click handling routes each row by its index to a screen, dialog or external app.
 * The account and storage rows stay current through account listener callbacks and "yun_pan" quota
 * events. liveData must be created in initData before loadData runs. The fragment registers as an
 * account listener in onCreate and unregisters in onDestroy.
 */
package com.melsabex.android.app.aifm.ui.fragments.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import callback.NumberParser;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.DatabaseUpdateCallback;
import com.melsabex.android.app.aifm.assistant.ResultListener;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.configs.AppConfigs;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity;
import com.melsabex.android.app.aifm.ui.fragments.AboutFragment;
import com.melsabex.android.app.aifm.ui.fragments.TaskManagerFragment;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionGroupViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionItemSingleLineViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionItemViewHolder;
import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;
import com.melsabex.android.app.framework.base.ui.activities.WebActivity;
import com.melsabex.android.app.framework.base.ui.dialog.SiteSelectItem;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import app.update.AppUpdater;

import app.model.UpdateInfo;

import app.resource.TaggedItem;
import app.resource.FolderItem;
import app.resource.FileItem;

import app.util.FormatUtils;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import app.core.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.dialog3.AccountSelectDialog;

import account.AccountDialogClickListener;

import app.action.PopupDismissListener;

import cloud.UserAccount;
import cloud.CloudDriver;

import app.remote.aidl.PooledMessage;

import app.task.ActionAdapter;
import app.task.TaskRequest;

import toast.ToastUtils;

import scheduler.TaskScheduler;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseQuota;

public class MineFragment extends BaseListFragment<TaggedItem> implements ResultListener, NumberParser
{
    public static final int DEFAULT_INDEX = 0;

    /**
     * Created in initData and cleared and refilled on each loadData, so it only ever holds the two
     * folders of the latest build.
     */
    public LiveDataRegistry liveData;

    /**
     * Linear scan that returns the first item whose index equals i, or null when none matches.
     * Callers pass either a freshly built list or the adapter's dataList.
     */
    public static TaggedItem findItemById(List<TaggedItem> list, int i)
    {
        TaggedItem taggedItem = null;
        for (TaggedItem item : list)
        {
            if (item.getIndex() == i)
            {
                taggedItem = item;
                break;
            }
        }
        return taggedItem;
    }

    /**
     * Falls back to an empty string when the package lookup throws, so the version row shows blank
     * text rather than failing.
     */
    private static String getVersionName(Context context)
    {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try
        {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return versionName;
    }

    /**
     * Expects rows with index 1 and 2 to be present, which loadData guarantees. Row 4 is optional
     * and is null-checked.
     */
    public static void populateAccountInfo(List<TaggedItem> list)
    {
        TaggedItem taggedItem = findItemById(list, 1);
        TaggedItem taggedItem2 = findItemById(list, 2);
        UserAccount primaryAccount = AccountManager.getInstance((App) BaseApplication.instance).getPrimaryAccount();
        // With no primary account, row 1 prompts the user to add one, its tag is cleared, and the
        // storage row is blanked.
        if (primaryAccount == null)
        {
            taggedItem.setExtra("点击添加云盘账户");
            taggedItem.setTag("primary_account", null);
            taggedItem2.setExtra("");
        }
        else
        {
            taggedItem.setExtra(primaryAccount.getNickName());
            taggedItem.setTag("primary_account", primaryAccount);
            // The storage row shows a loading text until the quota event handled in onEvent
            // replaces it with usage or a failure text.
            taggedItem2.setExtra("获取中...");
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest taskRequest = TaskRequest.createDefault();
            // Key "yun_pan" and group 1073 are the same key and number that onEvent matches to
            // receive the quota result for this account.
            taskRequest.key = "yun_pan";
            taskRequest.group = 1073;
            taskRequest.args = new Object[]
                    {primaryAccount};
            taskRequest.cancelable = true;
            actionAdapter.dispatchTask(taskRequest);
        }
        TaggedItem taggedItem3 = findItemById(list, 4);
        if (taggedItem3 != null)
        {
            UpdateInfo resourceItem = AppUpdater.getInstance().getUpdateInfo();
            if (resourceItem != null && resourceItem.hasNewVersion)
            {
                // Yields "current->new", for example "1.0->1.1", when the updater reports a newer
                // version. Otherwise only the installed version is shown.
                taggedItem3.setExtra(String.format("%1s->%2s",
                        new Object[]{getVersionName(BaseApplication.instance), AppUpdater.getInstance().getUpdateInfo().versionName}));
            }
            else
            {
                taggedItem3.setExtra(getVersionName(BaseApplication.instance));
            }
        }
    }

    @Override
    public final void loadData(DataCallback dataCallback)
    {
        List<TaggedItem> list = new LinkedList<TaggedItem>();
        // Clearing first keeps repeated loads from stacking duplicate folders in the registry.
        this.liveData.liveDataMap.clear();

        FolderItem yunPanGroup = new FolderItem("云盘", 1);
        yunPanGroup.level = 0;
        // On each item, the field named flags carries a background drawable id and sortOrder
        // carries an icon drawable id. The first number is the row index that findItemById and
        // onItemLongClick switch on.
        FileItem accountItem = new FileItem(1, 3, 2, "云盘账户");
        accountItem.flags = R.drawable.bg_list_item_top_selector;
        accountItem.sortOrder = R.drawable.ic_mine_normal;
        accountItem.selected = true;
        yunPanGroup.addChild(accountItem);
        FileItem netDiskItem = new FileItem(2, 3, 2, "我的云盘");
        netDiskItem.flags = R.drawable.bg_list_item_middle_selector;
        netDiskItem.multiLine = true;
        netDiskItem.sortOrder = R.drawable.ic_stroage;
        netDiskItem.selected = true;
        yunPanGroup.addChild(netDiskItem);
        FileItem taskItem = new FileItem(3, 3, 2, "任务管理");
        taskItem.flags = R.drawable.bg_list_item_middle_selector;
        taskItem.sortOrder = R.drawable.ic_task_manager;
        taskItem.selected = false;
        yunPanGroup.addChild(taskItem);
        this.liveData.addFolder(yunPanGroup);

        FolderItem appGroup = new FolderItem("应用", 2);
        appGroup.level = 1;
        FileItem versionItem = new FileItem(4, 3, 2, "当前版本");
        versionItem.flags = R.drawable.bg_list_item_top_selector;
        versionItem.sortOrder = R.drawable.ic_version;
        versionItem.selected = true;
        appGroup.addChild(versionItem);
        FileItem praiseItem = new FileItem(5, 3, 2, "我要好评");
        praiseItem.flags = R.drawable.bg_list_item_middle_selector;
        praiseItem.sortOrder = R.drawable.ic_praise;
        praiseItem.selected = true;
        appGroup.addChild(praiseItem);
        FileItem feedbackItem = new FileItem(6, 3, 2, "我要吐槽");
        feedbackItem.flags = R.drawable.bg_list_item_middle_selector;
        feedbackItem.sortOrder = R.drawable.ic_feedback;
        feedbackItem.selected = true;
        appGroup.addChild(feedbackItem);
        // Index 8 is added before index 7, so display order follows addChild order, not index
        // order. Handlers key on the index, so swapping these rows needs no change elsewhere.
        FileItem privacyItem = new FileItem(8, 3, 2, "隐私协议");
        privacyItem.flags = R.drawable.bg_list_item_middle_selector;
        privacyItem.sortOrder = R.drawable.ic_privacy;
        privacyItem.selected = true;
        appGroup.addChild(privacyItem);
        FileItem userProtocolItem = new FileItem(7, 3, 2, "用户协议");
        userProtocolItem.flags = R.drawable.bg_list_item_middle_selector;
        userProtocolItem.sortOrder = R.drawable.ic_user_protocol;
        userProtocolItem.selected = true;
        appGroup.addChild(userProtocolItem);
        // The last item uses the bottom background and leaves selected (the divider) at its default.
        FileItem aboutItem = new FileItem(9, 3, 2, "关于我们");
        aboutItem.flags = R.drawable.bg_list_item_bottom_selector;
        aboutItem.sortOrder = R.drawable.ic_about_thin;
        appGroup.addChild(aboutItem);
        this.liveData.addFolder(appGroup);

        // The registry flattens both folders into one list. Dynamic text is filled in before the
        // list reaches the callback, so the first draw already shows account and version data.
        list.addAll(this.liveData.collectItems());
        populateAccountInfo(list);
        appendItems(list, dataCallback);
    }

    @Override
    public final SparseArray createViewTypes()
    {
        SparseArray sparseArray = new SparseArray();
        sparseArray.put(3, HomePageFunctionGroupViewHolder.class);
        sparseArray.put(1, HomePageFunctionItemViewHolder.class);
        sparseArray.put(2, HomePageFunctionItemSingleLineViewHolder.class);
        return sparseArray;
    }

    /**
     * Created lazily on the first long-click on the account row and reused afterwards, so its
     * listeners are bound only once.
     */
    public AccountSelectDialog accountDialog;

    @Override
    public final boolean onItemLongClick(View view, ListItem listItem, int i)
    {
        TaggedItem taggedItem = (TaggedItem)listItem;
        boolean result = true;
        // Every path through the body ends in break, so the loop runs exactly once. It exists only
        // so that break can jump to the return.
        do
        {
            // The account row returns true. Every other row falls through to result = false below.
            if (1 == taggedItem.getIndex())
            {
                // Without a primary account, the row opens the add-account screen instead of the
                // selection dialog.
                if (null == AccountManager.getInstance((App) BaseApplication.instance).getPrimaryAccount())
                {
                    YunPanAddActivity.launchFromTop();
                    break;
                }
                LinkedList<SiteSelectItem> loginedItems = new LinkedList<SiteSelectItem>();
                LinkedList accounts = AccountManager.getInstance((App) BaseApplication.instance).accounts;
                int size = accounts.size();
                for (int index = 0; index < size; index++)
                {
                    UserAccount account = (UserAccount) accounts.get(index);
                    // Each known account becomes a selectable entry flagged as primary or not, so
                    // the dialog can mark the current one.
                    loginedItems.add(new SiteSelectItem(account, account.getUserName(), account.isPrimaryAccount()));
                }
                if (null == this.accountDialog)
                {
                    this.accountDialog = new AccountSelectDialog(getHostActivity());
                    AccountDialogClickListener addAccountListener = new AccountDialogClickListener(this, 0);
                    // 对话框已创建时直接绑定，否则先暂存等创建后绑定
                    if (this.accountDialog.created)
                    {
                        View addAccountView = this.accountDialog.findViewById(R.id.id_dialog_add_account_tv);
                        if (addAccountView != null)
                        {
                            addAccountView.setOnClickListener(addAccountListener);
                        }
                    }
                    else
                    {
                        this.accountDialog.pendingClickListeners.put(R.id.id_dialog_add_account_tv, addAccountListener);
                    }
                    this.accountDialog.listener = new ComponentHolder(this);
                    // The two AccountDialogClickListener instances differ only by their second
                    // argument: 0 is bound to the add-account view and 1 handles item clicks.
                    this.accountDialog.onItemClickListener = new AccountDialogClickListener(this, 1);
                }
                // The title field is set for later creation, and titleView is updated directly
                // when it already exists.
                this.accountDialog.title = "云盘账户";
                TextView titleView = this.accountDialog.titleView;
                if (titleView != null)
                {
                    titleView.setText("云盘账户");
                }
                this.accountDialog.setItems(loginedItems);
                this.accountDialog.show();
                break;
            }
            else if (3 == taggedItem.getIndex())
            {
                FormatUtils.openFragment(null, TaskManagerFragment.class, null);
            }
            else if (2 == taggedItem.getIndex())
            {
                Bundle args = new Bundle();
                args.putString("k_t", taggedItem.getLabel());
                // The row label is passed under key "k_t" to the opened fragment.
                FormatUtils.openFragment(args, MineNetDiskFragment.class, null);
            }
            else if (4 == taggedItem.getIndex())
            {
                AppUpdater.getInstance().checkUpdate(true);
            }
            else if (5 == taggedItem.getIndex())
            {
                final Context context = getContext();
                String emuiVersion = null;
                BufferedReader bufferedReader = null;
                try
                {
                    // Reads a system property via getprop. A non-empty value selects a preferred
                    // store package below, and any IOException leaves the value null.
                    Process process = Runtime.getRuntime().exec("getprop ro.build.version.emui");
                    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                    emuiVersion = bufferedReader.readLine();
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    if (bufferedReader != null)
                    {
                        try
                        {
                            bufferedReader.close();
                        }
                        catch (IOException e1)
                        {
                        }
                    }
                    emuiVersion = null;
                }
                finally
                {
                    if (bufferedReader != null)
                    {
                        try
                        {
                            bufferedReader.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
                PopupDismissListener dismissListener = null;
                if (!TextUtils.isEmpty(emuiVersion))
                {
                    dismissListener = new PopupDismissListener("com.huawei.appmarket");
                }
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String packageName = null;
                // Builds a market URI from this app's package name. If that lookup fails the name
                // stays null, and "null" is appended.
                StringBuilder builder = new StringBuilder("market://details?id=");
                try
                {
                    packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                }
                intent.setData(Uri.parse(builder.append(packageName).toString()));
                if (dismissListener != null)
                {
                    // The intent is pinned to the preferred store package only if that package
                    // resolves at least one activity. Otherwise any store may handle the URI.
                    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(new Intent().setPackage((String)dismissListener.value), 32);
                    if (resolveInfos != null && resolveInfos.size() >= 1)
                    {
                        intent.setPackage((String)dismissListener.value);
                    }
                }
                // Checking for a handler first avoids the exception startActivity throws when
                // nothing resolves. A toast reports the missing store instead.
                if (context.getPackageManager().queryIntentActivities(intent, 1).size() > 0)
                {
                    context.startActivity(intent);
                }
                else
                {
                    ToastUtils.show(context, 0, "当前设备没有安装应用商店APP～");
                }
            }
            else if (8 == taggedItem.getIndex())
            {
                WebActivity.open(AppConfigs.getPrivacyPolicyUrl(), getString(R.string.settings_privacy_policy));
            }
            else if (7 == taggedItem.getIndex())
            {
                WebActivity.open(AppConfigs.getUserAgreementUrl(), getString(R.string.settings_user_agreement));
            }
            else if (9 == taggedItem.getIndex())
            {
                FormatUtils.openFragment(null, AboutFragment.class, null);
            }
            else if (6 == taggedItem.getIndex())
            {
                // The tag "feedback" links this choice list to onDialogAction, where choice 0
                // opens QQ and choice 1 opens email.
                app.util.SystemHelpers.showListDialog(new String[]
                        {"在线QQ反馈", "邮件反馈"}, this, null, "feedback");
            }
            // Reached by every row except the account row, so those long-clicks report false to
            // the caller.
            result = false;
            break;
        }
        while (true);
        return result;
    }

    @Override
    public final void setupRecyclerView(TRecyclerView recyclerView)
    {
        // Lays the rows out in a 3-column grid. The group and item holders decide how many columns
        // each row spans.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Removes the decoration the base list setup installs. This throws if no decoration was
        // added at index 0.
        recyclerView.removeItemDecorationAt(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The listener is registered before super.onCreate so account changes during the first
        // load are not missed. onDestroy removes it.
        AccountManager.getInstance((App) BaseApplication.instance).addListener(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Acts only when the primary account differs from the one tagged on row 1. Repeated callbacks
     * for the same account therefore neither redraw the rows nor refetch quota.
     */
    public final void refreshAccountItems()
    {
        TaggedItem taggedItem = findItemById(dataList, 1);
        TaggedItem taggedItem2 = findItemById(dataList, 2);
        UserAccount primaryAccount = AccountManager.getInstance((App) BaseApplication.instance).getPrimaryAccount();
        if (taggedItem != null && primaryAccount != null
                && !primaryAccount.equals(taggedItem.tags.get("primary_account")))
        {
            taggedItem.setExtra(primaryAccount.getNickName());
            taggedItem.setTag("primary_account", primaryAccount);
            taggedItem2.setExtra("获取中...");
            // Both rows are redrawn immediately so the new nickname and loading text appear before
            // the quota request completes.
            adapter.refreshItem(taggedItem2);
            adapter.refreshItem(taggedItem);
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest taskRequest = TaskRequest.createDefault();
            taskRequest.key = "yun_pan";
            taskRequest.group = 1073;
            taskRequest.args = new Object[]
                    {primaryAccount};
            taskRequest.cancelable = true;
            actionAdapter.dispatchTask(taskRequest);
        }
    }

    @Override
    public final void onDestroy()
    {
        AccountManager.getInstance((App) BaseApplication.instance).removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onResult(int i, String string, int i2, String string2, Object o)
    {
        // Only the combination of first argument 2 and third argument 1 triggers a refresh. Every
        // other result is ignored.
        if (2 == i && 1 == i2)
        {
            this.refreshAccountItems();
        }
    }

    @Override
    public final void onDialogAction(int i, String tag, Object object)
    {
        if ("feedback".equals(tag))
        {
            if (0 == i)
            {
                Intent intent = null;
                try
                {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Intent.ACTION_VIEW);
                    // startActivity throws when no app handles the chat URL. The catch turns that
                    // into a toast.
                    startActivity(intent);
                }
                catch (Exception e2)
                {
                    ToastUtils.show(getContext(), 0, "打开QQ失败，可能原因：没有安装手机QQ软件~");
                }
            }
            else if (1 == i)
            {
                try
                {
                    Intent data = new Intent(Intent.ACTION_SEND);
                    data.putExtra(Intent.EXTRA_EMAIL, new String[]
                            {"feedback@mail.example"});
                    data.putExtra(Intent.EXTRA_SUBJECT, "吐槽/意见反馈");
                    data.putExtra(Intent.EXTRA_TEXT, "我想说：");
                    data.setType("text/plain");
                    // A chooser lets the user pick a mail client. If none exists, the exception is
                    // caught and a toast is shown.
                    startActivity(Intent.createChooser(data, "请选择电子邮件客户端"));
                }
                catch (Exception e)
                {
                    ToastUtils.show(getContext(), 0, "跳转邮箱失败，可能原因：没有安装电子邮件客户端~");
                }
            }
        }
    }

    @Override
    public final void onResult(Object tag, HashMap callArgs, int results)
    {
        if ("delete_account".equals(tag))
        {
            if (1 == results)
            {
                final AccountManager manager = AccountManager.getInstance(getContext());
                UserAccount primaryAccount = AccountManager.getInstance(getContext()).getPrimaryAccount();
                if (null != primaryAccount)
                {
                    manager.accounts.remove(primaryAccount);
                    CloudDriver driver = (CloudDriver) manager.providersByType.get(primaryAccount.getYunPanType());
                    if (null != driver)
                    {
                        UserAccount currentAccount = driver.primaryAccount;
                        // The driver's primary field is cleared only when it holds this same
                        // account, so other accounts of that driver remain primary.
                        if (currentAccount != null && currentAccount.equals(primaryAccount))
                        {
                            driver.primaryAccount = null;
                        }
                        driver.accountsByToken.remove(primaryAccount.getToken());
                    }
                    if (manager.primaryAccount.equals(primaryAccount))
                    {
                        manager.primaryAccount = null;
                    }
                    // Persisting the removal runs on the task scheduler rather than on the calling
                    // thread.
                    TaskScheduler.getInstance().execute(new DatabaseUpdateCallback(primaryAccount, 1));
                }
            }
        }
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_mine;
    }

    @Override
    public final void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        // Must run before loadData, which dereferences liveData without a null check.
        this.liveData = new LiveDataRegistry(2);
    }

    @Override
    public final void initView(View view, int flags, Bundle savedInstanceState)
    {
        // Always passes 0 as flags to the base class, whatever value was received.
        super.initView(view, 0, savedInstanceState);
    }

    @Override
    public final boolean onEvent(PooledMessage event)
    {
        String key = event.key;
        if ("yun_pan".equals(key))
        {
            switch (event.requestId)
            {
                case 1073:
                {
                    IYunPanResponseQuota quota = (IYunPanResponseQuota) event.getResult(IYunPanResponseQuota.class);
                    // Row 2 is the storage row that populateAccountInfo or refreshAccountItems set
                    // to a loading text before dispatching this request.
                    TaggedItem taggedItem = findItemById(dataList, 2);
                    String extra = null;
                    // A non-zero index or a missing quota object shows a failure text instead of
                    // usage.
                    if (0 == event.index && null != quota)
                    {
                        // Integer division truncates the percentage. For example, used 30 of total
                        // 120 gives 30*100/120 = 25, shown as "已使用25%" followed by free and total
                        // sizes on a second line.
                        extra = String.format(Locale.getDefault(), "已使用%1$d%%\n%2$s可用/%3$s",
                                Long.valueOf((quota.getUsedCapacity() * 100l) / quota.getTotalCapacity()),
                                FormatUtils.formatSize(quota.getTotalCapacity() - quota.getUsedCapacity()),
                                FormatUtils.formatSize(quota.getTotalCapacity()));
                    }
                    else
                    {
                        extra = "获取失败";
                    }
                    taggedItem.setExtra(extra);
                    adapter.refreshItem(taggedItem);
                }
            }
        }
        else if ("message".equals(key))
        {
            switch (event.requestId)
            {
                case 4209:
                {
                    //账户变更
                    populateAccountInfo(dataList);
                    // A full redraw is used because populateAccountInfo may change rows 1, 2 and 4
                    // at once.
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
        // Always returns false, including for events it handled.
        return false;
    }
}
