package app.concurrent.runnable;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.k1_2;
import androidx.fragment.app.y0_2;

import action.ActionWrapper;

import api.ApiRequest;
import api.ObservableMap;

import cache.ResourceHelper;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.FutureListener;
import com.melsabex.android.app.aifm.assistant.YunPanManager;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.DatabaseHolder;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;

import app.concurrent2.NamedThreadFactory;

import controller.AssistantController;

import app.core.BaseApplication;

import crypto.CryptoUtils;

import document.DocumentFile;

import download.DownloadCenter;
import download.DownloadTask;

import executor.ExecutorConfig;

import files.FileEntry;

import http.CallExecutor;
import http.CallFactory;
import http.HttpRequest;
import http.HttpResponse;
import http.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import model.UpdateItem;

import app.net.NetworkClient;

import app.permission.PermissionManager;

import recreate.ActivityLifecycleCallbacksWrapper;
import recreate.AppCompatRecreateHelper;

import resource.ResourceItem;

import service.ServiceCallback;
import service.ServiceHandler;

import statement.DatabaseStatement;

import storage.DatabaseSession;
import storage.PipelineStage;
import storage.ReleasableLock;

import strings.ToStringBuilder;

import app.task.ActionAdapter;
import app.task.TaskRequest;

import transition.TransitionListener;
import transition.TransitionState;

import app.update.AppUpdater;
import app.update.Triple;

import app.util2.CommonUtils;

import viewholder.ViewHolderState;
import viewholder.ViewPagerRecord;

/**
 * Runnable whose behaviour is chosen by type; target and payload are cast per case, so a
 * mismatched pair fails with ClassCastException when run, not at construction.
 */
public final class DispatchTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;

    /**
     * Argument order differs between the two constructors; both fill the same three fields, so the
     * order only matters at the call site.
     */
    public DispatchTask(Object target, int type, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    public DispatchTask(Object payload, Object target, int type) {
        this.type = type;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Types 0 to 16 are handled explicitly; any other value falls through to the download
        // case.
        switch (this.type) {
            case 0:
                syncDeviceId();
                break;
            case 1: {
                ViewHolderState holder = (ViewHolderState) this.target;
                TransitionState state = holder.state;
                if (state != null) {
                    TransitionListener listener = state.listener;
                    if (listener != null) {
                        listener.onStateChanged(state);
                    }
                }
                // The record is attached only while the view is still in a window; a detached view
                // just clears the pending task.
                View view = (View) holder.view;
                if (view != null && view.getWindowToken() != null) {
                    ViewPagerRecord record = (ViewPagerRecord) this.payload;
                    // An inactive record is shown and adopted only if it has an anchor; an already
                    // active record is adopted as is.
                    if (!record.isActive()) {
                        if (record.anchor != null) {
                            record.show(0, 0, false, false);
                            holder.activeRecord = record;
                        }
                    } else {
                        holder.activeRecord = record;
                    }
                }
                // Cleared on every path so a later post can schedule a fresh task.
                holder.pendingTask = null;
                break;
            }
            case 2:
                ((ActivityLifecycleCallbacksWrapper) this.payload).activity = this.target;
                break;
            case 3:
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((ActivityLifecycleCallbacksWrapper) this.target);
                break;
            case 4:
                try {
                    // Prefers the overload taking a reason string and falls back to the shorter
                    // stop method when that one was not found.
                    Method method = AppCompatRecreateHelper.stopWithReason;
                    if (method != null) {
                        method.invoke(this.payload, this.target, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        AppCompatRecreateHelper.stop.invoke(this.payload, this.target, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; subclasses, other messages and every other Throwable are
                    // swallowed.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable ignored) {
                }
                break;
            case 5:
                y0_2.b((ArrayList) this.payload, 4);
                break;
            case 6:
                ((androidx.fragment.app.g_2) this.payload).b();
                break;
            case 7:
                ((k1_2) this.payload).c();
                break;
            case 8:
                ((PipelineStage) this.target).getClass();
                throw null;
            case 9: {
                ReleasableLock lock = (ReleasableLock) this.target;
                try {
                    ((Runnable) this.payload).run();
                } finally {
                    lock.release();
                }
                break;
            }
            case 10:
                // Priority 10 is the platform's background thread priority, lowering this thread
                // before the work runs.
                android.os.Process.setThreadPriority(10);
                ((Runnable) this.payload).run();
                break;
            case 11: {
                NamedThreadFactory factory = (NamedThreadFactory) this.target;
                // Sets a thread policy that crashes the thread on any network access, applied
                // before the runnable so the whole task is covered.
                if (factory.preventNetworkOperations) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) this.payload).run();
                } catch (Throwable e) {
                    // Whether a failure is rethrown depends on the executor config type: 27 and 28
                    // drop it, anything else wraps it in a RuntimeException.
                    switch (((ExecutorConfig) factory.callback).type) {
                        case 27:
                            break;
                        case 28:
                            Log.isLoggable("GlideExecutor", 6);
                            break;
                        default:
                            throw new RuntimeException("Request threw uncaught throwable", e);
                    }
                }
                break;
            }
            case 12: {
                ResourceItem item = (ResourceItem) this.payload;
                DatabaseHolder holder = App.getDatabase().getHolder();
                String resId = item.getResId();
                String downloadLocalUri = item.getDownloadLocalUri();
                int resType = item.getResType();
                AppDatabase database = (AppDatabase) holder.database;
                // Must run before the raw statement is used, as the insert goes through the
                // database directly rather than a generated DAO.
                database.assertNotSuspendingTransaction();
                DatabaseSession session = (DatabaseSession) holder.session;
                DatabaseStatement statement = session.createStatement();
                // Null values are bound explicitly because the statement is reused from the
                // session and could otherwise carry earlier bindings.
                if (resId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, resId);
                }

                if (downloadLocalUri == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, downloadLocalUri);
                }

                statement.bindLong(3, resType);
                // The insert commits only if executeInsert returns; endTransaction and release run
                // either way so the statement returns to the session.
                database.beginTransaction();

                try {
                    statement.executeInsert();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    session.release(statement);
                }

                DBE_LocalFileInfo info = new DBE_LocalFileInfo();
                Context context = ((YunPanManager) this.target).context;
                // Opens the downloaded file again to hash its content with its length; this runs
                // after the insert, so a failing hash leaves the row in place.
                FileEntry entry = CommonUtils.getFileHandle(context, item.getDownloadLocalUri());
                info.setMd5(CommonUtils.computeUriHash(context, entry.getUri(), entry.length()));
                info.setState(1);
                info.setYunFileId(item.getResId());
                info.setType(item.getResType());
                info.setYunType((Integer) item.getProperty("YUN_TYPE"));
                info.setYunAccountId((String) item.getProperty("YUN_ACCOUNT_UID"));
                android.support.v4.media.a.e((App) BaseApplication.instance).a(info);
                ActionAdapter adapter = ActionAdapter.getInstance();
                TaskRequest request = TaskRequest.createDefault();
                // Queues a refresh of the local resource loader after the new file is recorded.
                request.key = "local_res_loader";
                request.category = 817;
                request.cancelable = true;
                adapter.dispatchTask(request);
                break;
            }
            case 13: {
                FutureListener listener = (FutureListener) this.target;
                try {
                    com.bumptech.glide.c_2.t((Future) this.payload);
                } catch (ExecutionException e) {
                    e.getCause();
                    ((AssistantController) listener.controller).getClass();
                    throw null;
                } catch (Throwable e) {
                    ((AssistantController) listener.controller).getClass();
                    throw null;
                }
                ((AssistantController) listener.controller).getClass();
                throw null;
            }
            case 14:
                ((ObservableMap) this.target).delegate.onRequest((ApiRequest) this.payload);
                break;
            case 15:
                ((ServiceCallback) this.payload).getClass();
                ((ServiceHandler) this.target).getClass();
                throw null;
            case 16: {
                ResourceHelper helper = (ResourceHelper) this.target;
                ActionWrapper actionWrapper = ((AppUpdater) helper.updater).getState().actionWrapper;
                Context context = ((AppUpdater) helper.updater).context;
                UpdateItem updateItem = (UpdateItem) ((Triple) this.payload).second;
                actionWrapper.getClass();
                updateItem.getClass();
                ((AppUpdater) helper.updater).getState().notification.text = "更新";
                break;
            }
            default: {
                DownloadCenter center = (DownloadCenter) this.target;
                DownloadTask task = (DownloadTask) this.payload;
                // State 2 is persisted before any network work so the task survives a restart
                // while running.
                task.setState(2);
                task.persistent(true);
                PermissionManager builder = new PermissionManager(2);
                // Custom headers from the task go into the request before the Range header, so a
                // task-supplied Range is replaced when resuming.
                if (task.getHeader() != null && !task.getHeader().isEmpty()) {
                    Iterator iterator = task.getHeader().entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry header = (Map.Entry) iterator.next();
                        String key = (String) header.getKey();
                        String value = (String) header.getValue();
                        ((ComponentHolder) builder.stack).setHeader(key, value);
                    }
                }

                File targetFile = new File(task.getDownloadSavedLocalPath());
                File tempFile = new File(task.getDownloadSavedLocalPath() + ".tmp");
                // An existing .tmp file means a partial download; the request asks for bytes from
                // its current length, e.g. 4096 bytes on disk gives "bytes=4096-".
                if (tempFile.exists()) {
                    String range = "bytes=" + tempFile.length() + "-";
                    ((ComponentHolder) builder.stack).setHeader("Range", range);
                } else {
                    // Only a fresh download creates the parent directory; a resume relies on the
                    // directory the temp file is already in.
                    targetFile.getParentFile().mkdirs();
                }

                builder.setUrl(task.getDownloadUrl());
                HttpRequest request = builder.buildRequest();
                InputStream input = null;
                FileOutputStream output = null;

                try {
                    CallFactory callFactory = NetworkClient.getShared().getCallFactory();
                    HttpResponse response = CallExecutor.newCall(callFactory, request, false).execute();
                    // States 3 (pause) and 5 (cancel) can be set by another thread while the
                    // request is in flight, so they are checked as soon as it returns.
                    if (3 == task.getState()) {
                        throw new IllegalStateException("pause");
                    }

                    if (5 == task.getState()) {
                        throw new IllegalStateException("cancel");
                    }

                    // A non-successful response leaves the task untouched, with no state change
                    // and no update.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body;
                        if (body == null) {
                            throw new IllegalStateException("get response body failed");
                        }

                        long contentLength = body.contentLength();
                        long downloaded = tempFile.length();
                        // Total is the expected final size when the server honours the range: e.g.
                        // 4096 already on disk plus a content length of 6000 gives 10000.
                        long total = contentLength + downloaded;
                        // A content length of 0 or less skips the copy and goes straight to the
                        // rename, keeping whatever the temp file holds.
                        if (total > downloaded) {
                            String contentRange = response.headers.get("Content-Range");
                            // Appends only if Content-Range mentions the resume offset; otherwise
                            // the server sent the whole file, so the temp file is truncated and
                            // counting restarts from zero.
                            if (contentRange != null && contentRange.contains(Long.toString(downloaded))) {
                                output = new FileOutputStream(tempFile, true);
                            } else {
                                output = new FileOutputStream(tempFile, false);
                                total = contentLength;
                                downloaded = 0L;
                            }

                            task.setTotalDownloadSize(total);
                            task.persistent(true);
                            input = body.byteStream();
                            byte[] buffer = new byte[8192];
                            // progress is reported about every 0.1% of the total size
                            long step = (long) (total * 0.001F);
                            long sinceReport = 0L;

                            while (true) {
                                int read = input.read(buffer);
                                if (read == -1) {
                                    output.flush();
                                    // Reaching end of stream short of the expected size is turned
                                    // into an IllegalStateException that matches neither pause nor
                                    // cancel, so the task gets no state change.
                                    if (downloaded < total) {
                                        throw new IllegalStateException("file not download complete");
                                    }

                                    task.setHasDownloadedSize(downloaded);
                                    center.updateTask(task);
                                    break;
                                }

                                // Checked once per chunk, so pause or cancel takes effect within
                                // one 8 KB read.
                                if (3 == task.getState()) {
                                    throw new IllegalStateException("pause");
                                }

                                if (5 == task.getState()) {
                                    throw new IllegalStateException("cancel");
                                }

                                output.write(buffer, 0, read);
                                downloaded += read;
                                sinceReport += read;
                                if (sinceReport >= step) {
                                    task.setHasDownloadedSize(downloaded);
                                    center.updateTask(task);
                                    sinceReport = 0L;
                                }
                            }
                        }

                        // Any older file at the target path is removed first so the rename can
                        // take its place.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }

                        tempFile.renameTo(targetFile);
                        // State 6 marks completion; the persisted record is removed because
                        // nothing is left to resume.
                        task.setState(6);
                        task.removePersistence(true);
                        center.updateTask(task);
                    }
                } catch (IOException e) {
                    // I/O failures set state 4 and keep the task persisted with the temp file, so
                    // a later run can resume via Range.
                    task.setState(4);
                    task.setMessage(e.getMessage());
                    task.persistent(true);
                    center.updateTask(task);
                } catch (IllegalStateException e) {
                    // Pause keeps the persisted record and temp file for resuming; cancel removes
                    // the record but leaves the temp file on disk.
                    if ("pause".equals(e.getMessage())) {
                        task.setState(3);
                        task.setMessage("pause");
                        task.persistent(true);
                        center.updateTask(task);
                    } else if ("cancel".equals(e.getMessage())) {
                        task.setState(5);
                        task.setMessage("cancel");
                        task.removePersistence(true);
                        center.updateTask(task);
                    }
                } finally {
                    // Streams are closed here on every path, including success and failures that
                    // are not caught above; close errors are ignored.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }

                    if (output != null) {
                        try {
                            output.flush();
                            output.close();
                        } catch (IOException e) {
                        }
                    }

                }
            }
        }

    }

    @Override
    public final String toString() {
        switch (this.type) {
            // Only type 13 gets a custom string naming its listener; every other type uses the
            // default Object form.
            case 13:
                ToStringBuilder builder = new ToStringBuilder(DispatchTask.class.getSimpleName());
                FutureListener listener = (FutureListener) this.target;
                DocumentFile node = new DocumentFile(26, null);
                builder.tail.next = node;
                builder.tail = node;
                node.value = listener;
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Propagates the device id to the app files, the system settings and the external backups,
     * keeping a valid id that is already stored there.
     */
    private void syncDeviceId() {
        // Copies key and value from the payload into a fresh id so formatting does not touch the
        // caller's object.
        DeviceId id = new DeviceId(0);
        DeviceId source = (DeviceId) this.payload;
        id.key = (String) source.key;
        id.value = (String) source.value;
        DeviceIdStore store = (DeviceIdStore) this.target;
        File libFile = new File(store.context.getFilesDir(), "libcuid.so");
        String encoded = DeviceIdStore.encode(id.format());
        // Each store follows the same rule: keep a valid id already present, rewrite it
        // re-encoded, and write the new id only when the store is missing or unparseable.
        if (libFile.exists()) {
            DeviceId stored = DeviceId.parse(DeviceIdStore.decode(DeviceIdStore.readFile(libFile)));
            if (stored != null) {
                // A parseable but invalid stored id is left as it is and not overwritten.
                if (DeviceIdStore.isValid(stored)) {
                    DeviceIdStore.saveLibCuid(store, DeviceIdStore.encode(stored.format()));
                }
            } else if (null == stored) {
                DeviceIdStore.saveLibCuid(store, encoded);
            }
        } else {
            DeviceIdStore.saveLibCuid(store, encoded);
        }

        // Both permissions are read once and reused for the later settings and storage steps.
        boolean canWriteSettings = store.hasPermission("android.permission.WRITE_SETTINGS");
        if (canWriteSettings) {
            String setting = store.getSetting("com.baidu.deviceid.v2");
            if (!TextUtils.isEmpty(setting)) {
                DeviceId stored = DeviceId.parse(DeviceIdStore.decode(setting));
                if (stored != null) {
                    if (DeviceIdStore.isValid(stored)) {
                        DeviceIdStore.saveSetting(store, "com.baidu.deviceid.v2", DeviceIdStore.encode(stored.format()));
                    }
                } else if (null == stored) {
                    DeviceIdStore.saveSetting(store, "com.baidu.deviceid.v2", encoded);
                }
            } else {
                DeviceIdStore.saveSetting(store, "com.baidu.deviceid.v2", encoded);
            }
        }

        boolean canWriteStorage = store.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        if (canWriteStorage) {
            File backupFile = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2");
            if (backupFile.exists()) {
                DeviceId backup = DeviceIdStore.readBackup();
                if (backup != null) {
                    if (DeviceIdStore.isValid(backup)) {
                        String reencoded = DeviceIdStore.encode(backup.format());
                        DeviceIdStore.writeBackup(reencoded);
                    }
                } else if (null == backup) {
                    DeviceIdStore.writeBackup(encoded);
                }
            } else {
                DeviceIdStore.writeBackup(encoded);
            }
        }

        if (canWriteSettings) {
            String setting = store.getSetting("bd_setting_i");
            // Only an empty value is replaced with "0"; a value of 14 characters or more becomes
            // "O", and a shorter non-empty one is left alone.
            if (TextUtils.isEmpty(setting) || setting.length() < 14) {
                if (TextUtils.isEmpty(setting)) {
                    DeviceIdStore.saveSetting(store, "bd_setting_i", "0");
                }
            } else {
                DeviceIdStore.saveSetting(store, "bd_setting_i", "O");
            }
        }

        if (canWriteStorage) {
            File cuidBackupFile = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid");
            // This older backup is only rewritten from its own valid content; a missing or
            // unreadable file is never created here.
            if (cuidBackupFile.exists()) {
                DeviceId backup = DeviceIdStore.readCuidBackup();
                if (backup != null) {
                    if (DeviceIdStore.isValid(backup)) {
                        String key = (String) backup.key;
                        String value = (String) backup.value;
                        // An empty key skips the rewrite, since the file would hold only "=" and
                        // the value.
                        if (!TextUtils.isEmpty(key)) {
                            StringBuilder content = (new StringBuilder()).append(key).append("=").append(value);
                            File configDir = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
                            File cuidFile = new File(configDir, ".cuid");

                            try {
                                // a plain file in place of the directory is moved aside and deleted
                                if (configDir.exists() && !configDir.isDirectory()) {
                                    Random random = new Random();
                                    File parent = configDir.getParentFile();
                                    String name = configDir.getName();
                                    File tempFile;
                                    do {
                                        // Loops until it finds an unused random name so the rename
                                        // never lands on an existing file.
                                        tempFile = new File(parent, name + random.nextInt() + ".tmp");
                                    } while (tempFile.exists());

                                    configDir.renameTo(tempFile);
                                    tempFile.delete();
                                }

                                configDir.mkdirs();
                                // Opened without append, so the encrypted content replaces the
                                // previous file; any exception during the rewrite is swallowed.
                                Writer writer = new FileWriter(cuidFile, false);
                                String secret = DeviceIdStore.SECRET_KEY;
                                String encrypted =
                                        com.bumptech.glide.c_2.b(CryptoUtils.encrypt(secret, secret, content.toString().getBytes()));

                                writer.write(encrypted);
                                writer.flush();
                                writer.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

    }
}
