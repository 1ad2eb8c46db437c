/*
 * Reads and deletes rows of t_yun_file keyed by fid, using Room statements that the AppDatabase
 * constructor builds once per helper. deleteYunFile runs its bound delete inside a transaction,
 * while queryLocalFileUri runs a one-shot pooled query and returns the local_file_uri column of
 * the first row. Both first check that no suspending transaction is active, and both hand their
 * pooled objects back in finally blocks.
 */
package com.melsabex.android.app.aifm.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Data Access Object for the t_yun_file table. Fields are typed Object; the AppDatabase
 * constructor fills them with statements and adapters, and the int constructor leaves all
 * fields null.
 */
public final class AppResourceHelper {
    public Object database;
    public Object yunFileInsertStatement;
    public Object yunFileDeleteAdapter;
    public Object yunFileUpdateAdapter;
    public Object yunFileReplaceStatement;
    public Object yunFileDeleteStatement;

    /**
     * The bound statement is handed back through release() in the finally block, even when the
     * delete throws. setTransactionSuccessful() runs only when it returns normally.
     */
    public final void deleteYunFile(final String fid) {
        final AppDatabase database = (AppDatabase)this.database;
        database.assertNotSuspendingTransaction();
        final SharedSQLiteStatement deleteStatement = (SharedSQLiteStatement)this.yunFileDeleteStatement;
        final SupportSQLiteStatement statement = deleteStatement.acquire();
        // A null fid binds SQL NULL, and since fid=? never matches NULL, no row is deleted in that
        // case.
        if (fid == null) {
            statement.bindNull(1);
        }
        else {
            statement.bindString(1, fid);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
            deleteStatement.release(statement);
        }
    }

    /**
     * All adapters and statements share this database. Write adapter mode 0 deletes by fid and
     * mode 1 updates every column. Write statement mode 0 inserts or replaces a row and mode 1
     * deletes by fid.
     */
    public AppResourceHelper(final AppDatabase database) {
        this.database = database;
        this.yunFileInsertStatement = new MultiEntityInsertAdapter(this, database, 2);
        this.yunFileDeleteAdapter = new YunFileWriteAdapter(database, 0);
        this.yunFileUpdateAdapter = new YunFileWriteAdapter(database, 1);
        this.yunFileReplaceStatement = new YunFileWriteStatement(database, 0);
        this.yunFileDeleteStatement = new YunFileWriteStatement(database, 1);
    }

    public final String queryLocalFileUri(final String fid) {
        // The query comes from Room's pool, sized for one argument; release() in the finally block
        // returns it after the cursor is closed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT local_file_uri  FROM t_yun_file WHERE fid=?", 1);
        if (fid == null) {
            query.bindNull(1);
        }
        else {
            query.bindString(1, fid);
        }
        final AppDatabase appDatabase = (AppDatabase)this.database;
        appDatabase.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(appDatabase, query, false, null);
        try {
            // Only the first row is read. An empty result and a NULL column both yield null, so a
            // caller cannot tell a missing fid from a row without a URI.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return null;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    public AppResourceHelper(final int variant) {
    }
}
