/*
 * Implements several unrelated callback interfaces in one class. The constructor used and the kind
 * value decide what target holds, and so which methods can run. Each method casts target to the
 * one type it needs: a permission fragment, an account manager, an update checker, a cloud file
 * home fragment, a Glide ArrayPool, a Map or a GestureDetector. Calling a method on an adapter
 * built for another target throws ClassCastException. The shared instance from getInstance holds a
 * HashMap that register fills with loaders by tag, and that dispatchTask reads back by request key
 * before it hands a filled pooled message to the task manager.
 */
package app.task;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;


import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.YunPanAccountDao;
import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunAppDisplayFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunAudioDisplayFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunDocumentDisplayFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunFileHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunImageDisplayFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunOthersDisplayFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunVideoDisplayFragment;

import cloud.UserAccount;
import app.permission.TreePermissionFragment;
import app.remote.aidl.PooledMessage;
import app.resource.SelectableItem;
import app.update.AppUpdater;
import app.update.Triple;
import app.util.CommonUtils;

import app.flow.Continuation;
import app.flow.Listener;

import fragments.FragmentTransactions;

import app.model.UpdateInfo;

import listeners.ItemListener;

import loader.BaseLoader;

import navigation.NavigationHelper;

import androidx.room.EntityInsertionAdapter;

import task.TaskManager;

import util.function.IoFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Multi-purpose adapter; {@link #kind} selects which behaviour applies to {@link #target}.
 */
public final class ActionAdapter implements ItemListener, Encoder, IoFunction, ActivityResultCallback, Listener {
    /**
     * Created lazily by getInstance; volatile so a thread that sees it non-null also sees the
     * writes its constructor made.
     */
    public static volatile ActionAdapter instance;
    /**
     * Read only by apply and toString; the other methods depend only on the runtime type of
     * target. Kind 12 saves an account in apply, and kind 11 adds the target to toString.
     */
    public int kind;
    /**
     * Held for the adapter's lifetime; each method that uses it casts it to its own expected type.
     */
    public final Object target;

    /**
     * getInstance uses kind 0, so the shared adapter gets the HashMap that register and
     * dispatchTask use.
     */
    public ActionAdapter(int kind) {
        this.kind = kind;
        // Kind 9 gets an ArrayDeque (the pool role it served is cut out); every other kind gets a
        // HashMap.
        if (kind != 9) {
            this.target = new HashMap<>();
            return;
        }
        this.target = new ArrayDeque<>();
    }

    /**
     * Stores the given target as is; the caller must pick a kind and a target type that match the
     * methods it will call.
     */
    public ActionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Keeps the application context rather than the given one, so the adapter does not hold an
     * Activity alive.
     */
    public ActionAdapter(Context context) {
        this.kind = 4;
        this.target = context.getApplicationContext();
    }

    /**
     * Wraps a new GestureDetector around the listener, for disableLongPress and onTouchEvent to
     * forward to.
     */
    public ActionAdapter(Context context, GestureDetector.OnGestureListener onGestureListener) {
        this.kind = 3;
        this.target = new GestureDetector(context, onGestureListener, null);
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check inside stops two racing threads from each building one.
     */
    public static ActionAdapter getInstance() {
        if (instance == null) {
            synchronized (ActionAdapter.class) {
                if (instance == null) {
                    instance = new ActionAdapter(0);
                }
            }
        }
        return instance;
    }

    /**
     * Handles the result of a document-tree pick for a TreePermissionFragment target. A null Uri,
     * as when the picker is cancelled, skips the grant but is still reported.
     */
    @Override
    public final void onActivityResult(Object uri) {
        Uri uri2 = (Uri) uri;
        if (uri2 != null) {
            ((TreePermissionFragment) this.target).requireContext().getContentResolver().takePersistableUriPermission(uri2, 3);
        }
        // Posts what 2 with the Uri as obj 100 ms later, so the fragment's handler sees both
        // granted and null results on its own thread.
        Message messageObtain = Message.obtain();
        messageObtain.what = 2;
        messageObtain.obj = uri2;
        ((TreePermissionFragment) this.target).handler.sendMessageDelayed(messageObtain, 100L);
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 12 saves an account entity; every other kind deletes the path given as obj.
        switch (this.kind) {
            case 12: {
                // Looks for an account already in the manager with the same uid; the first match
                // wins, and none leaves userAccount null.
                DBE_YunPanAccount dBE_YunPanAccount = (DBE_YunPanAccount) obj;
                AccountManager yunPanManager = (AccountManager) this.target;
                String uid = dBE_YunPanAccount.getUid();
                Iterator it = yunPanManager.accounts.iterator();
                UserAccount userAccount;
                while (true) {
                    if (!it.hasNext()) {
                        userAccount = null;
                        break;
                    }
                    UserAccount next = (UserAccount) it.next();
                    if (next.getUid().equals(uid)) {
                        userAccount = next;
                        break;
                    }
                }
                // Copying the known id onto the entity makes the insert use that id instead of
                // leaving it unset.
                if (userAccount != null) {
                    dBE_YunPanAccount.setId(userAccount.getId());
                }
                YunPanAccountDao fileInfoDao = App.getDatabase().getYunPanAccountDao();
                DBE_YunPanAccount[] range = {dBE_YunPanAccount};
                AppDatabase appDatabase = (AppDatabase) fileInfoDao.database;
                // Room check that throws when this is called from inside a suspending transaction,
                // run before the blocking transaction starts.
                appDatabase.assertNotSuspendingTransaction();
                appDatabase.beginTransaction();
                long[] ids;
                try {
                    // setTransactionSuccessful is reached only if the insert returns, so
                    // endTransaction in finally commits then. On an exception it rolls back and
                    // the exception propagates.
                    ids = ((EntityInsertionAdapter) fileInfoDao.insertAdapter).insertAndReturnIdsArray(range);
                    ((AppDatabase) fileInfoDao.database).setTransactionSuccessful();
                } finally {
                    ((AppDatabase) fileInfoDao.database).endTransaction();
                }
                // One entity was passed, so ids holds one row id; writing it back makes the
                // returned entity carry its database id.
                dBE_YunPanAccount.setId(ids[0]);
                return dBE_YunPanAccount;
            }
            default:
                // Treats obj as a file path and returns whatever CommonUtils.deleteFile gives
                // back.
                return CommonUtils.deleteFile((String) obj);
        }
    }

    /**
     * Reads the shared instance's map, not this adapter's target, so the task must have been
     * registered on getInstance(). An unknown key returns silently. Otherwise the request fields
     * are copied onto the message from obtainMessage, and the message is either posted with a
     * delay or sent at once.
     */
    public final void dispatchTask(TaskRequest taskRequest) {
        ActionAdapter adapter = getInstance();
        Keyed keyed = (Keyed) ((Map) adapter.target).get(taskRequest.key);
        if (keyed == null) {
            return;
        }
        // The registered entry must be both a BaseTask here and a TaskManager below, or a
        // ClassCastException follows.
        BaseTask baseTask = (BaseTask) keyed;
        // obtainMessage may return null; getTask() below then throws NullPointerException.
        PooledMessage task = baseTask.obtainMessage(taskRequest.group);
        // Stored before any getTask call, so the writes that follow land on this new message.
        baseTask.task = task;
        if (task != null) {
            // The tag set here is replaced by the request key two steps below.
            task.key = baseTask.getTag();
        }
        baseTask.getTask().key = taskRequest.key;
        baseTask.getTask().flags = taskRequest.priority;
        baseTask.getTask().endTimeMs = taskRequest.timeout;
        // Level is fixed at 10 whatever the request says; TaskScheduler.dispatch compares receiver
        // priorities against this field.
        baseTask.getTask().level = 10;
        baseTask.getTask().name = taskRequest.name;
        baseTask.getTask().args = taskRequest.args;
        PooledMessage task2 = baseTask.getTask();
        // The Bundle is made on demand so putAll has somewhere to copy the request extras.
        if (task2.bundle == null) {
            task2.bundle = new Bundle();
        }
        task2.bundle.putAll(taskRequest.extras);
        baseTask.getTask().isChecked = taskRequest.repeat;
        baseTask.getTask().urgent = taskRequest.cancelable;
        baseTask.getTask().extraKey = null;
        baseTask.getTask().startTimeMs = taskRequest.startTime;
        PooledMessage task3 = baseTask.getTask();
        TaskManager taskManager = (TaskManager) baseTask;
        if (task3 != null) {
            long endTime = task3.endTimeMs;
            // The request timeout serves as a delay in ms: 500 posts the task 500 ms later, while
            // 0 or a negative value sends it at once.
            if (endTime > 0L) {
                Message messageObtain = Message.obtain();
                messageObtain.obj = new Object[]{taskManager, task3};
                // The what code comes from computeHash, so dispatching an equal task while the
                // first still waits removes the first. With a 500 ms delay, dispatches at 0 and
                // 200 ms leave one run at about 700 ms. Any other pending message on the main
                // handler with the same what is removed too.
                messageObtain.what = task3.computeHash().hashCode();
                if (TaskManager.getMainHandler().hasMessages(messageObtain.what)) {
                    TaskManager.getMainHandler().removeMessages(messageObtain.what);
                    String.format("Task[ActionName=%1$s,What=%2$d] has send to execute", task3.key, Integer.valueOf(task3.requestId));
                }
                TaskManager.getMainHandler().sendMessageDelayed(messageObtain, endTime);
            } else {
                taskManager.send(task3);
            }
        }
    }

    /**
     * Ignores the continuation and returns at once a Triple of the incoming flag, the target
     * updater's current UpdateInfo and FALSE.
     */
    @Override
    public final Object transform(Object obj, Continuation continuation) {
        Boolean bool = (Boolean) obj;
        AppUpdater appUpdater = (AppUpdater) this.target;
        AppUpdater appUpdater2 = AppUpdater.instance;
        UpdateInfo updateInfo = appUpdater.getUpdateInfo();
        Boolean bool2 = Boolean.FALSE;
        Triple triple = new Triple();
        triple.first = bool;
        triple.second = updateInfo;
        triple.third = bool2;
        return triple;
    }

    /**
     * Switches the visible cloud display fragment when the selected item's type differs from the
     * current fileType. A tap on the type already shown does nothing, and position is not used.
     */
    @Override
    public final void onItemClick(int position, Object obj) {
        SelectableItem selectableItem = (SelectableItem) obj;
        int type = selectableItem.type;
        if (((YunFileHomeFragment) this.target).fileType != type) {
            ((YunFileHomeFragment) this.target).titleView.setText(selectableItem.title);
            YunFileHomeFragment yunFileHomeFragment = (YunFileHomeFragment) this.target;
            // Types map 3 to images, 5 to apps, 1 to video, 2 to audio, 4 to documents and
            // anything else to others. In each branch the nested hideByClass calls, starting from
            // the child fragment manager, plus hideFragment by name, cover the other five display
            // fragments; showFragment then shows the chosen one.
            if (3 == type) {
                NavigationHelper.hideFragment(FragmentTransactions.hideByClass(YunDocumentDisplayFragment.class, FragmentTransactions.hideByClass(YunAudioDisplayFragment.class, FragmentTransactions.hideByClass(YunVideoDisplayFragment.class, FragmentTransactions.hideByClass(YunAppDisplayFragment.class, yunFileHomeFragment.getChildFragmentManager(), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), YunOthersDisplayFragment.class.getName());
                NavigationHelper.showFragment(yunFileHomeFragment.requireContext().getApplicationContext(), yunFileHomeFragment.getChildFragmentManager(), YunImageDisplayFragment.class, YunImageDisplayFragment.class.getName());
            } else if (5 == type) {
                NavigationHelper.hideFragment(FragmentTransactions.hideByClass(YunDocumentDisplayFragment.class, FragmentTransactions.hideByClass(YunAudioDisplayFragment.class, FragmentTransactions.hideByClass(YunVideoDisplayFragment.class, FragmentTransactions.hideByClass(YunImageDisplayFragment.class, yunFileHomeFragment.getChildFragmentManager(), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), YunOthersDisplayFragment.class.getName());
                NavigationHelper.showFragment(yunFileHomeFragment.requireContext().getApplicationContext(), yunFileHomeFragment.getChildFragmentManager(), YunAppDisplayFragment.class, YunAppDisplayFragment.class.getName());
            } else if (1 == type) {
                NavigationHelper.hideFragment(FragmentTransactions.hideByClass(YunDocumentDisplayFragment.class, FragmentTransactions.hideByClass(YunAudioDisplayFragment.class, FragmentTransactions.hideByClass(YunAppDisplayFragment.class, FragmentTransactions.hideByClass(YunImageDisplayFragment.class, yunFileHomeFragment.getChildFragmentManager(), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), YunOthersDisplayFragment.class.getName());
                NavigationHelper.showFragment(yunFileHomeFragment.requireContext().getApplicationContext(), yunFileHomeFragment.getChildFragmentManager(), YunVideoDisplayFragment.class, YunVideoDisplayFragment.class.getName());
            } else if (2 == type) {
                NavigationHelper.hideFragment(FragmentTransactions.hideByClass(YunDocumentDisplayFragment.class, FragmentTransactions.hideByClass(YunAppDisplayFragment.class, FragmentTransactions.hideByClass(YunVideoDisplayFragment.class, FragmentTransactions.hideByClass(YunImageDisplayFragment.class, yunFileHomeFragment.getChildFragmentManager(), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), YunOthersDisplayFragment.class.getName());
                NavigationHelper.showFragment(yunFileHomeFragment.requireContext().getApplicationContext(), yunFileHomeFragment.getChildFragmentManager(), YunAudioDisplayFragment.class, YunAudioDisplayFragment.class.getName());
            } else if (4 == type) {
                NavigationHelper.hideFragment(FragmentTransactions.hideByClass(YunAppDisplayFragment.class, FragmentTransactions.hideByClass(YunAudioDisplayFragment.class, FragmentTransactions.hideByClass(YunVideoDisplayFragment.class, FragmentTransactions.hideByClass(YunImageDisplayFragment.class, yunFileHomeFragment.getChildFragmentManager(), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), YunOthersDisplayFragment.class.getName());
                NavigationHelper.showFragment(yunFileHomeFragment.requireContext().getApplicationContext(), yunFileHomeFragment.getChildFragmentManager(), YunDocumentDisplayFragment.class, YunDocumentDisplayFragment.class.getName());
            } else {
                NavigationHelper.hideFragment(FragmentTransactions.hideByClass(YunDocumentDisplayFragment.class, FragmentTransactions.hideByClass(YunAudioDisplayFragment.class, FragmentTransactions.hideByClass(YunVideoDisplayFragment.class, FragmentTransactions.hideByClass(YunImageDisplayFragment.class, yunFileHomeFragment.getChildFragmentManager(), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), yunFileHomeFragment), YunAppDisplayFragment.class.getName());
                NavigationHelper.showFragment(yunFileHomeFragment.requireContext().getApplicationContext(), yunFileHomeFragment.getChildFragmentManager(), YunOthersDisplayFragment.class, YunOthersDisplayFragment.class.getName());
            }
            ((YunFileHomeFragment) this.target).fileType = type;
        }
    }

    /**
     * Copies the stream to the file and returns true only when every byte was written and the file
     * closed without an IOException; any IOException yields false. The input stream is left open
     * for the caller, and decodeOptions is not used.
     */
    @Override
    public final boolean encode(Object obj, File file, Options decodeOptions) {
        InputStream inputStream = (InputStream) obj;
        // Glide's pool hands back an array of at least 65536 bytes, and read fills up to its full
        // length.
        byte[] buffer = (byte[]) ((ArrayPool) this.target).get(65536, byte[].class);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Closing inside try means a failure on close counts as a failed copy; the second
            // close in finally is then a no-op on a stream already closed.
            outputStream.close();
            success = true;
        } catch (IOException ignored) {
            Log.isLoggable("StreamEncoder", 3);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            ((ArrayPool) this.target).put(buffer);
        }
        return success;
    }

    /**
     * Keyed by the loader's tag. If the tag is already present, the earlier loader stays and this
     * one is dropped.
     */
    public final void register(BaseLoader baseLoader) {
        if (((Map) this.target).containsKey(baseLoader.getTag())) {
            return;
        }
        ((Map) this.target).put(baseLoader.getTag(), baseLoader);
    }

    /**
     * Only for the GestureDetector target; afterwards a held press no longer triggers onLongPress.
     */
    public final void disableLongPress() {
        ((GestureDetector) this.target).setIsLongpressEnabled(false);
    }

    public final boolean onTouchEvent(MotionEvent event) {
        // Returns true when the detector consumed the event.
        return ((GestureDetector) this.target).onTouchEvent(event);
    }

    @Override
    public final String toString() {
        // Kind 11 appends the target, labelled as a fragment, to the default Object text.
        switch (this.kind) {
            case 11:
                return super.toString() + "{fragment=" + this.target + "}";
            default:
                return super.toString();
        }
    }
}
