/*
 * Builds the "mine" screen as a three-column grid of two function groups (cloud drive and app),
 * fills item summaries from the primary cloud-drive account, the installed version and the update
 * info, and dispatches taps by item id. loadData rebuilds the groups in liveData, flattens them
 * into the list and, when a primary account exists, starts a quota request (module "yun_pan", code
 * 1073) whose answer arrives in onTaskResult and rewrites the storage item's summary. J registers
 * this fragment with YunPanAccountManager and M removes it. While registered, a primary-account
 * change reaches onAccountEvent, which calls refreshPrimaryAccount to redraw the affected rows and
 * request quota again. Choices from the feedback dialog come back through onDialogResult with the
 * tag "feedback".
 */
package com.melsabex.android.app.aifm.ui.fragments;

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

import callbacks.TaskResultListener;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.IndexedHandler;
import com.melsabex.android.app.aifm.assistant.YunPanAccountListener;
import com.melsabex.android.app.aifm.assistant.YunPanAccountManager;
import com.melsabex.android.app.aifm.entities.livedata.FunctionGroupLiveData;
import com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionGroupViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionItemSingleLineViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionItemViewHolder;
import com.melsabex.android.app.framework.base.ui.activities.WebActivity;
import com.melsabex.android.app.framework.base.ui.dialog.ItemSelectDialog$DialogItemSelectViewHolder;
import com.melsabex.android.app.framework.base.ui.dialog.SelectItem;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ItemData;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import adapters.ItemSelectAdapter;

import accounts.YunPanAccount;

import common.AppContext;

import comparators.DataComparator;

import config.UrlConfig;

import dialogs.YunPanAccountDialog;

import functions.FunctionEntry;
import functions.FunctionGroup;
import functions.FunctionItem;

import handlers.ClickHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import listeners.DialogItemClickListener;

import loader.TaskLoader;
import loader.TaskRequest;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseQuota;

import tasks.TaskResult;

import uitools.UiUtils;

import updater.UpdateManager;

import versioninfo.UpdateInfo;

/**
 * List items are FunctionItem instances, and onItemClick and findItemById cast every ItemData to
 * that type.
 */
public class MineFragment extends BaseListFragment<FunctionItem> implements YunPanAccountListener, TaskResultListener
{
    /**
     * Its only use here is as the argument to the recycler view's Y call in initRecyclerView.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in n0 with argument 2. loadData clears its groups and adds two new ones on every
     * load, so it never holds groups from an earlier load.
     */
    public FunctionGroupLiveData liveData;
    /**
     * Stays null until the first tap on item 1 while a primary account exists, and is reused after
     * that; each later tap only replaces its title, selection and item list.
     */
    public YunPanAccountDialog accountDialog;

    @Override
    public final void n0(Bundle savedInstanceState)
    {
        super.n0(savedInstanceState);
        // loadData dereferences this field, so it has to be set before any load runs.
        this.liveData = new FunctionGroupLiveData(2);
    }

    @Override
    public final int getLayoutId()
    {
        return com.melsabex.android.app.aifm.R.layout.fragment_mine;
    }

    @Override
    public final void o0(View v, Bundle savedInstanceState)
    {
        super.o0(v, savedInstanceState);
    }

    @Override
    public final SparseArray getViewHolderClasses()
    {
        // Keys are view-type codes: 3 maps to the group header holder, 1 to the grid item holder
        // and 2 to the single-line item holder.
        SparseArray array = new SparseArray<>();
        array.put(3, HomePageFunctionGroupViewHolder.class);
        array.put(1, HomePageFunctionItemViewHolder.class);
        array.put(2, HomePageFunctionItemSingleLineViewHolder.class);
        return array;
    }

    @Override
    public final boolean onItemClick(View view, ItemData item, int position)
    {
        // The ids are the ones given to FunctionEntry in loadData: 1 accounts, 2 storage, 3 task
        // manager, 4 version, 5 rating, 6 feedback, 7 user agreement, 8 privacy policy, 9 about.
        // Case 1 returns true; every other id ends with false.
        switch (((FunctionItem) item).getId())
        {
            // 云盘账户
            case 1:
            {
                App app = (App) AppContext.context;
                // Without a primary account the chooser is skipped and the add-account screen
                // opens instead.
                if(YunPanAccountManager.getInstance(app).getPrimaryAccount() != null)
                {
                    LinkedList<SelectItem> dialogItems = new LinkedList<>();
                    LinkedList<YunPanAccount> tmp = YunPanAccountManager.getInstance((App) AppContext.context).accounts;
                    // Each account becomes a SelectItem labelled with its user name, and its
                    // selected flag copies the account's primary flag, so the primary account's
                    // row starts selected.
                    for(int i = 0, count = tmp.size(); i < count; i++)
                    {
                        YunPanAccount item2 = tmp.get(i);
                        dialogItems.add(new SelectItem(item2, item2.getUserName(), item2.isPrimaryAccount()));
                    }
                    // The dialog, its adapter and its listeners are built only on the first tap;
                    // later taps skip this block and only swap the dialog's contents.
                    if (accountDialog == null)
                    {
                        YunPanAccountDialog dialog = new YunPanAccountDialog(r0());
                        LinkedList dialogData = dialog.items = new LinkedList<>();
                        SparseArray holderClasses = new SparseArray<>();
                        holderClasses.put(0, ItemSelectDialog$DialogItemSelectViewHolder.class);
                        // The adapter is built over dialogData, the same list object stored in
                        // dialog.items, and reports clicks to the dialog.
                        ItemSelectAdapter dialogAdapter = new ItemSelectAdapter(dialog.getContext(), dialog, dialogData, holderClasses, new DialogItemClickListener(dialog));
                        dialogAdapter.clickHelper.listener = dialog;
                        dialog.adapter = dialogAdapter;
                        accountDialog = dialog;
                        ClickHandler addAccountListener = new ClickHandler(2, this);
                        // 对话框已创建时直接设置点击事件，否则等创建后再设置
                        if (dialog.created)
                        {
                            View addAccountView = dialog.findViewById(com.melsabex.android.app.aifm.R.id.id_dialog_add_account_tv);
                            if (addAccountView != null)
                            {
                                addAccountView.setOnClickListener(addAccountListener);
                            }
                        }
                        else
                        {
                            dialog.pendingClickListeners.put(com.melsabex.android.app.aifm.R.id.id_dialog_add_account_tv, addAccountListener);
                        }
                        accountDialog.onSelectListener = new IndexedHandler(12, this);
                    }
                    // The title is stored on the dialog and is also written to titleView when that
                    // view already exists, so it is shown whether or not the dialog's views have
                    // been created.
                    accountDialog.title = "云盘账户";
                    TextView titleView = accountDialog.titleView;
                    if (titleView != null)
                    {
                        titleView.setText("云盘账户");
                    }
                    // Takes the first SelectItem flagged selected. If no item is flagged,
                    // selectedItem keeps the value it had from an earlier tap.
                    for (SelectItem dialogItem : dialogItems)
                    {
                        if (dialogItem.isSelected())
                        {
                            accountDialog.selectedItem = dialogItem;
                            break;
                        }
                    }
                    // Refills, in place, the list object the adapter was constructed with, then
                    // notifies the adapter before the dialog is shown.
                    LinkedList dialogList = accountDialog.items;
                    dialogList.clear();
                    dialogList.addAll(dialogItems);
                    accountDialog.adapter.notifyDataChanged();
                    accountDialog.show();
                }
                else
                {
                    // 增加云盘账户
                    YunPanAddActivity.start();
                }
                return true;
            }
            // 云盘空间
            case 2:
                // The storage item has no tap action; its summary changes only through quota
                // results.
                break;

            // 任务管理
            case 3:
            {
                UiUtils.startFragment(null, TaskManagerFragment.class, null);
                break;
            }

            // 当前版本
            case 4:
            {
                UpdateManager.getInstance().checkUpdate(true);
                break;
            }

            // 我要好评
            case 5:
            {
                // 跳转到应用市场对本应用进行评价
                Context context = i();
                // Holds the first line of the property output. It becomes null on an IO error or
                // when the output is empty, and TextUtils.isEmpty treats both null and "" as
                // empty.
                String brand = "";
                // 通过系统属性判断是否为华为EMUI系统
                BufferedReader localBufferedReader = null;
                try
                {
                    // Reads a vendor build property through getprop. Any non-empty value steers
                    // the rating intent toward that vendor's own market package.
                    Process p = Runtime.getRuntime().exec("getprop ro.build.version.emui");
                    localBufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                    brand = localBufferedReader.readLine();
                }
                catch(IOException ex)
                {
                    brand = null;
                }
                finally
                {
                    // Errors while closing are ignored, so the tap still goes on to build the
                    // market intent.
                    if(localBufferedReader != null) { try { localBufferedReader.close(); } catch (IOException e2) {} }
                }
                IndexedHandler marketInfo = null;
                if(!TextUtils.isEmpty(brand))
                {
                    // value holds the vendor market package name. It is applied below only if that
                    // package has activities.
                    marketInfo = new IndexedHandler(18, "com.huawei.appmarket");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StringBuilder sb_uri = new StringBuilder();
                sb_uri.append("market://details?id=");
                String pkName = null;
                try {
                    pkName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                sb_uri.append(pkName);
                intent.setData(Uri.parse(sb_uri.toString()));
                if (marketInfo != null)
                {
                    // The intent is restricted to the vendor market only when a query for that
                    // package returns at least one activity. Otherwise any handler of the market
                    // link may take it.
                    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(new Intent().setPackage((String) marketInfo.value), 32);
                    if (list != null && list.size() >= 1)
                    {
                        intent.setPackage((String) marketInfo.value);
                    }
                }

                // Final check that some activity resolves the intent. Without one, startActivity
                // would throw ActivityNotFoundException, so a toast is shown instead.
                if (context.getPackageManager().queryIntentActivities(intent, 1).size() > 0)
                {
                    context.startActivity(intent);
                }
                else
                {
                    UiUtils.showToast(context, 0, "当前设备没有安装应用商店APP～");
                }
                break;
            }

            // 我要吐槽
            case 6:
            {
                // onDialogResult handles the tag "feedback" with result 0 opening the chat link
                // and result 1 the mail chooser, which is the same order as these labels.
                String[] s = new String[] { "在线QQ反馈", "邮件反馈" };
                com.bumptech.glide.d_2.S(s, this, null, "feedback");
                break;
            }

            // 用户协议
            case 7:
            {
                // The agreement URL comes from UrlConfig, and the page title comes from a string
                // resource.
                WebActivity.start(UrlConfig.getUserAgreementUrl(), E(com.melsabex.android.app.aifm.R.string.settings_user_agreement));
                break;
            }

            // 隐私协议
            case 8:
            {
                WebActivity.start(UrlConfig.getPrivacyPolicyUrl(), E(com.melsabex.android.app.aifm.R.string.settings_privacy_policy));
                break;
            }

            // 关于我们
            case 9:
            {
                UiUtils.startFragment(null, AboutFragment.class, null);
                break;
            }

            default:
            {
                return false;
            }
        }
        return false;
    }

    @Override
    public final void initRecyclerView(TRecyclerView rv)
    {
        Context context = i();

        // Items are laid out in a grid of three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rv.setLayoutManager(gridLayoutManager);
        rv.Y(DEFAULT_VALUE);
    }

    @Override
    public final void loadData(DataComparator dataComparator)
    {
        LinkedList<ItemData> items = new LinkedList<>();

        // Clearing first is what keeps repeated loads from appending the same groups twice.
        this.liveData.groups.clear();

        // 云盘组
        {
            FunctionGroup cloudGroup = new FunctionGroup("云盘", 1);
            cloudGroup.index = 0;
            // The first FunctionEntry argument is the id that onItemClick and findItemById match
            // on.
            FunctionEntry yunPanItem = new FunctionEntry(1, 3, 2, "云盘账户");
            yunPanItem.backgroundRes = com.melsabex.android.app.aifm.R.drawable.bg_list_item_top_selector;
            yunPanItem.iconRes = com.melsabex.android.app.aifm.R.drawable.ic_mine_normal;
            yunPanItem.showDivider = true;
            cloudGroup.addItem(yunPanItem);

            yunPanItem = new FunctionEntry(2, 3, 2, "云盘空间");
            yunPanItem.backgroundRes = com.melsabex.android.app.aifm.R.drawable.bg_list_item_middle_selector;
            // No arrow is shown, which matches the storage item's empty case in onItemClick.
            yunPanItem.showArrow = false;
            yunPanItem.iconRes = com.melsabex.android.app.aifm.R.drawable.ic_stroage;
            yunPanItem.showDivider = true;
            cloudGroup.addItem(yunPanItem);

            yunPanItem = new FunctionEntry(3, 3, 2, "任务管理");
            yunPanItem.backgroundRes = com.melsabex.android.app.aifm.R.drawable.bg_list_item_middle_selector;
            yunPanItem.iconRes = com.melsabex.android.app.aifm.R.drawable.ic_task_manager;
            yunPanItem.showDivider = false;
            cloudGroup.addItem(yunPanItem);

            // 添加组
            this.liveData.addGroup(cloudGroup);
        }

        // 应用组
        {
            FunctionGroup group = new FunctionGroup("应用", 2);
            group.index = 1;
            FunctionEntry item = new FunctionEntry(4, 3, 2, "当前版本");
            item.backgroundRes = com.melsabex.android.app.aifm.R.drawable.bg_list_item_top_selector;
            item.iconRes = com.melsabex.android.app.aifm.R.drawable.ic_version;
            item.showDivider = true;
            group.addItem(item);

            item = new FunctionEntry(5, 3, 2, "我要好评");
            item.backgroundRes = com.melsabex.android.app.aifm.R.drawable.bg_list_item_middle_selector;
            item.iconRes = com.melsabex.android.app.aifm.R.drawable.ic_praise;
            item.showDivider = true;
            group.addItem(item);

            item = new FunctionEntry(6, 3, 2, "我要吐槽");
            item.backgroundRes = com.melsabex.android.app.aifm.R.drawable.bg_list_item_middle_selector;
            item.iconRes = com.melsabex.android.app.aifm.R.drawable.ic_feedback;
            item.showDivider = true;
            group.addItem(item);

            // Id 8 is added before id 7, so the privacy item appears above the user agreement item
            // even though their ids run the other way.
            item = new FunctionEntry(8, 3, 2, "隐私协议");
            item.backgroundRes = com.melsabex.android.app.aifm.R.drawable.bg_list_item_middle_selector;
            item.iconRes = com.melsabex.android.app.aifm.R.drawable.ic_privacy;
            item.showDivider = true;
            group.addItem(item);

            item = new FunctionEntry(7, 3, 2, "用户协议");
            item.backgroundRes = com.melsabex.android.app.aifm.R.drawable.bg_list_item_middle_selector;
            item.iconRes = com.melsabex.android.app.aifm.R.drawable.ic_user_protocol;
            item.showDivider = true;
            group.addItem(item);

            item = new FunctionEntry(9, 3, 2, "关于我们");
            // The last row gets the bottom selector and leaves showDivider at its default, unlike
            // the rows above it.
            item.backgroundRes = com.melsabex.android.app.aifm.R.drawable.bg_list_item_bottom_selector;
            item.iconRes = com.melsabex.android.app.aifm.R.drawable.ic_about_thin;
            group.addItem(item);

            this.liveData.addGroup(group);
        }

        // These are the same item objects the groups hold. Summaries are set on them below, before
        // setData passes them to the list.
        items.addAll(this.liveData.getItems());

        FunctionItem item;

        item = findItemById(items, 1);
        FunctionItem quitaItem = findItemById(items, 2);
        {
            YunPanAccount primaryYunpanAccount = YunPanAccountManager.getInstance((App) AppContext.context).getPrimaryAccount();
            // With no primary account, the storage item keeps the summary it was created with and
            // no quota request is sent.
            if (primaryYunpanAccount == null)
            {
                // 还没绑定任何最云盘账户
                item.setSummary("点击添加云盘账户");
            }
            else
            {
                // 已经绑定最云盘账户
                item.setSummary(primaryYunpanAccount.getNickName());
                // The account is kept as a tag so that refreshPrimaryAccount can tell later
                // whether the primary account has changed.
                item.setTag("primary_account", primaryYunpanAccount);

                // 获取云盘空间信息
                quitaItem.setSummary("获取中...");
                {
                    // Sends a quota request with module "yun_pan", code 1073 and the primary
                    // account as the only parameter, bypassing the cache. onTaskResult matches the
                    // same module and code.
                    TaskLoader loader = TaskLoader.getInstance();
                    TaskRequest requestObj = TaskRequest.obtain();
                    requestObj.module = "yun_pan";
                    requestObj.requestCode = 1073;
                    requestObj.params = new Object[]{primaryYunpanAccount};
                    // 不使用缓存
                    requestObj.ignoreCache = true;
                    loader.execute(requestObj);
                }
            }
        }

        item = findItemById(items, 4);
        if (item != null)
        {
            UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
            String versionName = "";
            // When a newer version is pending, the summary reads installed->new, for example "1.0"
            // and "1.2" give "1.0->1.2". Otherwise it shows just the installed version name. If
            // the package lookup fails, versionName stays "".
            if (info != null && info.hasNewVersion)
            {
                Context context = AppContext.context;
                PackageManager packageManager = context.getPackageManager();
                try {
                    versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                item.setSummary(String.format("%1s->%2s", versionName, UpdateManager.getInstance().getUpdateInfo().versionName));
            }
            else
            {
                Context context = AppContext.context;
                PackageManager packageManager = context.getPackageManager();
                try {
                    versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                item.setSummary(versionName);
            }
        }

        // The comparator is handed to setData together with the built items.
        setData(items, dataComparator);
    }

    /**
     * Linear search that returns the first item with the given id, or null if none matches. Every
     * element is cast to FunctionItem, so the list must hold only that type.
     */
    public static FunctionItem findItemById(List<? extends ItemData> list, int id)
    {
        for (ItemData item : list)
        {
            if (((FunctionItem) item).getId() == id)
            {
                return (FunctionItem) item;
            }
        }
        return null;
    }

    @Override
    public final void J(Bundle savedInstanceState)
    {
        // 注册消息事件
        App app = (App) AppContext.context;
        // Paired with removeListener in M; while registered, the manager's events reach
        // onAccountEvent.
        YunPanAccountManager.getInstance(app).addListener(this);
        super.J(savedInstanceState);
    }

    @Override
    public final void M()
    {
        // 注销消息事件
        App app = (App) AppContext.context;
        YunPanAccountManager.getInstance(app).removeListener(this);
        super.M();
    }

    /**
     * 云盘账户发生变化的回调
     *
     * @param type       回调类型
     * @param tag        额外数据
     * @param result     结果
     * @param resultDesc 描述
     * @param params     额外参数
     */
    @Override
    public final void onAccountEvent(int type, String tag, int result, String resultDesc, Object params)
    {
        // Only event type 2 with result 1 triggers a refresh; every other combination is ignored.
        if (2 == type)
        {
            if (1 == result)
            {
                // 主账户发生变化
                refreshPrimaryAccount();
            }
        }
    }

    public final void refreshPrimaryAccount()
    {
        FunctionItem item;
        // Searches dataList, the items from the last setData, so it finds nothing before a load
        // has run. adapter.updateItem redraws only the two rows it changes.
        item = findItemById(dataList, 1);
        FunctionItem quitaItem = findItemById(dataList, 2);
        {
            YunPanAccount primaryYunpanAccount = YunPanAccountManager.getInstance((App) AppContext.context).getPrimaryAccount();
            if (item != null && primaryYunpanAccount != null)
            {
                // Compares against the account tagged at the last update. The same account causes
                // no redraw and no new quota request.
                if (!primaryYunpanAccount.equals(item.tags.get("primary_account")))
                {
                    // 已经绑定最云盘账户
                    item.setSummary(primaryYunpanAccount.getNickName());
                    item.setTag("primary_account", primaryYunpanAccount);

                    // 获取云盘空间信息
                    quitaItem.setSummary("获取中...");
                    adapter.updateItem(quitaItem);
                    adapter.updateItem(item);
                    {
                        TaskLoader loader = TaskLoader.getInstance();
                        TaskRequest requestObj = TaskRequest.obtain();
                        requestObj.module = "yun_pan";
                        requestObj.requestCode = 1073;
                        requestObj.params = new Object[]{primaryYunpanAccount};
                        // 不使用缓存
                        requestObj.ignoreCache = true;
                        loader.execute(requestObj);
                    }
                }
            }
        }
    }

    /**
     * 请求回调
     *
     * @param task 返回的数据
     * @return 是否不在分发
     */
    @Override
    public final boolean onTaskResult(TaskResult task)
    {
        // Stays false on every path, so by the documented contract the result keeps being
        // dispatched to other listeners.
        boolean result = false;
        if ("yun_pan".equals(task.module))
        {
            if (1073 == task.requestCode)
            {
                // getData may return null here; that case, like a nonzero resultCode, sets the
                // summary to "获取失败".
                IYunPanResponseQuota res = (IYunPanResponseQuota) task.getData(IYunPanResponseQuota.class);
                // 获取云盘空间信息
                FunctionItem quitaItem = findItemById(dataList, 2);
                // The percentage uses integer division that truncates. For example, used 1 and
                // total 3 give 100/3 = 33, shown as "已使用33%", followed by a line break and the
                // free and total sizes formatted by UiUtils.formatSize.
                quitaItem.setSummary(task.resultCode == 0 && res != null ? String.format(Locale.getDefault(), "已使用%1$d%%\n%2$s可用/%3$s",
                    (res.getUsedCapacity() * 100L) / res.getTotalCapacity(), UiUtils.formatSize(res.getTotalCapacity() - res.getUsedCapacity()),
                    UiUtils.formatSize(res.getTotalCapacity())) : "获取失败");
                adapter.updateItem(quitaItem);
            }
        }
        return result;
    }

    @Override
    public final void onDialogResult(int result, String tag, Object params)
    {
        if ("feedback".equals(tag))
        {
            if (0 == result)
            {
                // 打开QQ在线反馈
                try
                {
                    // Deep link into the chat app. If no activity handles the scheme, launching it
                    // throws, and the catch shows a toast.
                    String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                    String url = qqUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction("android.intent.action.VIEW");
                    k0(intent);
                }
                catch (Exception e)
                {
                    UiUtils.showToast(i(), 0, "打开QQ失败，可能原因：没有安装手机QQ软件~");
                }
            }
            else if (1 == result)
            {
                try
                {
                    // 邮件反馈
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // Prefills the recipient, subject and body. The chooser lets the user pick a
                    // mail client, and a failure to launch lands in the catch below.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "吐槽/意见反馈");
                    intent.putExtra(Intent.EXTRA_TEXT, "我想说：");
                    intent.setType("text/plain");
                    k0(Intent.createChooser(intent, "请选择电子邮件客户端"));
                }
                catch (Exception e)
                {
                    UiUtils.showToast(i(), 0, "跳转邮箱失败，可能原因：没有安装电子邮件客户端~");
                }
            }
        }
    }
}
