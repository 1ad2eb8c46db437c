package com.melsabex.android.app.aifm.db;

import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import room.DatabaseConfiguration;
import room.DelegatingOpenHelper;
import room.InvalidationTracker;
import sqlite.SupportSQLiteDatabase;
import sqlite.SupportSQLiteOpenHelper;

/**
 * AI FM 数据库
 */
public abstract class AppDatabase {

    public boolean allowMainThreadQueries;
    public List callbacks;
    public Executor queryExecutor;
    public final InvalidationTracker invalidationTracker;
    public SupportSQLiteOpenHelper openHelper;
    public final HashMap typeConverters;
    public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    public final HashMap daoInstances;
    public volatile SupportSQLiteDatabase database;
    public AppDatabase() {
        Collections.synchronizedMap(new HashMap());
        // The tracker is built before typeConverters and daoInstances, so
        // createInvalidationTracker must not rely on either field being set yet.
        this.invalidationTracker = this.createInvalidationTracker();
        this.typeConverters = new HashMap();
        this.daoInstances = new HashMap();
    }

    /**
     * 沿着 DelegatingOpenHelper 链查找指定类型的 OpenHelper，找不到时返回 null
     */
    public static Object unwrapDelegate(Class type, SupportSQLiteOpenHelper helper) {
        // Walks the delegate chain recursively; the first helper that is an instance of type wins,
        // and a non-delegating helper that doesn't match ends the search with null.
        return type.isInstance(helper) ? helper : (helper instanceof DelegatingOpenHelper ? unwrapDelegate(type,
                ((DelegatingOpenHelper) helper).getDelegate()) : null);
    }

    public final ThreadLocal suspendingTransactionId = new ThreadLocal();
    /**
     * Asserts that we are not on the main thread.
     *
     */
    public final void assertNotMainThread() {
        // When allowMainThreadQueries is set, the thread check is skipped entirely.
        if (!this.allowMainThreadQueries) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                throw new IllegalStateException(
                        "Cannot access database on the main thread since"
                                + " it may potentially lock the UI for a long period of time."
                );
            }
        }
    }

    public final void assertNotSuspendingTransaction() {
        // Inside an open transaction the check is skipped; outside one, a set transaction id on
        // this thread means the call came from a context that only inherited it.
        if (!this.openHelper.getWritableDatabase().inTransaction()) {
            if (this.suspendingTransactionId.get() != null) {
                throw new IllegalStateException(
                        "Cannot access database on a "
                                + "different coroutine context inherited from a suspending transaction."
                );
            }
        }
    }

    public abstract InvalidationTracker createInvalidationTracker();

    public abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config);

    public List getAutoMigrations() {
        return Collections.emptyList();
    }

    public Set getAutoMigrationSpecs() {
        return Collections.emptySet();
    }

    public Map getRequiredTypeConverters() {
        return Collections.emptyMap();
    }

    /**
     * Pairs with beginTransaction. The refresh is queued only when the outermost transaction ends,
     * because inTransaction stays true while nested ones remain.
     */
    public final void endTransaction() {
        this.openHelper.getWritableDatabase().endTransaction();
        if (!this.openHelper.getWritableDatabase().inTransaction()) {
            // 事务结束后异步刷新一次失效跟踪
            InvalidationTracker tracker = this.invalidationTracker;
            // compareAndSet makes sure only one refresh is queued at a time, however many
            // transactions end before it runs.
            if (tracker.pendingRefresh.compareAndSet(false, true)) {
                tracker.database.queryExecutor.execute(tracker.refreshRunnable);
            }
        }
    }

    public final void setTransactionSuccessful() {
        this.openHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public final void beginTransaction() {
        this.assertNotMainThread();
        this.assertNotMainThread();
        SupportSQLiteDatabase db = this.openHelper.getWritableDatabase();
        // Triggers are synced before the transaction starts so that changes made inside it are
        // tracked.
        this.invalidationTracker.syncTriggers(db);

        // With write-ahead logging, a non-exclusive transaction lets readers carry on while this
        // one writes.
        if (db.isWriteAheadLoggingEnabled()) {
            db.beginTransactionNonExclusive();
        } else {
            db.beginTransaction();
        }
    }

    public abstract DownloadTaskDao getDownloadTaskDao();

    public abstract LocalFileInfoDao getFileInfoDao();

    public abstract UploadTaskDao getUploadTaskDao();

    public abstract YunFileDao getYunFileDao();

    public abstract YunPanAccountDao getYunPanAccountDao();

}
