/*
 * Serves several unrelated roles in one class, chosen by kind, each working on the object held in
 * target. The roles are: holder of the application Context (kind 0), a result callback that
 * reloads the local file explorer, a video completion handler, an update-flow step that looks for
 * an APK already on disk, the action listener for file items, a MediaCodec input adapter, a
 * ContentInfo wrapper (kind 3), a string joiner (kind 14) and a route set. Methods that use target
 * cast it to the type their role needs, so calling one on an instance of another kind fails with a
 * ClassCastException.
 */
package app.base;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContentInfo;

import app.localfiles.YunPanCallback;

import app.core.BaseApplication;

import com.google.android.exoplayer2.decoder.CryptoInfo;
import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.ui.fragments.LocalStorageExplorerFragment;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;

import app.update.AppUpdater;
import app.update.Triple;
import app.exception.UpdateException;
import app.model.UpdateInfo;

import app.resource.ResourceItem;

import app.dialog.CustomAlertDialog;
import app.dialog.DialogHelper;
import app.dialog.EditItem;

import app.share.ShareManager;
import app.share.ShareParams;

import app.util.CommonUtils;

import app.digest.DensityUtils;

import filetype.FileTypes;

import app.flow.Continuation;
import app.flow.Listener;

import ui.mediacontrol.MediaControllerContract;
import ui.mediacontrol.MediaControllerOverlay;

import player.OnCompletionListener;
import player.VideoPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;

import popup.ItemActionListener;

import util.function.ResultCallback;

public class BusProvider implements ResultCallback, ItemActionListener, Listener, OnCompletionListener {
    public static volatile BusProvider instance;

    // Selects which role this instance plays and how target is interpreted.
    public int kind;
    public Object target;

    /**
     * Kinds 1, 10 and 15 start with an empty ArrayDeque, ArrayList and LinkedHashSet in target.
     * Any other kind leaves target null until something assigns it.
     */
    public BusProvider(int i) {
        this.kind = i;
        if (i != 1) {
            if (i != 10) {
                if (i != 15) {
                    return;
                }
                this.target = new LinkedHashSet();
                return;
            }
            this.target = new ArrayList();
            return;
        }
        this.target = new ArrayDeque();
    }

    /**
     * Double-checked locking. The volatile field makes sure other threads never see a half-built
     * instance. The singleton uses kind 0; its target, the supporter, is the application, set by
     * BaseApplication.onCreate, and getSupporter() throws until then.
     */
    public static BusProvider getInstance() {
        if (instance == null) {
            synchronized (BusProvider.class) {
                if (instance == null) {
                    instance = new BusProvider(0);
                }
            }
        }
        return instance;
    }

    /**
     * Kind 11 reports an upload-status failure while holding the AccountManager lock. Every other
     * kind treats the result as a Boolean and reloads the current path only when it is true.
     */
    @Override
    public final void onResult(Object obj) {
        switch (kind) {
            case 11:
                Throwable th = (Throwable) obj;
                AccountManager yunPanManager = (AccountManager) target;
                HashMap hashMap = AccountManager.DEFAULT_HEADERS;
                synchronized (yunPanManager) {
                    yunPanManager.notifyUploadStatus(2, null, -1, "add account to db failed", null);
                }
                return;
            default:
                Boolean bool = (Boolean) obj;
                ((LocalStorageExplorerFragment) target).dismissLoadingDialog();
                // The loading dialog is closed whatever the outcome. On true, a kind-12
                // CallbackConsumer lists the fragment's current folder again by dispatching a
                // file_explorer task.
                if (bool.booleanValue()) {
                    LocalStorageExplorerFragment fragment = (LocalStorageExplorerFragment) target;
                    new CallbackConsumer(12, fragment).accept(bool);
                }
                return;
        }
    }

    /**
     * Marks the view's current and target states as 5 and unlocks and shows the controller when
     * one is attached. The view's own outer listener, if set, is then told, with the view's player
     * rather than the one passed in.
     */
    @Override
    public final void onCompletion(VideoPlayer mp) {
        DVideoView dVideoView = (DVideoView) target;
        dVideoView.currentState = 5;
        dVideoView.targetState = 5;
        MediaControllerContract mediaControllerContract = dVideoView.mediaController;
        if (mediaControllerContract != null) {
            ((MediaControllerOverlay) mediaControllerContract).setLocked(false);
            ((MediaControllerOverlay) ((DVideoView) target).mediaController).show(0, false);
        }
        DVideoView dVideoView2 = (DVideoView) target;
        OnCompletionListener listener = dVideoView2.outCompletionListener;
        if (listener != null) {
            VideoPlayer player = dVideoView2.player;
            listener.onCompletion(player);
        }
    }

    /**
     * Takes the recorded apkPath if that file exists, otherwise the first accepted .apk in the
     * download directory. Finding a file saves its path into the UpdateInfo and ends the flow
     * early by throwing UpdateException with code 4 and the file. Finding none passes the triple
     * on unchanged.
     */
    @Override
    public final Object transform(Object obj, Continuation continuation) {
        // The triple carries three things: first is passed into every UpdateException, second
        // is the UpdateInfo, and third is a cancel flag that stops the flow with code 8.
        Triple triple = (Triple) obj;
        if ((Boolean) triple.third) {
            throw new UpdateException(8, triple, "更新被取消", (Boolean) triple.first);
        }
        UpdateInfo updateInfo = (UpdateInfo) triple.second;
        // An empty or null apkPath leaves file null, which sends the code to the directory search.
        boolean empty = TextUtils.isEmpty(updateInfo.apkPath);
        File match = null;
        File file;
        if (!empty) {
            file = new File(updateInfo.apkPath);
        } else {
            file = null;
        }
        if (file == null || !file.exists()) {
            AppUpdater updater = (AppUpdater) target;
            Context context = updater.context;
            File dir = updater.getDownloadDir();
            // A missing directory, a plain file, or an empty or unreadable listing (listFiles
            // returns null) leaves match null.
            if (dir.exists() && dir.isDirectory()) {
                File[] listFiles = dir.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File candidate : listFiles) {
                        String packageName = BaseApplication.instance.getPackageName();
                        String versionName = updateInfo.versionName;
                        boolean forceVerify = updater.getConfig().forceVerify;
                        String lowerCase = candidate.getName().toLowerCase();
                        if (lowerCase.endsWith(".apk")) {
                            // The expected name update_<package>_<version>.apk is accepted by name
                            // alone unless forceVerify is set. Every other .apk, and that name
                            // under forceVerify, must parse as an archive whose package equals
                            // ours ignoring case and whose versionName equals the wanted one.
                            // Example: package p, version 2.1: update_p_2.1.apk is taken at once,
                            // while other.apk is taken only if its archive reports p and 2.1.
                            if (forceVerify || !lowerCase.equals("update_" + packageName + "_" + versionName + ".apk")) {
                                PackageInfo packageArchiveInfo = context.getPackageManager()
                                        .getPackageArchiveInfo(candidate.getAbsolutePath(), 65);
                                // Archives the package manager cannot parse are skipped.
                                if (packageArchiveInfo == null) {
                                    continue;
                                }
                                String archivePackageName = packageArchiveInfo.applicationInfo.packageName;
                                String archiveVersionName = packageArchiveInfo.versionName;
                                // An empty wanted versionName rejects every archive that needs
                                // verifying.
                                if (!packageName.equalsIgnoreCase(archivePackageName) || TextUtils.isEmpty(versionName)
                                        || !versionName.equals(archiveVersionName)) {
                                    continue;
                                }
                            }
                            // Files are tried in listing order, and the first accepted one ends
                            // the scan.
                            match = candidate;
                            break;
                        }
                    }
                }
            }
            // No accepted candidate makes file null, so the flow continues.
            file = match;
        }
        if (file != null && file.exists()) {
            updateInfo.apkPath = file.getAbsolutePath();
            throw new UpdateException(4, file, "找到本地匹配的文件，提前结束流程", (Boolean) triple.first);
        }
        // Returning the triple lets the next step of the flow receive it unchanged.
        return triple;
    }

    /**
     * Handles action codes on a ResourceItem: 1 shares it, 2 asks to confirm deleting the local
     * copy, 3 opens a rename dialog and 4 uploads it through AccountManager. Any other code does
     * nothing.
     */
    @Override
    public final void onItemAction(int i, Object obj) {
        ResourceItem resourceItem = (ResourceItem) obj;
        if (1 == i) {
            // Scoped-storage paths are shared through ShareManager as the item's content URI.
            // Other paths are shared through CommonUtils.shareFile by path. Both carry the MIME
            // type FileTypes derives from the path.
            if (CommonUtils.isScopedStoragePath(resourceItem.getResLocationPath())) {
                Context context = ((BaseFragment) target).requireContext();
                Uri resUri = resourceItem.getResUri();
                String type = FileTypes.getMimeType(resourceItem.getResLocationPath());
                ShareParams shareParams = new ShareParams();
                shareParams.type = 5;
                shareParams.title = "share";
                shareParams.data = resUri;
                shareParams.mimeType = type;
                ShareManager.getInstance(context).share(context, "local", shareParams);
            } else {
                CommonUtils.shareFile(((BaseFragment) target).requireContext(), resourceItem.getResLocationPath(),
                        FileTypes.getMimeType(resourceItem.getResLocationPath()));
            }
        } else if (2 == i) {
            BaseFragment fragment = (BaseFragment) target;
            CustomAlertDialog dialog = fragment.createSelectDialog(fragment.getString(R.string.dialog_title_notice_del_file),
                    String.format("您是否要永久删除文件【%1$s】（温馨提示，仅删除本地文件，不会删除云盘上的文件）?", resourceItem.getResName()),
                    new String[]{"取消", "删除"}, "delete_file", false);
            // The path travels with the dialog as an extra, so whoever handles the answer knows
            // which file to delete.
            dialog.setExtra("path", resourceItem.getResLocationPath());
            dialog.show();
        } else if (3 == i) {
            BaseFragment fragment2 = (BaseFragment) target;
            fragment2.getClass();
            ArrayList arrayList = new ArrayList();
            arrayList.add(new EditItem(resourceItem.getResName()));
            // One edit field is prefilled with the current name, and the fragment receives the
            // button answer.
            CustomAlertDialog q = DialogHelper.createEditDialog(fragment2.requireActivity(), arrayList, new String[]{"修改", "取消"}, fragment2);
            int defaultIndex = App.DEFAULT_INDEX;
            // The dialog is the screen width less 100. For example, a width of 1080 gives 980.
            q.setWidth(DensityUtils.getScreenSize((App) BaseApplication.instance).width - 100);
            q.params.showSoftInput = true;
            // The item rides along as an extra, so the answer handler knows what to rename.
            q.setExtra("KEY_FILE_ITEM", resourceItem);
            // The fragment tells the rename answer by this tag.
            q.setTag("modify_file_name");
            q.getWindow().getAttributes().softInputMode = 5;
            q.show();
        } else if (4 == i) {
            int defaultIndex = App.DEFAULT_INDEX;
            // The upload reports back through a kind-4 YunPanCallback that holds this instance.
            AccountManager.getInstance((App) BaseApplication.instance).uploadResource(resourceItem, new YunPanCallback(4, this));
        }
    }

    /**
     * Expects the Set of kind 15 and is synchronized on this instance. Removing a route that is
     * absent changes nothing.
     */
    public final synchronized void removeItem(okhttp3.Route route) {
        ((Set) target).remove(route);
    }

    /**
     * Goes through getSupporter, so it throws until target holds a Context. It also throws when
     * that Context's getApplicationContext returns null.
     */
    public final Context getAppContext() {
        Context applicationContext = getSupporter().getApplicationContext();
        if (applicationContext != null) {
            return applicationContext;
        }
        throw new IllegalArgumentException("getApplicationContext() can't return null");
    }

    /**
     * target must be a Context; a null target throws with the setup hint.
     */
    public final Context getSupporter() {
        Object obj = this.target;
        if (((Context) obj) != null) {
            return (Context) obj;
        }
        throw new IllegalArgumentException("You must called setMVCSupporter(IMVCSupporter aSupporter) first!");
    }

    public final void checkProcess() {
        ActivityManager activityManager = (ActivityManager) getAppContext().getSystemService("activity");
        ApplicationInfo applicationInfo = getAppContext().getApplicationInfo();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (int i = 0; i < runningAppProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.get(i);
            if (android.os.Process.myPid() == runningAppProcessInfo.pid) {
                runningAppProcessInfo.processName.equals(applicationInfo.processName);
                break;
            }
        }
        getSupporter().getClass();
    }

    /**
     * Stores target as given, without the collections the one-argument constructor creates.
     */
    public BusProvider(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Queues an encrypted input buffer at offset 0, converting the CryptoInfo to the framework
     * form MediaCodec expects.
     */
    public final void a(int index, CryptoInfo cryptoInfo, long presentationTimeUs, int flags) {
        ((MediaCodec) target).queueSecureInputBuffer(index, 0, cryptoInfo.getFrameworkCryptoInfo(), presentationTimeUs, flags);
    }

    public final void c(Bundle bundle) {
        ((MediaCodec) target).setParameters(bundle);
    }

    /**
     * Queues size bytes of plain input starting at offset 0 of the buffer.
     */
    public final void d(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) target).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    /**
     * ContentInfo role (kind 3): returns the wrapped content's clip.
     */
    public final ClipData e() {
        return ((ContentInfo) target).getClip();
    }

    public final void f() {
    }

    public final void flush() {
    }

    public final int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    public final ContentInfo h() {
        return (ContentInfo) target;
    }

    public final int k() {
        return ((ContentInfo) target).getSource();
    }

    /**
     * Writes the items into sb with the String target (kind 14) between them. For example, a, b, c
     * joined by ", " give "a, b, c", and an empty iterator adds nothing. A null item throws
     * NullPointerException, and items that are not CharSequence use toString.
     */
    public final void appendJoined(StringBuilder sb, Iterator it) {
        try {
            if (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                CharSequence part = next instanceof CharSequence ? (CharSequence) next : next.toString();
                while (true) {
                    ((Appendable) sb).append(part);
                    if (!it.hasNext()) {
                        return;
                    }
                    ((Appendable) sb).append((CharSequence) (String) target);
                    Object next2 = it.next();
                    Objects.requireNonNull(next2);
                    part = next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString();
                }
            }
        } catch (IOException e) {
            // StringBuilder does not throw IOException, but Appendable declares it, so the catch
            // only turns that case into an error.
            throw new AssertionError(e);
        }
    }

    public final void shutdown() {
    }

    public final void start() {
    }

    /**
     * Kind 3 prints the wrapped ContentInfo inside ContentInfoCompat{...}. Other kinds use the
     * default Object form.
     */
    @Override
    public final String toString() {
        switch (kind) {
            case 3:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * The getClass call throws NullPointerException for a null ContentInfo, so a null is rejected
     * here.
     */
    public BusProvider(ContentInfo contentInfo) {
        this.kind = 3;
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }

    /**
     * As with ContentInfo, getClass rejects a null text with NullPointerException.
     */
    public BusProvider(String text) {
        this.kind = 14;
        text.getClass();
        this.target = text;
    }
}
