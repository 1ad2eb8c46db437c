/*
 * Reads, inserts and deletes rows of t_download_task, and also carries the arguments of a file
 * callback, so the four Object fields mean different things depending on which constructor ran.
 * With the AppDatabase constructor, primary is the database and the other three fields are Room
 * adapters. In that mode, deleteTasks and insertTasks each run their adapter inside one
 * transaction, and loadAllDownloadTasks maps every row into a DBE_DownloadTask. With the loader
 * constructor, the fields hold a file list, a map and a ResultCallback, which handleFile passes on
 * with the file it receives. Each method casts the fields, so calling a method meant for the other
 * constructor throws ClassCastException.
 */
package com.melsabex.android.app.aifm.db;

import android.database.Cursor;

import com.melsabex.android.app.aifm.assistant.ResultCallback;
import com.melsabex.android.app.aifm.entities.DBE_DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Data Access Object for the t_download_task table.
 */
public final class DownloadTaskDao {
    /**
     * The AppDatabase in database mode, or the LinkedList of files in callback mode.
     */
    public final Object primary;
    /**
     * The insertion adapter in database mode, or the HashMap handed to the callback.
     */
    public final Object secondary;
    /**
     * The deletion adapter in database mode, or the ResultCallback in callback mode.
     */
    public final Object tertiary;
    /**
     * The update adapter in database mode, or the loader passed to the callback-mode constructor.
     */
    public Object extra;

    /**
     * Runs inside one transaction: c opens it, l marks success and k always ends it, so a failing
     * e rolls back every task. tertiary is the delete adapter.
     */
    public final void deleteTasks(DBE_DownloadTask... tasks) {
        AppDatabase database = (AppDatabase) primary;
        // Room throws here when called from a suspending transaction, before any transaction is
        // opened.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityDeletionOrUpdateAdapter) tertiary).handleMultiple(tasks);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every row in whatever order SQLite yields them, since the query has no ORDER BY; an
     * empty table gives an empty list, not null.
     */
    public final List loadAllDownloadTasks() {
        // The query has no placeholders, so it takes zero arguments; the pooled query is handed
        // back in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_download_task", 0);
        AppDatabase database = (AppDatabase) this.primary;
        database.assertNotSuspendingTransaction();
        // The read runs outside any transaction and with no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList list;
        try {
            // Each column position is looked up once by name, and a missing column throws before
            // any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_fid");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_url");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_save_file_path");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_download_size");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int propertiesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "properties");
            int extraPropertiesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra_properties");
            // Nullable text columns are read as null, and the properties columns go through
            // PropertyMapJson.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DBE_DownloadTask task = new DBE_DownloadTask();
                boolean idIsNull = cursor.isNull(idIndex);
                String extraProperties = null;
                task.setDownloadId(idIsNull ? null : cursor.getString(idIndex));
                task.setDownloadUrl(cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex));
                task.setDownloadSavedLocalPath(cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex));
                // Size and state have no null check, so a NULL in either column reads as 0 through
                // the cursor's numeric getters.
                task.setTotalDownloadSize(cursor.getLong(sizeIndex));
                task.setState(cursor.getInt(stateIndex));
                task.setPropertyMap(PropertyMapJson.fromJson(cursor.isNull(propertiesIndex) ? null : cursor.getString(propertiesIndex)));
                if (!cursor.isNull(extraPropertiesIndex)) {
                    extraProperties = cursor.getString(extraPropertiesIndex);
                }
                task.setExtraPropertiesMap(PropertyMapJson.fromJson(extraProperties));
                list.add(task);
            }
        } finally {
            // The cursor is closed and the query released even when a column lookup or getter
            // throws.
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Callback-mode method: result must be a File, and the list and map are the ones given to the
     * loader constructor.
     */
    public final void handleFile(Object result) {
        List files = (List) this.primary;
        Map map = (Map) secondary;
        File file = (File) result;
        ((ResultCallback) tertiary).onResult(files, map, file);
    }

    /**
     * Follows the same transaction steps as deleteTasks: if the insert throws for any task,
     * endTransaction runs without the success mark and none of the tasks stay inserted.
     */
    public final void insertTasks(DBE_DownloadTask... tasks) {
        AppDatabase database = (AppDatabase) primary;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInsertionAdapter) secondary).insert(tasks);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Callback-mode constructor; the database methods cannot work on an instance built this way.
     */
    public DownloadTaskDao(loader.BaseLoader source, LinkedList files, HashMap map, ResultCallback handler) {
        this.extra = source;
        this.tertiary = handler;
        this.primary = files;
        secondary = map;
    }

    /**
     * DAO for the database: secondary inserts, tertiary deletes and extra is the update
     * DownloadTaskDeleteUpdateAdapter.
     */
    public DownloadTaskDao(AppDatabase database) {
        this.primary = database;
        // The insertion adapter also receives this DAO.
        secondary = new MultiEntityInsertAdapter(this, database, 0);
        tertiary = new DownloadTaskDeleteUpdateAdapter(database, 0);
        extra = new DownloadTaskDeleteUpdateAdapter(database, 1);
    }
}
