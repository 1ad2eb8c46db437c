/*
 * Gives access to file_info rows, writing whole entities with upsertFiles and reading one row back
 * by md5 with findByMd5. The constructor builds the Room adapters and shared statements on one
 * AppDatabase, and each helper picks its SQL by a variant number. Reads map each column by name
 * into a DBE_LocalFileInfo, and the extra_properties JSON becomes a map through PropertyMapJson.
 */
package com.melsabex.android.app.aifm.db;

import android.database.Cursor;

import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Data Access Object for the file_info table.
 */
public final class LocalFileInfoDao {
    public Object ignoreInsertAdapter;
    public Object updateAdapter;
    public Object upsertLocationStatement;
    /**
     * Every helper built in the constructor works on this same AppDatabase.
     */
    public final Object database;
    /**
     * Variant 0 of LocalFileInfoInsertAdapter, which runs INSERT OR REPLACE over all ten columns.
     */
    public final Object insertAdapter;
    /**
     * Variant 0 of LocalFileInfoWriteAdapter, which deletes rows by id.
     */
    public final Object deleteAdapter;
    /**
     * Shared statement that sets state on the rows with a given yun_file_id; it binds state first,
     * then yun_file_id.
     */
    public final Object updateStateStatement;
    /**
     * Shared statement that replaces a row from md5, state, yun_file_id, yun_type and
     * yun_account_id, bound in that order.
     */
    public final Object upsertYunStatement;

    /**
     * Writes all entities in one transaction, so if any insert throws, none are kept. A row whose
     * key clashes with an existing one replaces it, and an id of 0 is written as NULL.
     */
    public final void upsertFiles(DBE_LocalFileInfo... infos) {
        AppDatabase appDatabase = (AppDatabase) this.database;
        appDatabase.assertNotSuspendingTransaction();
        appDatabase.beginTransaction();
        try {
            ((EntityInsertionAdapter) insertAdapter).insert(infos);
            appDatabase.setTransactionSuccessful();
        } finally {
            appDatabase.endTransaction();
        }
    }

    public final DBE_LocalFileInfo findByMd5(String md5) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM file_info WHERE md5=?", 1);
        // A null md5 binds NULL, and md5=NULL is never true in SQL, so the lookup then returns
        // null.
        if (md5 == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, md5);
        }
        AppDatabase appDatabase = (AppDatabase) this.database;
        appDatabase.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(appDatabase, query, false, null);
        DBE_LocalFileInfo info;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int md5Index = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            int locationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            int locationOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location_order");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int yunFileIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "yun_file_id");
            int yunTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "yun_type");
            int yunAccountIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "yun_account_id");
            int extraPropertiesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra_properties");
            // Only the first matching row is read, and any further rows with the same md5 are
            // ignored; when no row matches, the result is null.
            if (cursor.moveToFirst()) {
                info = new DBE_LocalFileInfo();
                info.setId(cursor.getLong(idIndex));
                info.setMd5(cursor.isNull(md5Index) ? null : cursor.getString(md5Index));
                info.setLocation(cursor.isNull(locationIndex) ? null : cursor.getString(locationIndex));
                info.setLocationOrder(cursor.isNull(locationOrderIndex) ? null : cursor.getString(locationOrderIndex));
                // type, state and yun_type are read without null checks, so a NULL in any of them
                // reads as 0.
                info.setType(cursor.getInt(typeIndex));
                info.setState(cursor.getInt(stateIndex));
                info.setYunFileId(cursor.isNull(yunFileIdIndex) ? null : cursor.getString(yunFileIdIndex));
                info.setYunType(cursor.getInt(yunTypeIndex));
                info.setYunAccountId(cursor.isNull(yunAccountIdIndex) ? null : cursor.getString(yunAccountIdIndex));
                info.setExtraPropertiesMap(PropertyMapJson.fromJson(cursor.isNull(extraPropertiesIndex) ? null : cursor.getString(extraPropertiesIndex)));
            } else {
                info = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return info;
    }

    public LocalFileInfoDao(AppDatabase database) {
        this.database = database;
        insertAdapter = new LocalFileInfoInsertAdapter(database, 0);
        new LocalFileInfoInsertAdapter(database, 1);
        deleteAdapter = new LocalFileInfoWriteAdapter(database, 0);
        new LocalFileInfoWriteAdapter(database, 1);
        updateStateStatement = new LocalFileInfoUpsertQuery(database, 0);
        new LocalFileInfoUpsertQuery(database, 1);
        upsertYunStatement = new LocalFileInfoUpsertQuery(database, 2);
    }
}
