/*
 * Routes pooled messages, as a process-wide singleton, either to local EventReceivers registered
 * by tag or across a Binder to a remote service. dispatch drops messages repeated within their
 * throttle interval, then delivers by comparing each receiver's priority with the message level
 * according to the flags mode, then recycles the message. sendToService parcels a message into a
 * transaction once ready is no longer 1 and remoteService is set. Until then it adds the message
 * to pending, which flushPending later retries. pending is guarded by locking on the list itself,
 * listeners is a ConcurrentHashMap, and timestamps has no locking.
 */
package app.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.base.BusProvider;
import app.base.EventDispatchHandler;
import app.base.EventReceiver;
import app.remote.aidl.PooledMessage;
import app.remote.aidl.RemoteCallBase;
import app.remote.aidl.RemoteCallInterface;
import app.remote.aidl.RemoteCallProxy;

import support.RemoteServiceConnection;

import task.TaskManager;

public final class TaskScheduler {
    /**
     * Set once by getInstance; volatile for the double-checked locking there.
     */
    public static volatile TaskScheduler taskScheduler;
    /**
     * Used only as the monitor for getInstance; its contents are never read.
     */
    public static final byte[] lock = new byte[1];
    public BusProvider provider;
    /**
     * Messages waiting for the service; every read and write of this list happens inside
     * synchronized on the list.
     */
    public volatile LinkedList pending = new LinkedList<>();
    /**
     * 1 until a bindService call succeeds, then 2; sendToService transmits only when it is not 1.
     */
    public volatile int ready = 1;
    /**
     * While null, sendToService queues messages in pending instead of sending them.
     */
    public volatile RemoteCallInterface remoteService = null;
    public final RemoteServiceConnection serviceConnection = new RemoteServiceConnection(1, this);
    /**
     * Maps receiver tag to a WeakReference, so registration does not keep a receiver alive;
     * dispatch skips cleared references. Iteration here does not throw while others register or
     * unregister.
     */
    public final ConcurrentHashMap listeners = new ConcurrentHashMap<>();
    /**
     * Maps key-requestId to the time in ms of the last accepted throttled message; entries are
     * only added or updated, never removed here.
     */
    public final HashMap timestamps = new HashMap<>();
    public final BusProvider config;
    public final RemoteCallStub stub;
    public final EventDispatchHandler handler;

    /**
     * Uses the config's application context for the stub and a handler on the main looper, so the
     * events it dispatches run on the UI thread.
     */
    public TaskScheduler(BusProvider config) {
        this.config = config;
        Context context = config.getAppContext();
        RemoteCallStub stub = new RemoteCallStub();
        // With this descriptor attached, queryLocalInterface in the same process returns the stub
        // itself instead of a proxy.
        stub.attachInterface(stub, "com.melsabex.assistant.mvcs.aidl.IRemoteCallFromService");
        stub.context = context;
        this.stub = stub;
        Looper mainLooper = Looper.getMainLooper();
        this.handler = new EventDispatchHandler(this, mainLooper);
        if (config.getSupporter() != null) {
            config.getSupporter().getClass();
        }
    }

    /**
     * Sends a snapshot newest first; pending is cleared when the snapshot is taken, and items that
     * cannot be sent yet are queued again by sendToService().
     */
    public static void flushPending(TaskScheduler taskScheduler) {
        // Copying under the lock and sending outside it keeps the lock from being held during
        // Binder calls. If the service is still missing, pending [A, B, C] is retried as C, B, A
        // and queued again in that order, so each failed flush reverses it.
        LinkedList linkedList;
        synchronized (taskScheduler.pending) {
            if (taskScheduler.pending.size() > 0) {
                linkedList = new LinkedList<>();
                linkedList.addAll(taskScheduler.pending);
                taskScheduler.pending.clear();
            } else {
                linkedList = null;
            }
        }
        if (linkedList != null) {
            linkedList.size();
            for (int size = linkedList.size() - 1; size >= 0; size--) {
                if (taskScheduler.sendToService((PooledMessage) linkedList.get(size))) {
                    // Removal only shrinks the local copy; pending is not affected.
                    linkedList.remove(size);
                }
            }
        }
    }

    /**
     * Only the first caller's bus is used; once the instance exists, later arguments are ignored.
     */
    public static TaskScheduler getInstance(BusProvider bus) {
        if (taskScheduler == null) {
            synchronized (lock) {
                if (taskScheduler == null) {
                    taskScheduler = new TaskScheduler(bus);
                }
            }
        }
        return taskScheduler;
    }

    public final void dispatch(PooledMessage message) {
        if (message == null) {
            return;
        }
        long msg = message.timeoutMs;
        // A positive timeoutMs value is the throttle interval in ms. Example: interval 500, sends at
        // 0, 300 and 600 ms, so the 300 ms one is dropped.
        if (msg > 0L) {
            // Throttle: the same key/request is let through at most once per interval.
            String sb = message.key + "-" + message.requestId;
            Long tag = (Long) timestamps.get(sb);
            long timer = System.currentTimeMillis();
            // A key's first message always passes because no timestamp exists yet; the time is
            // stored only for accepted messages.
            boolean dirty = tag == null || timer - tag >= msg;

            if (dirty) {
                timestamps.put(sb, timer);
            }

            if (!dirty) {
                return;
            }
        }
        TaskManager callback = message.callback;
        int index = message.index;
        // For index 0, 2 or 3 with a callback, the callback's cancel runs before delivery.
        if ((index == 0 || 2 == index || 3 == index) && callback != null) {
            callback.cancel(message);
        }
        // Flags modes compare receiver priority with level: 1 equal, 16 greater, 17 at least, 256
        // less, 257 at most, 272 not equal, 273 any running receiver; other values go by name.
        // With level 10 and mode 17, receivers at 12 and 20 qualify and one at 5 does not. The
        // first qualifying receiver, in the map's unspecified iteration order, whose onEvent
        // returns true ends the search.
        int status = message.flags;
        ConcurrentHashMap ref = listeners;
        // Deliver to the first running receiver whose priority matches the mode's comparison.
        if (status == 1) {
            Iterator iter1 = ref.values().iterator();
            while (iter1.hasNext()) {
                Reference wref = (Reference) iter1.next();
                if (wref == null) {
                    continue;
                }
                EventReceiver receiver = (EventReceiver) wref.get();
                if (receiver != null && receiver.isRunning() && receiver.getPriority() == message.level && receiver.onEvent(message)) {
                    break;
                }
            }
        } else if (status == 16) {
            Iterator iter2 = ref.values().iterator();
            while (iter2.hasNext()) {
                Reference wref = (Reference) iter2.next();
                if (wref == null) {
                    continue;
                }
                EventReceiver receiver = (EventReceiver) wref.get();
                if (receiver != null && receiver.isRunning() && receiver.getPriority() > message.level && receiver.onEvent(message)) {
                    break;
                }
            }
        } else if (status == 17) {
            Iterator iter3 = ref.values().iterator();
            while (iter3.hasNext()) {
                Reference wref = (Reference) iter3.next();
                if (wref == null) {
                    continue;
                }
                EventReceiver receiver = (EventReceiver) wref.get();
                if (receiver != null && receiver.isRunning() && receiver.getPriority() >= message.level && receiver.onEvent(message)) {
                    break;
                }
            }
        } else if (status == 256) {
            Iterator iter4 = ref.values().iterator();
            while (iter4.hasNext()) {
                Reference wref = (Reference) iter4.next();
                if (wref == null) {
                    continue;
                }
                EventReceiver receiver = (EventReceiver) wref.get();
                if (receiver != null && receiver.isRunning() && receiver.getPriority() < message.level && receiver.onEvent(message)) {
                    break;
                }
            }
        } else if (status == 257) {
            Iterator iter5 = ref.values().iterator();
            while (iter5.hasNext()) {
                Reference wref = (Reference) iter5.next();
                if (wref == null) {
                    continue;
                }
                EventReceiver receiver = (EventReceiver) wref.get();
                if (receiver != null && receiver.isRunning() && receiver.getPriority() <= message.level && receiver.onEvent(message)) {
                    break;
                }
            }
        } else if (status == 272) {
            Iterator iter7 = ref.values().iterator();
            while (iter7.hasNext()) {
                Reference wref = (Reference) iter7.next();
                if (wref == null) {
                    continue;
                }
                EventReceiver receiver = (EventReceiver) wref.get();
                if (receiver != null && receiver.isRunning() && receiver.getPriority() != message.level && receiver.onEvent(message)) {
                    break;
                }
            }
        } else if (status == 273) {
            Iterator iter6 = ref.values().iterator();
            while (iter6.hasNext()) {
                Reference wref = (Reference) iter6.next();
                if (wref == null) {
                    continue;
                }
                EventReceiver receiver = (EventReceiver) wref.get();
                if (receiver != null && receiver.isRunning() && receiver.onEvent(message)) {
                    break;
                }
            }
        } else {
            // Default mode: the one receiver whose tag equals name gets the message if it is
            // running. A blank name delivers nothing, and onEvent's result is ignored.
            String label = message.name;
            if (label != null && label.trim().length() > 0) {
                Reference wref = (Reference) ref.get(label);
                if (wref != null) {
                    EventReceiver receiver = (EventReceiver) wref.get();
                    if (receiver != null && receiver.isRunning()) {
                        receiver.onEvent(message);
                    }
                }
            }
        }
        // Every message that gets past the throttle is marked pooled and recycled here, so callers
        // must not use it after dispatch. A throttled message returns earlier and is not recycled.
        message.inPool = true;
        message.recycle();
    }

    public final void enqueue(PooledMessage message) {
        // Takes the same lock as flushPending, so a message is never added while a snapshot is
        // being copied.
        synchronized (this.pending) {
            this.pending.add(message);
            int requestId = message.requestId;
        }
    }

    public final void register(EventReceiver receiver) {
        // ConcurrentHashMap rejects null keys, hence the tag check; a second receiver with the
        // same tag replaces the first.
        if (receiver != null && receiver.getTag() != null) {
            this.listeners.put(receiver.getTag(), new WeakReference<>(receiver));
        }
    }

    /**
     * Returns true only after the transaction completes without exception and the message is
     * recycled. With no service ready, the message is queued and false is returned; an exception
     * while sending also returns false, without queueing.
     */
    public final boolean sendToService(PooledMessage message) {
        RemoteCallInterface service = this.remoteService;
        boolean sent = false;

        // The connection attempt runs only while nothing is bound and ready is 1; a successful
        // bindService moves ready to 2, so later calls skip it.
        if (service == null && 1 == this.ready) {
            try {
                this.config.getSupporter().getClass();
                if (!TextUtils.isEmpty((CharSequence) null)) {
                    this.config.getSupporter().getClass();
                    Intent intent = new Intent((String) null);
                    intent.setPackage(this.config.getAppContext().getPackageName());
                    Context context = this.config.getAppContext();
                    this.config.getSupporter().getClass();
                    List<ActivityManager.RunningServiceInfo> services = ((ActivityManager) context.getSystemService("activity"))
                            .getRunningServices(Integer.MAX_VALUE);
                    boolean found = false;

                    if (services.size() > 0) {
                        for (int i = 0; i < services.size(); ++i) {
                            if (services.get(i).service.getClassName().equals(null)) {
                                found = true;
                                break;
                            }
                        }
                    }

                    if (!found) {
                        this.config.getAppContext().startService(intent);
                    }

                    if (this.config.getAppContext().bindService(intent, this.serviceConnection, 1)) {
                        this.ready = 2;
                    }
                }
            } catch (Exception err) {
                err.getMessage();
            }
        }

        // Both must hold: ready is no longer 1 and a service object is present.
        if (this.ready != 1 && this.remoteService != null) {
            try {
                String.format("####=======2Task[ActionName=%1$s,What=%2$d]send to execute",
                    message.key, Integer.valueOf(message.requestId));

                RemoteCallProxy proxy = (RemoteCallProxy) this.remoteService;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the remote side checks, and writeInt(1)
                    // marks a non-null parcelable ahead of its fields. Code 5 selects the remote
                    // method.
                    data.writeInterfaceToken("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    data.writeInt(1);
                    message.writeToParcel(data, 0);
                    if (!proxy.binder.transact(5, data, reply, 0)) {
                        int fallbackCode = RemoteCallBase.version;
                    }
                    // Rethrows any exception the remote side wrote into reply; it lands in the
                    // catch below.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
                message.inPool = true;
                message.recycle();
                sent = true;
            } catch (Exception err) {
            }
        } else {
            this.enqueue(message);
        }

        return sent;
    }

    /**
     * Removes whatever receiver currently holds the tag, even if a different instance registered
     * under it later.
     */
    public final void unregister(EventReceiver receiver) {
        if (receiver != null && receiver.getTag() != null) {
            this.listeners.remove(receiver.getTag());
        }
    }
}
