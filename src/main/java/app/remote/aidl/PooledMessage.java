/*
 * Holds one request or result that can cross process boundaries as a Parcel and can be reused
 * through a free list of at most 100 messages. obtain and clone pop the list head under POOL_LOCK
 * or build a new message, and recycle pushes a message back after calling reset, which also marks
 * it inPool. writeToParcel and CREATOR move the same fields in the same order, with int markers
 * before the optional byte array and bundles. computeHash turns key, requestId and either bundle
 * values or args into an MD5 string, while toKey gives a plain "key-type2" label.
 */
package app.remote.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.Log;

import app.digest.Md5Util;
import network.RequestMethods;
import reflect.ReflectUtils;
import task.TaskManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public final class PooledMessage implements Parcelable {
    /**
     * Reads what writeToParcel wrote, in the same order.
     */
    public static final Parcelable.Creator<PooledMessage> CREATOR = new Parcelable.Creator<PooledMessage>() {
        @Override
        public PooledMessage createFromParcel(Parcel in) {
            PooledMessage message = new PooledMessage();
            message.endTimeMs = in.readLong();
            message.startTimeMs = in.readLong();
            // Booleans travel as ints, and only 1 reads back as true.
            message.useMultiProcess = in.readInt() == 1;
            message.flags = in.readInt();
            message.level = in.readInt();
            message.isEnabled = in.readInt() == 1;
            message.inPool = in.readInt() == 1;
            message.isChecked = in.readInt() == 1;
            message.index = in.readInt();
            message.name = in.readString();
            message.count = in.readInt();
            message.longArg = in.readLong();
            message.notifyResult = in.readInt() == 1;
            message.urgent = in.readInt() == 1;
            // A length int comes before the byte array, and zero means no array follows, so
            // fileBytes stays null rather than becoming empty.
            if (in.readInt() > 0) {
                message.fileBytes = in.createByteArray();
            }
            message.fileIndexList = in.createStringArrayList();
            message.file = in.readString();
            message.key = in.readString();
            message.requestId = in.readInt();
            message.type2 = in.readInt();
            message.fileIndex = in.readInt();
            // Only a marker of 1 announces a bundle, and writeToParcel writes -1 when there is
            // none, so the bundle stays null.
            if (in.readInt() == 1) {
                message.bundle = in.readBundle(PooledMessage.class.getClassLoader());
            }
            message.extraKey = in.readString();
            if (in.readInt() == 1) {
                message.extras = in.readBundle(PooledMessage.class.getClassLoader());
            }
            message.priority = in.readInt();
            // Only the exact string "POST" maps to 2; any other method name, including null, gives
            // 1.
            message.httpMethod = "POST".equals(in.readString()) ? 2 : 1;
            message.retryCount = in.readInt();
            message.timeoutMs = in.readLong();
            return message;
        }

        @Override
        public PooledMessage[] newArray(int size) {
            return new PooledMessage[size];
        }
    };
    /**
     * recycle stops adding to the free list once poolSize reaches this cap, and surplus messages
     * are simply left to the garbage collector.
     */
    private static final int MAX_POOL_SIZE = 100;
    /**
     * Guards poolHead, poolSize and the next links of pooled messages; obtain, clone and recycle
     * all take it before touching the list.
     */
    public static final Object POOL_LOCK = new Object();
    /**
     * Head of a singly linked free list chained through next, or null when the list is empty.
     */
    public static PooledMessage poolHead;
    public static int poolSize;
    /**
     * Link to the following pooled message; it is cleared to null whenever a message leaves the
     * list.
     */
    public PooledMessage next;
    public Object[] args;
    public volatile int index;
    public Bundle bundle;
    public TaskManager callback;
    public long endTimeMs;
    public String extraKey;
    public Bundle extras;
    public String file;
    public byte[] fileBytes;
    public int count;
    public long longArg;
    public int fileIndex;
    public List<String> fileIndexList;
    public String name;
    public int flags;
    public int level;
    public boolean isEnabled;
    /**
     * Set true by reset and false when obtain or clone takes the message out; recycle only
     * re-pools a message whose flag is already true.
     */
    public boolean inPool;
    public boolean isChecked;
    public long startTimeMs;
    public String key;
    public boolean useMultiProcess;
    public int requestId;
    public int type2;
    /**
     * Searched by getResult for the first element of a wanted type; it is not parcelled.
     */
    public Object[] results;
    public int priority;
    /**
     * 1 is the default, and 2 is what a received "POST" method name turns into.
     */
    public int httpMethod;
    public int retryCount;
    public long timeoutMs;
    public boolean notifyResult;
    public boolean urgent;

    /**
     * These defaults differ from reset in places: level starts at 10 here but reset sets it to 1,
     * and inPool starts false here but reset sets it true.
     */
    public PooledMessage(int type, String tag, boolean useMultiProcess) {
        this.priority = 5;
        this.httpMethod = 1;
        this.timeoutMs = -1L;
        this.key = tag;
        this.requestId = type;
        this.type2 = type;
        this.useMultiProcess = useMultiProcess;
        this.flags = 17;
        this.level = 10;
        this.isEnabled = true;
        this.inPool = false;
        this.isChecked = false;
        this.startTimeMs = 0L;
        this.endTimeMs = 0L;
        this.notifyResult = true;
        this.urgent = false;
        this.retryCount = 0;
        this.fileIndex = -1;
    }

    /**
     * Takes the head of the free list when there is one, otherwise builds a new message. Either
     * way, requestId and type2 are both set to the given id and the key is "file_explorer".
     */
    public static PooledMessage obtain(int type) {
        synchronized (POOL_LOCK) {
            if (poolHead != null) {
                PooledMessage remove = poolHead;
                poolHead = remove.next;
                remove.next = null;
                remove.inPool = false;
                poolSize--;
                remove.requestId = type;
                remove.type2 = type;
                remove.key = "file_explorer";
                return remove;
            }
        }
        // The new message is built outside the lock, and it is not counted in poolSize, which only
        // tracks messages sitting in the free list.
        return new PooledMessage(type, "file_explorer", false);
    }

    @Override
    public final PooledMessage clone() {
        boolean multiProcess = this.useMultiProcess;
        PooledMessage pooledMessage;
        synchronized (POOL_LOCK) {
            pooledMessage = poolHead;
            if (pooledMessage != null) {
                poolHead = pooledMessage.next;
                pooledMessage.next = null;
                pooledMessage.inPool = false;
                poolSize--;
                // A reused message takes useMultiProcess from this message here, while a new one
                // gets it through the constructor below.
                pooledMessage.useMultiProcess = multiProcess;
            }
        }
        if (pooledMessage == null) {
            // The 0 id and the null key are placeholders that are overwritten by the copies below.
            pooledMessage = new PooledMessage(0, null, multiProcess);
        }
        pooledMessage.endTimeMs = this.endTimeMs;
        pooledMessage.startTimeMs = this.startTimeMs;
        pooledMessage.key = this.key;
        pooledMessage.level = this.level;
        pooledMessage.name = this.name;
        pooledMessage.count = this.count;
        pooledMessage.longArg = this.longArg;
        pooledMessage.fileBytes = this.fileBytes;
        pooledMessage.fileIndexList = this.fileIndexList;
        pooledMessage.isEnabled = this.isEnabled;
        pooledMessage.isChecked = this.isChecked;
        pooledMessage.flags = this.flags;
        pooledMessage.args = this.args;
        pooledMessage.bundle = this.bundle;
        pooledMessage.fileIndex = this.fileIndex;
        pooledMessage.file = this.file;
        pooledMessage.results = this.results;
        pooledMessage.extras = this.extras;
        pooledMessage.requestId = this.requestId;
        pooledMessage.type2 = this.type2;
        pooledMessage.callback = this.callback;
        pooledMessage.notifyResult = this.notifyResult;
        pooledMessage.urgent = this.urgent;
        pooledMessage.extraKey = this.extraKey;
        pooledMessage.httpMethod = this.httpMethod;
        pooledMessage.priority = this.priority;
        pooledMessage.retryCount = this.retryCount;
        pooledMessage.timeoutMs = this.timeoutMs;
        return pooledMessage;
    }

    public final String toKey() {
        // Example: key "file_explorer" and type2 3 give "file_explorer-3".
        return this.key + "-" + this.type2;
    }

    /**
     * For an index inside args, returns args[i] only if it is an instance of cls, and otherwise
     * null. For any other index, including a negative one, returns the first element of type cls.
     * Example: with args {"a", 5}, getArgument(7, Integer.class) returns 5, but getArgument(0,
     * Integer.class) returns null. A null or empty args gives null.
     */
    public final Object getArgument(int i, Class<?> cls) {
        Object obj = null;
        if (this.args != null) {
            Object[] objArr = this.args;
            if (objArr.length != 0) {
                int length = objArr.length;
                if (i < 0 || i >= length) {
                    for (int i2 = 0; i2 < length; i2++) {
                        if (cls.isInstance(objArr[i2])) {
                            return objArr[i2];
                        }
                    }
                    return null;
                } else if (cls.isInstance(objArr[i])) {
                    obj = objArr[i];
                }
            }
        }
        return obj;
    }

    /**
     * Creates the extras bundle on first use; the second check under the message's own lock keeps
     * two callers from each installing a bundle.
     */
    public final Bundle getExtras() {
        if (this.extras == null) {
            synchronized (this) {
                if (this.extras == null) {
                    this.extras = new Bundle();
                }
            }
        }
        return this.extras;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns the first element of results that is an instance of cls, or null when results is
     * null, empty or has no match.
     */
    public final Object getResult(Class<?> cls) {
        Object[] objArr = this.results;
        if (objArr != null && objArr.length != 0) {
            int length = objArr.length;
            for (int i = 0; i < length; i++) {
                if (cls.isInstance(objArr[i])) {
                    return objArr[i];
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Builds "key_requestId" plus a bracketed part and returns its MD5. Multi-process messages hash
     * their bundle values, others hash their args. Values go through a TreeSet, so order and
     * duplicates do not change the hash. Example: args {"b", "a", "a"} give "[ab]".
     */
    public final String computeHash() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.key);
        sb.append("_");
        sb.append(this.requestId);
        // A multi-process message with a null bundle hashes only "key_requestId". Its args are ignored
        // even when set.
        if (this.useMultiProcess) {
            if (this.bundle != null) {
                StringBuilder sb2 = new StringBuilder("[");
                Bundle bundle = this.bundle;
                String name = Bundle.class.getSuperclass().getName();
                Object reflectUtils = ReflectUtils.INSTANCE;
                // Force the bundle to unparcel so that its backing map is filled
                try {
                    Method declaredMethod = Class.forName(name).getDeclaredMethod("unparcel", (Class<?>[]) null);
                    declaredMethod.setAccessible(true);
                    declaredMethod.invoke(bundle, (Object[]) null);
                } catch (Exception e) {
                    // A failure is only formatted and then discarded, and hashing goes on with
                    // whatever map can be read.
                    Log.getStackTraceString(e);
                }
                // mMap is looked up on the superclass first and then on Bundle itself; if neither
                // yields it, the bracket part is just "[]".
                Object a2 = ReflectUtils.getFieldValue(bundle, Bundle.class.getSuperclass().getName(), "mMap");
                if (a2 == null) {
                    a2 = ReflectUtils.getFieldValue(bundle, Bundle.class.getName(), "mMap");
                }
                if (a2 != null) {
                    ArrayMap<String, Object> arrayMap = (ArrayMap) a2;
                    TreeSet treeSet = new TreeSet();
                    for (Object obj : arrayMap.values()) {
                        // Array values are flattened element by element, with null becoming "".
                        // Example: the values "x" and {"b", null} collect "", "b" and "x", giving
                        // "[bx]".
                        if (obj instanceof Object[]) {
                            for (Object obj2 : (Object[]) obj) {
                                treeSet.add(obj2 == null ? "" : obj2.toString());
                            }
                        } else {
                            treeSet.add(obj == null ? "" : obj.toString());
                        }
                    }
                    Iterator it = treeSet.iterator();
                    while (it.hasNext()) {
                        sb2.append((String) it.next());
                    }
                    treeSet.clear();
                }
                sb.append(sb2.append("]").toString());
            }
        } else if (this.args != null) {
            Object[] objArr = this.args;
            TreeSet treeSet2 = new TreeSet();
            sb.append("[");
            int length = objArr.length;
            for (int i = 0; i < length; i++) {
                treeSet2.add(objArr[i] == null ? "" : objArr[i].toString());
            }
            Iterator it2 = treeSet2.iterator();
            while (it2.hasNext()) {
                sb.append((String) it2.next());
            }
            treeSet2.clear();
            sb.append("]");
        }
        return Md5Util.md5(sb.toString());
    }

    /**
     * Only a message already marked inPool is pushed, and nothing is pushed once the list holds
     * MAX_POOL_SIZE entries. Linking, reset and the count update all happen under POOL_LOCK, so a
     * concurrent obtain never sees a half-reset head.
     */
    public final void recycle() {
        synchronized (POOL_LOCK) {
            if (!this.inPool || poolSize >= MAX_POOL_SIZE) {
                return;
            }
            this.next = poolHead;
            poolHead = this;
            reset();
            poolSize++;
        }
    }

    /**
     * Clears fields for reuse but leaves longArg, fileBytes, isChecked, extraKey, priority and
     * httpMethod unchanged. The list and the bundles are emptied in place rather than dropped, so
     * a clone that shares them sees them emptied too.
     */
    public final void reset() {
        this.name = "";
        this.count = 0;
        if (this.fileIndexList != null) {
            this.fileIndexList.clear();
        }
        this.endTimeMs = 0L;
        this.startTimeMs = 0L;
        this.args = null;
        if (this.bundle != null) {
            this.bundle.clear();
        }
        this.fileIndex = -1;
        this.requestId = 0;
        this.type2 = 0;
        this.flags = 17;
        this.level = 1;
        this.isEnabled = true;
        // Marks the message as eligible for recycle.
        this.inPool = true;
        this.index = 0;
        this.file = null;
        this.key = null;
        this.useMultiProcess = false;
        this.results = null;
        if (this.extras != null) {
            this.extras.clear();
        }
        this.callback = null;
        this.notifyResult = true;
        this.urgent = false;
        this.retryCount = 0;
        this.timeoutMs = -1L;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.endTimeMs);
        parcel.writeLong(this.startTimeMs);
        parcel.writeInt(this.useMultiProcess ? 1 : 0);
        parcel.writeInt(this.flags);
        parcel.writeInt(this.level);
        parcel.writeInt(this.isEnabled ? 1 : 0);
        parcel.writeInt(this.inPool ? 1 : 0);
        parcel.writeInt(this.isChecked ? 1 : 0);
        parcel.writeInt(this.index);
        parcel.writeString(this.name);
        parcel.writeInt(this.count);
        parcel.writeLong(this.longArg);
        parcel.writeInt(this.notifyResult ? 1 : 0);
        parcel.writeInt(this.urgent ? 1 : 0);
        // A null or empty array is written as the single length 0, so both read back as null.
        if (this.fileBytes != null && this.fileBytes.length > 0) {
            parcel.writeInt(this.fileBytes.length);
            parcel.writeByteArray(this.fileBytes);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeStringList(this.fileIndexList);
        parcel.writeString(this.file);
        parcel.writeString(this.key);
        parcel.writeInt(this.requestId);
        parcel.writeInt(this.type2);
        parcel.writeInt(this.fileIndex);
        if (this.bundle != null) {
            parcel.writeInt(1);
            parcel.writeBundle(this.bundle);
        } else {
            // -1 marks a missing bundle, and the reader only accepts 1 as present.
            parcel.writeInt(-1);
        }
        parcel.writeString(this.extraKey);
        if (this.extras != null) {
            parcel.writeInt(1);
            parcel.writeBundle(this.extras);
        } else {
            parcel.writeInt(-1);
        }
        parcel.writeInt(this.priority);
        // The method travels as its name string, and CREATOR maps it back by comparing it with
        // "POST".
        parcel.writeString(RequestMethods.methodName(this.httpMethod));
        parcel.writeInt(this.retryCount);
        parcel.writeLong(this.timeoutMs);
    }

    /**
     * Used by CREATOR, which fills every parcelled field right after construction; the unparcelled
     * fields keep Java defaults.
     */
    public PooledMessage() {}
}
