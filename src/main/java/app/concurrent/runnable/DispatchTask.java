/*
 * Runs one of several jobs chosen by an integer type, and each branch casts the shared target and
 * payload fields to the types it expects. The jobs are running a Runnable at background priority,
 * running one under a thread factory's settings, recording a downloaded cloud resource in the
 * database, setting an update dialog title, or downloading a file over HTTP with resume. The
 * download branch streams into a .tmp file beside the target, reports progress and results through
 * the DownloadCenter, and renames the temp file on success. Pause and cancel arrive as task states
 * read during the transfer and leave through exceptions that the catch blocks turn into final
 * states.
 */
package app.concurrent.runnable;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import cache.ResourceHelper;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.AppResourceHelper;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;

import app.common.ExecutorConfig;
import app.concurrent2.NamedThreadFactory;
import app.core.BaseApplication;

import download.task.DownloadCenter;
import download.task.DownloadTask;

import files.FileEntry;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import app.model.UpdateInfo;

import app.net.NetworkClient;


import app.resource.ResourceItem;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.SharedSQLiteStatement;

import app.task.ActionAdapter;
import app.task.TaskRequest;

import app.update.AppUpdater;
import app.update.Triple;

import app.util.CommonUtils;

public final class DispatchTask implements Runnable {
    /**
     * Fixed at construction; run casts target and payload according to it, so a mismatched pairing
     * fails with ClassCastException.
     */
    public final int type;
    public final Object target;
    public final Object payload;

    /**
     * Both constructors set the same three fields and differ only in argument order, so each
     * caller must match the order it uses.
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
        // Types 10, 11, 12 and 16 are handled explicitly; any other value falls through to the
        // download case. (The other types were copies of library internals and are cut out.)
        switch (this.type) {
            case 10:
                // On Android a positive value lowers the priority, so 10 runs the payload as
                // background work on whatever thread executes this task.
                android.os.Process.setThreadPriority(10);
                ((Runnable) this.payload).run();
                break;
            case 11: {
                NamedThreadFactory factory = (NamedThreadFactory) this.target;
                // For a daemon-flagged factory, any network access on this thread ends the process
                // through StrictMode's penaltyDeath.
                if (factory.daemon) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) this.payload).run();
                } catch (Throwable e) {
                    // Throwables from the payload are swallowed when the callback config type is
                    // 27 or 28; any other type rethrows them wrapped in a RuntimeException, so the
                    // failure reaches the executing thread.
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
                AppResourceHelper holder = App.getDatabase().getYunFileDao();
                String resId = item.getResId();
                String downloadLocalUri = item.getDownloadLocalUri();
                int resType = item.getResType();
                AppDatabase database = (AppDatabase) holder.database;
                // Room asserts that no suspending transaction is active on this thread before this
                // blocking write.
                database.assertNotSuspendingTransaction();
                SharedSQLiteStatement session = (SharedSQLiteStatement) holder.yunFileReplaceStatement;
                // The shared replace statement is borrowed here and handed back in the finally
                // block, so it is released even if the insert throws; bind indexes 1 to 3 hold the
                // resource id, local URI and resource type.
                SupportSQLiteStatement statement = session.acquire();
                // Nulls go through bindNull rather than bindString, so a missing id or URI is
                // stored as SQL NULL.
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
                // endTransaction commits only if setTransactionSuccessful was reached; if
                // executeInsert throws, the write is rolled back.
                database.beginTransaction();

                try {
                    statement.executeInsert();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    session.release(statement);
                }

                // After the row is stored, a local file record is built from the downloaded file:
                // a hash over its URI and length, state 1, and the cloud id, type, cloud type and
                // account id taken from the item and its properties.
                DBE_LocalFileInfo info = new DBE_LocalFileInfo();
                Context context = ((AccountManager) this.target).context;
                FileEntry entry = CommonUtils.getFileHandle(context, item.getDownloadLocalUri());
                info.setMd5(CommonUtils.computeUriHash(context, entry.getUri(), entry.length()));
                info.setState(1);
                info.setYunFileId(item.getResId());
                info.setType(item.getResType());
                info.setYunType((Integer) item.getProperty("YUN_TYPE"));
                info.setYunAccountId((String) item.getProperty("YUN_ACCOUNT_UID"));
                App.getDatabase().getFileInfoDao().upsertFiles(info);
                // The follow-up request is dispatched only after both database writes have
                // returned.
                ActionAdapter adapter = ActionAdapter.getInstance();
                TaskRequest request = TaskRequest.createDefault();
                request.key = "local_res_loader";
                request.group = 817;
                request.cancelable = true;
                adapter.dispatchTask(request);
                break;
            }
            case 16: {
                ResourceHelper helper = (ResourceHelper) this.target;
                app.action.ActionWrapper actionWrapper = ((AppUpdater) helper.target).getState().toastHolder;
                Context context = ((AppUpdater) helper.target).context;
                UpdateInfo updateItem = (UpdateInfo) ((Triple) this.payload).second;
                // These getClass calls throw NullPointerException if the toast holder or the
                // update info is null, before the title is set.
                actionWrapper.getClass();
                updateItem.getClass();
                ((AppUpdater) helper.target).getState().dialogs.title = "更新";
                break;
            }
            default: {
                DownloadCenter center = (DownloadCenter) this.target;
                DownloadTask task = (DownloadTask) this.payload;
                // State 2 is set and persisted before any network work; it stays until one of the
                // outcomes below replaces it.
                task.setState(2);
                task.persistent(true);
                Request.Builder builder = new Request.Builder();
                // Custom headers are copied onto the request; a null or empty header map adds
                // none.
                if (task.getHeader() != null && !task.getHeader().isEmpty()) {
                    Iterator iterator = task.getHeader().entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry header = (Map.Entry) iterator.next();
                        String key = (String) header.getKey();
                        String value = (String) header.getValue();
                        builder.header(key, value);
                    }
                }

                File targetFile = new File(task.getDownloadSavedLocalPath());
                File tempFile = new File(task.getDownloadSavedLocalPath() + ".tmp");
                // An existing temp file is treated as a partial download, and its length becomes
                // the resume offset, so a 1000-byte temp file sends Range: bytes=1000-. Without
                // one, the parent directory of the target is created instead.
                if (tempFile.exists()) {
                    String range = "bytes=" + tempFile.length() + "-";
                    builder.header("Range", range);
                } else {
                    targetFile.getParentFile().mkdirs();
                }

                builder.url(task.getDownloadUrl());
                Request request = builder.build();
                InputStream input = null;
                FileOutputStream output = null;

                try {
                    OkHttpClient callFactory = NetworkClient.getShared().getClient();
                    Response response = callFactory.newCall(request).execute();
                    // Pause and cancel are seen only as task states 3 and 5. They are checked once
                    // after the response arrives and again after each read, before its bytes are
                    // written, and leave through IllegalStateException so the catch blocks set the
                    // final state.
                    if (3 == task.getState()) {
                        throw new IllegalStateException("pause");
                    }

                    if (5 == task.getState()) {
                        throw new IllegalStateException("cancel");
                    }

                    // A non-successful response is turned into a failure and marks the task failed.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new IllegalStateException("get response body failed");
                        }

                        long contentLength = body.contentLength();
                        long downloaded = tempFile.length();
                        // When resuming, total is the full file size: a 5000-byte body on top of a
                        // 1000-byte temp file gives 6000. A negative content length means the size
                        // is unknown and gives -1.
                        long total = contentLength < 0 ? -1L : contentLength + downloaded;
                        // A content length of 0 skips the copy and goes straight to the rename,
                        // keeping whatever the temp file holds; an unknown length is copied to the end.
                        if (contentLength < 0 || total > downloaded) {
                            String contentRange = response.header("Content-Range");
                            // A Content-Range containing the current offset (a substring test:
                            // bytes 1000-5999/6000 contains 1000) means the server honoured the
                            // resume, so bytes are appended. Otherwise the whole file is being
                            // sent, so the temp file is truncated and counting restarts at zero,
                            // with total equal to the body length.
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
                                    // cancel, so the task is marked failed.
                                    if (downloaded < total) {
                                        throw new IllegalStateException("file not download complete");
                                    }

                                    // The final size is dispatched before the rename. With an
                                    // unknown total of -1 the shortfall check above never fires.
                                    task.setHasDownloadedSize(downloaded);
                                    center.dispatch(task);
                                    break;
                                }

                                if (3 == task.getState()) {
                                    throw new IllegalStateException("pause");
                                }

                                if (5 == task.getState()) {
                                    throw new IllegalStateException("cancel");
                                }

                                output.write(buffer, 0, read);
                                downloaded += read;
                                sinceReport += read;
                                // A report goes out once step bytes have arrived since the last
                                // one. With total 6,000,000 that is every 6000 bytes; with total
                                // -1 the step truncates to 0, so every read reports.
                                if (sinceReport >= step) {
                                    task.setHasDownloadedSize(downloaded);
                                    center.dispatch(task);
                                    sinceReport = 0L;
                                }
                            }
                        }

                        // Any older file at the target path is deleted first, so the rename moves
                        // the completed temp file into its place.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }

                        tempFile.renameTo(targetFile);
                        // State 6 plus removing the persisted record mark completion, and the task
                        // is dispatched one last time.
                        task.setState(6);
                        task.removePersistence(true);
                        center.dispatch(task);
                    } else {
                        // The message carries the status code, for example http error 404, and
                        // becomes the task's message in the catch below.
                        throw new IllegalStateException("http error " + response.code());
                    }
                } catch (IOException e) {
                    // Network and file errors end in state 4 with the exception's message. The
                    // record stays persisted and the temp file is kept, so a later run can resume
                    // from its length.
                    task.setState(4);
                    task.setMessage(e.getMessage());
                    task.persistent(true);
                    center.dispatch(task);
                } catch (IllegalStateException e) {
                    // Pause keeps the persisted record and the temp file so a later run can
                    // resume, cancel removes the record, and any other message is recorded as a
                    // state 4 failure.
                    if ("pause".equals(e.getMessage())) {
                        task.setState(3);
                        task.setMessage("pause");
                        task.persistent(true);
                        center.dispatch(task);
                    } else if ("cancel".equals(e.getMessage())) {
                        task.setState(5);
                        task.setMessage("cancel");
                        task.removePersistence(true);
                        center.dispatch(task);
                    } else {
                        task.setState(4);
                        task.setMessage(e.getMessage());
                        task.persistent(true);
                        center.dispatch(task);
                    }
                } finally {
                    // Streams are closed whichever way the transfer ended. Close errors are
                    // ignored so they cannot override the state already dispatched.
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

}
