/*
 * Starts downloads and reports each task's state changes to listeners on the main thread. enqueue
 * resolves an id, reuses the tracked task for it or builds one through the factory, fills in URL,
 * tag, save path and headers, and passes it to start. start validates the task, marks it state 1,
 * records it in tasksById and submits a DispatchTask to an executor. Every change goes through
 * dispatch, which wraps the task in a pooled DownloadEvent for deliver. deliver drops tasks in
 * state 5 or 6 from the map, notifies listeners and recycles the event.
 */
package download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.concurrent.runnable.DispatchTask;
import app.resource.ResourceItem;
import app.util.FormatUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.Observer;

public final class DownloadCenter implements Handler.Callback {

    /**
     * Created lazily by getInstance; volatile so the double-checked locking publishes a fully
     * built center.
     */
    public static volatile DownloadCenter instance;

    // key为task id。
    public final HashMap tasksById;

    /**
     * Shared fallback used when start gets a null executor; sized at twice the core count, e.g. 4
     * cores give 8 threads.
     */
    public final ExecutorService executor;

    public final HashSet listeners;

    /**
     * Bound to the main looper with this as callback, so events posted from worker threads reach
     * handleMessage on the main thread.
     */
    public final Handler handler;

    /**
     * Filled lazily in enqueue the first time a task is needed and nothing has been assigned.
     */
    public TaskFactory taskFactory;

    public DownloadCenter() {
        this.tasksById = new HashMap<>();

        this.executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);

        this.listeners = new HashSet<>();

        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public static DownloadCenter getInstance() {
        if (instance == null) {
            synchronized (DownloadCenter.class) {
                if (instance == null) {
                    instance = new DownloadCenter();
                }
            }
        }
        return instance;
    }

    public final void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * The id falls back to the URL, so calls with the same URL and no id share one tracked task; a
     * task already in state 1 or 2 is reported and null is returned instead of restarting it.
     */
    public final synchronized DownloadTask enqueue(String downloadUrl, String id, String saveDir, String saveName, HashMap header, ExecutorService executor, ResourceItem resource) {
        if (TextUtils.isEmpty(id)) {
            id = downloadUrl;
        }
        DownloadTask task = (DownloadTask) this.tasksById.get(id);
        if (task == null) {
            if (this.taskFactory == null) {
                this.taskFactory = new Observer((Object) null);
            }
            task = this.taskFactory.createTask();
            task.setDownloadId(id);
        }

        if (2 == task.getState() || 1 == task.getState()) {
            task.setMessage("task is downloading");
            this.dispatch(task);
            return null;
        }

        // An empty save dir is reported as state 4 with error code -2, and the task is not
        // registered.
        if (TextUtils.isEmpty(saveDir)) {
            task.setMessage("save file dir is empty");
            task.setState(4);
            task.setErrorCode(-2);
            this.dispatch(task);
            return null;
        }

        if (TextUtils.isEmpty(saveName)) {
            // Without a name the file is named after the MD5 of the URL, so one URL always maps to
            // the same file within a given dir.
            saveName = FormatUtils.md5(downloadUrl);
        }

        task.setDownloadUrl(downloadUrl);
        task.setTag(resource);
        task.setDownloadSavedLocalPath(new File(saveDir, saveName).getAbsolutePath());
        task.setHeader(header);
        return this.start(task, executor);
    }

    /**
     * Returns the submitted task, or null when the task is null, already in state 1 or 2, or lacks
     * a URL (error -1) or a save path (error -2).
     */
    public final synchronized DownloadTask start(DownloadTask task, ExecutorService executor) {
        if (task == null) {
            return null;
        }

        if (2 == task.getState() || 1 == task.getState()) {
            task.setMessage("task is downloading");
            this.dispatch(task);
            return null;
        }

        if (TextUtils.isEmpty(task.getDownloadUrl())) {
            task.setMessage("download url is empty");
            task.setState(4);
            task.setErrorCode(-1);
            this.dispatch(task);
            return null;
        }
        if (TextUtils.isEmpty(task.getDownloadSavedLocalPath())) {
            task.setMessage("save file dir is empty");
            task.setState(4);
            task.setErrorCode(-2);
            this.dispatch(task);
            return null;
        }

        task.setState(1);
        task.setErrorCode(0);
        task.persistent(false);
        // Registered before the worker is submitted, so the task can be found by id while it runs
        // and a later enqueue with the same id sees state 1 or 2 and is refused.
        this.tasksById.put(task.getDownloadId(), task);
        if (executor == null) {
            executor = this.executor;
        }
        // The state-1 event is delivered or queued before the worker starts, so listeners get it
        // ahead of any event the worker posts through the handler.
        this.dispatch(task);
        executor.execute(new DispatchTask(this, 18, task));
        return task;
    }

    public final void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * On the main thread the event is delivered at once; elsewhere it is posted to the main-looper
     * handler, so listeners run on the main thread either way.
     */
    public final void dispatch(DownloadTask task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.deliver(DownloadEvent.obtain(task));
        } else {
            Message message = Message.obtain();
            message.obj = DownloadEvent.obtain(task);
            this.handler.sendMessage(message);
        }
    }

    public final void deliver(DownloadEvent event) {
        // Events in state 5 or 6 stop tracking the task, so a later enqueue with that id creates a
        // fresh task.
        if (6 == event.state || 5 == event.state) {
            synchronized (this) {
                this.tasksById.remove(event.downloadId);
            }
        }

        for (DownloadListener listener : (HashSet<DownloadListener>) this.listeners) {
            listener.onTaskChanged(event);
        }

        // After the listeners return, the event is cleared and pushed onto the shared pool of at
        // most 50 events; listeners must not keep it, since obtain may hand it out again with new
        // values.
        event.state = 0;
        event.totalSize = 0;
        event.downloadedSize = 0;
        event.tag = null;
        synchronized (DownloadEvent.poolLock) {
            if (DownloadEvent.poolSize < 50) {
                event.nextInPool = DownloadEvent.poolHead;
                DownloadEvent.poolHead = event;
                DownloadEvent.poolSize++;
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Only DownloadEvent payloads are consumed; any other message returns false.
        if (msg.obj instanceof DownloadEvent) {
            deliver((DownloadEvent) msg.obj);
            return true;
        } else
            return false;
    }
}
