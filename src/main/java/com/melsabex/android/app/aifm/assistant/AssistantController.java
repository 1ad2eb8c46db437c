/*
 * A single callback class whose behaviour is chosen by the constructor used: it fixes kind and the
 * type of target. Each interface method casts target to the type it needs:
 * StoragePermissionFragment for permission results, AppUpdater for transform,
 * LocalStorageExplorerFragment for item actions, Context for screen size, and a Map for resource
 * chains and the database registry. Calling a method on an instance built around another target
 * type fails with a ClassCastException. The kind-11 constructor builds the ConcurrentHashMap
 * database registry that App.getDatabase reads.
 */
package com.melsabex.android.app.aifm.assistant;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.dialog.CustomAlertDialog;
import app.dialog.DialogHelper;
import app.dialog.EditItem;


import app.localfiles.YunPanCallback;

import app.permission.PermissionItem;
import app.permission.PermissionManager;
import app.permission.ReflectiveAlertDialog;
import app.permission.StoragePermissionFragment;


import filetype.FileTypes;

import ca.DatabaseEntry;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.DatabaseMigration;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.entities.livedata.MapLiveData;
import com.melsabex.android.app.aifm.ui.fragments.LocalStorageExplorerFragment;

import app.update.AppUpdater;


import app.exception.UpdateException;

import app.resource.FileResource;
import app.resource.ResourceItem;

import app.flow.Continuation;
import app.flow.Listener;

import app.dialog.ButtonTextDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.dialog3.FolderInfoDialog;

import app.loader.ImagePoolConfig;




import popup.ItemActionListener;

import app.task.ActionAdapter;

import app.digest.DensityUtils;


import io.reactivex.functions.Consumer;

import app.core.BaseApplication;

import cache.ResourceHelper;

import app.util.CommonUtils;

import navigation.NavigationHelper;

/**
 * Multi-purpose callback whose behaviour depends on {@link #kind}.
 */
public final class AssistantController
        implements ItemActionListener, Consumer,
        ActivityResultCallback, Listener {
    
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed object.
     */
    public volatile static AssistantController instance;
    /**
     * Only toString branches on kind; every other method trusts target's type.
     */
    public int kind;
    public final Object target;
    
    public AssistantController() {
        this(11);
    }
    
    /**
     * Kind 11 builds the database registry; any other kind gets an empty HashMap target.
     */
    public AssistantController(int kind) {
        this.kind = kind;
        if (kind != 11) {
            this.target = new HashMap();
        }
        else {
            String dbName = "db_app";
            this.target = new ConcurrentHashMap();
            if (TextUtils.isEmpty("db_app")) {
                dbName = AppDatabase.class.getName();
            }
            // The map was just created, so the entry is absent and gets created with AppDatabase.
            // The else branch swaps in AppDatabase and drops any cached instance if a different
            // class was registered.
            DatabaseEntry tmp = (DatabaseEntry) ((ConcurrentHashMap) (this.target)).get(dbName);
            if (tmp == null) {
                tmp = new DatabaseEntry();
                tmp.databaseClass = AppDatabase.class;
                ((ConcurrentHashMap) (this.target)).put(dbName, tmp);
            }
            else {
                if (!tmp.databaseClass.getName().equals(AppDatabase.class.getName())) {
                    tmp.databaseClass = AppDatabase.class;
                    tmp.instance = null;
                }
            }
            // Appends seven migrations, with arguments 0 through 6, in this order to the "db_app"
            // entry's list, which getDatabase hands to Room.
            this.addMigration(new DatabaseMigration(0));
            this.addMigration(new DatabaseMigration(1));
            this.addMigration(new DatabaseMigration(2));
            this.addMigration(new DatabaseMigration(3));
            this.addMigration(new DatabaseMigration(4));
            this.addMigration(new DatabaseMigration(5));
            this.addMigration(new DatabaseMigration(6));
        }
    }
    
    /**
     * Stores kind and target exactly as given, with no type or null check.
     */
    public AssistantController(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    
    public AssistantController(Context context, GestureDetector.OnGestureListener listener) {
        this(context, listener, 0);
    }
    
    /**
     * Kind 4 wraps an ActionAdapter built from the context and gesture listener.
     */
    public AssistantController(Context context, GestureDetector.OnGestureListener listener, int flags) {
        this.kind = 4;
        this.target = new ActionAdapter(context, listener);
    }
    
    public AssistantController(Field field) {
        this.kind = 15;
        // Kind 15 requires a field; null throws NullPointerException before target is set.
        Objects.requireNonNull(field);
        this.target = field;
    }
    
    /**
     * Lazily creates a kind-0 instance, whose target is a HashMap, under a class lock so
     * concurrent first calls share it.
     */
    public static AssistantController getInstance() {
        if (instance == null) {
            synchronized (AssistantController.class) {
                if (instance == null)
                    instance = new AssistantController(0);
            }
        }
        return instance;
    }
    
    @Override
    public final void onActivityResult(Object grantItem) {
        Boolean isGranted = (Boolean) grantItem;
        StoragePermissionFragment fragment = (StoragePermissionFragment) (this.target);
        PermissionItem item = null;
        if (fragment.index >= 0 && fragment.index < fragment.permissions.size()) {
            item = (PermissionItem) fragment.permissions.get(fragment.index);
        }
        
        // grantState becomes 1 for granted and 2 for denied. For MANAGE_EXTERNAL_STORAGE on API 30
        // and up, the real state comes from Environment.isExternalStorageManager, so a false
        // callback result with the manager permission held still gives 1.
        if (item != null)
            item.grantState = ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(item.permission)
                              && Build.VERSION.SDK_INT >= 30 ? Environment.isExternalStorageManager() : isGranted) ? 1 : 2;
        
        // The sequence moves on unless a required permission was denied. When requestNext reports
        // nothing further to request, message 2 is posted to the fragment's handler after 100 ms.
        // An out-of-range index leaves item null and also just moves on.
        if (item == null || 2 != item.grantState || !item.required) {
            fragment.index++;
            if (!fragment.requestNext())
                fragment.handler.sendEmptyMessageDelayed(2, 100L);
        }
        else {
            FragmentActivity activity = fragment.getActivity();
            String group = item.group;
            String permission = item.permission;
            String desc = item.description;
            boolean shouldRationale = false;
            if (activity != null) {
                // A rationale is shown only on API 23 and up, when the system asks for one and a
                // description exists. POST_NOTIFICATIONS additionally needs
                // NavigationHelper.isSupported.
                shouldRationale = (NavigationHelper.isSupported() || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) && Build.VERSION.SDK_INT >= 23 && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !TextUtils.isEmpty(desc);
            }
            
            // The "rationale" dialog is its own click listener for the negative (-2) and positive
            // (-1) buttons. The "jump_setting" variant also stores the permission name in its
            // extras under "permission".
            if (shouldRationale) {
                ReflectiveAlertDialog dialog = fragment.ensureDialog();
                dialog.tag = "rationale";
                dialog.setTitle("请求授权说明");
                dialog.setMessage((String) PermissionManager.getInstance().method + "需要【" + group + "】权限,用于" + desc + "功能");
                dialog.setButton(-2, "残忍拒绝", dialog);
                dialog.setButton(-1, "授权", dialog);
                dialog.show();
            }
            else {
                ReflectiveAlertDialog dialog = fragment.ensureDialog();
                dialog.tag = "jump_setting";
                fragment.dialog.setTitle("请求授权说明");
                dialog.setMessage((String) PermissionManager.getInstance().method + "需要【" + group + "】权限，用于" + desc + "功能，本次授权需要您跳转到设置页面手动授予该权限。");
                dialog.setButton(-2, "残忍拒绝", dialog);
                dialog.setButton(-1, "去授权", dialog);
                dialog.extras.put("permission", permission);
                dialog.show();
            }
        }
    }
    
    @Override
    public final void accept(Object arg) {
        ((MapLiveData) LiveDataRegistry.getInstance().getLiveData(MapLiveData.class, "local"))
                .put((Integer) (((Map.Entry) (arg)).getKey()), (Integer) (((Map.Entry) (arg)).getValue()));
    }
    
    /**
     * Appends to the "db_app" entry's migration list, creating the entry if absent; target must be
     * the kind-11 ConcurrentHashMap. Duplicates are not checked, and call order becomes list
     * order.
     */
    public final void addMigration(DatabaseMigration migration) {
        if (TextUtils.isEmpty("db_app")) {
            return;
        }
        DatabaseEntry tmp = (DatabaseEntry) ((ConcurrentHashMap) (this.target)).get("db_app");
        if (tmp == null) {
            tmp = new DatabaseEntry();
            ((ConcurrentHashMap) (this.target)).put("db_app", tmp);
        }
        tmp.migrations.add(migration);
    }
    
    /**
     * Buckets the current configuration's dp sizes into 2 to 5. Any width or smallest width over
     * 600 gives 5; the 960/720 clauses only matter through that width test. A width under 500
     * gives 3 from 360 up, otherwise 2. Examples: a 411x891 phone gives 3, a 320-wide screen gives
     * 2, 540x960 gives 4, and 490x900 fails the height test and gives 4.
     */
    public final int getScreenSizeClass() {
        Configuration configuration = ((Context) (this.target)).getResources().getConfiguration();
        int widthDp = configuration.screenWidthDp;
        int heightDp = configuration.screenHeightDp;
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        if (smallestScreenWidthDp > 600 || widthDp > 600 || ((widthDp > 960 && heightDp > 720) || (widthDp > 720 && heightDp > 960))) {
            return 5;
        }
        if (widthDp < 500 && ((widthDp <= 640 || heightDp <= 480) && (widthDp <= 480 || heightDp <= 640))) {
            if (widthDp >= 360) {
                return 3;
            }
            return 2;
        }
        return 4;
    }
    
    /**
     * Keeps one singly linked ResourceItem chain per path, with the head in the map. For chain
     * A→B, adding C walks to B and sets B.next to C. Adding B again finds it as A's next and
     * returns, and adding A itself does nothing.
     */
    public final void addToChain(String path, ResourceItem target) {
        ResourceItem candidate = (ResourceItem) ((Map) (this.target)).get(path);
        if (candidate == null) {
            ((Map) (this.target)).put(path, target);
        }
        else {
            if (candidate != target) {
                while (candidate.getNext() != null) {
                    if (candidate.getNext() == target) {
                        return;
                    }
                    candidate = candidate.getNext();
                }
                candidate.setNext(target);
            }
        }
    }
    
    @Override
    public final Object transform(Object result, Continuation continuation) {
        ImagePoolConfig mUpdateChecker;
        Boolean state = (Boolean) result;
        
        //step1 判断updateChecker是否是null
        mUpdateChecker = ((AppUpdater) target).getState().updateChecker;
        if (mUpdateChecker == null) {
            String.format("'mUpdateChecker' CAN NOT BE empty but result is mUpdateChecker[%1$s]", mUpdateChecker == null ? "null" : mUpdateChecker.toString());
            throw new UpdateException(9, null, "必要参数缺失", (Object) (state));
        }
        
        if (2 == (((AppUpdater) (this.target)).statusCodes[0] & 2)) {
            throw new UpdateException((int) 1, null, "正在检查更新", (Object) (state));
        }
        ((AppUpdater) (this.target)).statusCodes[0] = 18;
        
        // When state is true, a non-cancellable progress dialog is shown on the current activity,
        // or on the updater's context when there is none. A null dialog is rejected with
        // IllegalArgumentException. state is returned unchanged.
        if (state) {
            ResourceHelper helper = ((AppUpdater) (this.target)).getState().dialogHelper;
            AppUpdater updater = (AppUpdater) (this.target);
            Context activity = updater.getCurrentActivity();
            Context context = activity == null ? updater.context : activity;
            ButtonTextDialog alertDialog = helper.getDialog(context);
            if (alertDialog != null) {
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.setMessage("正在检查更新...");
                alertDialog.show();
            }
            else {
                throw new IllegalArgumentException("The context pass to dialog should be activity context");
            }
        }
        
        return (Boolean) (state);
    }
    
    @Override
    public final void onItemAction(int args, Object arguments) {
        Dialog dialog;
        FileResource item = (FileResource) arguments;
        if (1 == args) {
            CommonUtils.shareFile(((LocalStorageExplorerFragment) (this.target)).requireContext(), item.file.getAbsolutePath(), FileTypes.getMimeType(item.file.getAbsolutePath()));
            return;
        }
        if (2 == args) {
            LocalStorageExplorerFragment fragment = (LocalStorageExplorerFragment) (this.target);
            String title = fragment.getString(R.string.dialog_title_notice_del_file);
            String content = String.format("您是否要永久删除文件【%1$s】?", item.name);
            String[] items = new String[]{"取消", "删除"};
            String key = "delete_file";
            CustomAlertDialog localDialog = fragment.createSelectDialog(title, content, items, key, false);
            dialog = localDialog;
            // The absolute path is stored on the dialog so the delete confirmation knows which
            // file to remove.
            localDialog.setExtra("path", item.file.getAbsolutePath());
        } else if (3 == args) {
            LocalStorageExplorerFragment fragment = (LocalStorageExplorerFragment) (this.target);
            List actions = new ArrayList();
            actions.add(new EditItem(item.name));
            CustomAlertDialog dialo = DialogHelper.createEditDialog(fragment.getHostActivity(), actions, new String[]{"修改", "取消"}, fragment);
            // The dialog is made 100 narrower than the screen width DensityUtils reports.
            dialo.setWidth(DensityUtils.getScreenSize((App) BaseApplication.instance).width - 100);
            dialo.params.showSoftInput = true;
            dialo.setExtra("KEY_FILE_ITEM", item);
            // The fragment tells the rename answer by this tag.
            dialo.setTag("modify_file_name");
            // 5 is WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard
            // opens together with the rename field.
            dialo.getWindow().getAttributes().softInputMode = 5;
            dialo.show();
            return;
        } else if (4 == args) {
            AccountManager.getInstance((App) BaseApplication.instance).uploadResource(item, new YunPanCallback(3, this));
            return;
        } else if (5 == args) {
            LocalStorageExplorerFragment fragment = (LocalStorageExplorerFragment) (this.target);
            dialog = new FolderInfoDialog(fragment.getHostActivity(), item);
        } else {
            return;
        }
        dialog.show();
    }
    
    @Override
    public final String toString() {
        switch (this.kind) {
            case 10:
                return super.toString() + "{fragment=" + (com.bumptech.glide.manager.SupportRequestManagerFragment) this.target + "}";
            case 15:
                return ((Field) this.target).toString();
            default:
                return super.toString();
        }
    }
    
}
