/*
 * Abstract Room database that declares the five DAO getters and the hooks a subclass must supply,
 * and adds checks on the calling context. assertNotMainThread and assertNotSuspendingTransaction
 * run before database access. setTransactionSuccessful and endTransaction act on the writable
 * database from getOpenHelper, and endTransaction asks the invalidation tracker to refresh once
 * the outermost transaction closes. The constructor gets the tracker from the abstract
 * createInvalidationTracker, so a subclass's version runs before that subclass's own fields are
 * initialized and must not depend on them.
 */
package com.melsabex.android.app.aifm.db;

import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * AI FM 数据库
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * When true, assertNotMainThread skips its check and queries may run on the UI thread.
     */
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
        this.invalidationTracker = this.createInvalidationTracker();
        this.typeConverters = new HashMap();
        this.daoInstances = new HashMap();
    }

    /**
     * A non-null value on the current thread marks it as inside a suspending transaction;
     * assertNotSuspendingTransaction reads it.
     */
    public final ThreadLocal suspendingTransactionId = new ThreadLocal();
    /**
     * Asserts that we are not on the main thread.
     *
     */
    public final void assertNotMainThread() {
        if (!this.allowMainThreadQueries) {
            // The main looper's thread is the UI thread, so this matches only calls made from it.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                throw new IllegalStateException(
                        "Cannot access database on the main thread since"
                                + " it may potentially lock the UI for a long period of time."
                );
            }
        }
    }

    public final void assertNotSuspendingTransaction() {
        // Inside an open transaction on the writable database the access is allowed; only outside
        // one does a leftover thread-local value raise the exception.
        if (!this.getOpenHelper().getWritableDatabase().inTransaction()) {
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

    public final void endTransaction() {
        this.getOpenHelper().getWritableDatabase().endTransaction();
        // With nested transactions the database still reports a transaction after an inner one
        // ends, so the refresh waits until the outermost one closes.
        if (!this.getOpenHelper().getWritableDatabase().inTransaction()) {
            // 事务结束后异步刷新一次失效跟踪
            this.getInvalidationTracker().refreshVersionsAsync();
        }
    }

    /**
     * If this is not called before endTransaction, the database rolls the transaction back.
     */
    public final void setTransactionSuccessful() {
        this.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    }

    public abstract DownloadTaskDao getDownloadTaskDao();

    public abstract LocalFileInfoDao getFileInfoDao();

    public abstract UploadTaskDao getUploadTaskDao();

    public abstract AppResourceHelper getYunFileDao();

    public abstract YunPanAccountDao getYunPanAccountDao();

}
