/*
 * Builds and binds the SQL for removing or rewriting t_download_task rows keyed on download_fid,
 * choosing the operation by kind: 0 gives DELETE and any other value gives UPDATE OR ABORT. Room
 * reads createQuery for the statement text and calls bind for each entity, which passes it to
 * bindTask. Parameter positions there must follow the column order in the query.
 */
package com.melsabex.android.app.aifm.db;

import com.melsabex.android.app.aifm.entities.DBE_DownloadTask;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * kind 为 0 时删除下载任务，否则更新下载任务
 */
public final class DownloadTaskDeleteUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    /**
     * Set once at construction, so the query text and the binding always choose the same branch.
     */
    public final int kind;

    public DownloadTaskDeleteUpdateAdapter(AppDatabase database,int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `t_download_task` WHERE `download_fid` = ?";
            default:
                // download_fid is bound twice, as the new value at position 1 and as the WHERE key
                // at position 8, both from the same id, so the key itself stays unchanged.
                return "UPDATE OR ABORT `t_download_task` SET `download_fid` = ?,`download_url` = ?,`download_save_file_path` = ?,`total_download_size` = ?,`state` = ?,`properties` = ?,`extra_properties` = ? WHERE `download_fid` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object value) {
        // Both branches are identical; bindTask does the branching on kind.
        switch (kind) {
            case 0:
                bindTask(stmt, (DBE_DownloadTask) value);
                return;
            default:
                bindTask(stmt, (DBE_DownloadTask) value);
                return;
        }
    }

    public final void bindTask(SupportSQLiteStatement statement, DBE_DownloadTask value) {
        switch (kind) {
            case 0:
                // A null id is bound as NULL, and because NULL never equals anything in "= ?",
                // deleting a task whose id is null removes no row.
                if (value.getDownloadId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDownloadId());
                }
                return;
            default: {
                if (value.getDownloadId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDownloadId());
                }
                if (value.getDownloadUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getDownloadUrl());
                }
                if (value.getDownloadSavedLocalPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDownloadSavedLocalPath());
                }
                // Size and state are bound as integers at positions 4 and 5, matching
                // total_download_size and state.
                statement.bindLong(4, value.getTotalDownloadSize());
                statement.bindLong(5, value.getState());
                // Property maps are stored as JSON text; a null string from PropertyMapJson is
                // bound as NULL.
                String propertiesJson = PropertyMapJson.toJson(value.getPropertyMap());
                if (propertiesJson == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, propertiesJson);
                }
                String extraPropertiesJson = PropertyMapJson.toJson(value.getExtraPropertiesMap());
                if (extraPropertiesJson == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, extraPropertiesJson);
                }
                // Position 8 is the WHERE key that selects the row to update.
                if (value.getDownloadId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getDownloadId());
                }
                return;
            }
        }
    }
}
