/*
 * Deletes or updates file_info rows for whole DBE_LocalFileInfo entities through Room's
 * EntityDeletionOrUpdateAdapter. Variant 0 gives a DELETE keyed by id, and any other variant gives
 * an UPDATE of all ten columns keyed by id. bindInfo binds parameters to match the chosen SQL, and
 * Room runs the statement once for each entity.
 */
package com.melsabex.android.app.aifm.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;

public final class LocalFileInfoWriteAdapter extends EntityDeletionOrUpdateAdapter {
    /**
     * 0 deletes by id; any other value updates every column.
     */
    public final int variant;

    public LocalFileInfoWriteAdapter(AppDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                return "DELETE FROM `file_info` WHERE `id` = ?";
            default:
                // With OR ABORT, a constraint clash fails this statement and undoes its own
                // changes.
                return "UPDATE OR ABORT `file_info` SET `id` = ?,`md5` = ?,`location` = ?,`location_order` = ?,`type` = ?,`state` = ?,`yun_file_id` = ?,`yun_type` = ?,`yun_account_id` = ?,`extra_properties` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        switch (variant) {
            case 0:
                bindInfo(statement, (DBE_LocalFileInfo) entity);
                return;
            default:
                bindInfo(statement, (DBE_LocalFileInfo) entity);
                return;
        }
    }

    public final void bindInfo(SupportSQLiteStatement statement, DBE_LocalFileInfo info) {
        switch (variant) {
            case 0:
                // The DELETE has a single placeholder, so only the id is bound, and the other
                // fields play no part in choosing the row.
                statement.bindLong(1, info.getId());
                return;
            default:
                {
                    // Parameters 1 to 10 set the columns in SQL order, and parameter 11 is the id
                    // in the WHERE clause.
                    statement.bindLong(1, info.getId());
                    if (info.getMd5() == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, info.getMd5());
                    }
                    if (info.getLocation() == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, info.getLocation());
                    }
                    if (info.getLocationOrder() == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindString(4, info.getLocationOrder());
                    }
                    statement.bindLong(5, info.getType());
                    statement.bindLong(6, info.getState());
                    if (info.getYunFileId() == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, info.getYunFileId());
                    }
                    statement.bindLong(8, info.getYunType());
                    if (info.getYunAccountId() == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, info.getYunAccountId());
                    }
                    // Extra properties are stored as JSON, and a null result from toJson writes
                    // NULL.
                    String extraProperties = PropertyMapJson.toJson(info.getExtraPropertiesMap());
                    if (extraProperties == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindString(10, extraProperties);
                    }
                    // The id is bound a second time, as the key, so the row keeps its id: an
                    // entity with id 7 runs SET id=7 … WHERE id=7, and an id with no matching row
                    // changes nothing.
                    statement.bindLong(11, info.getId());
                    return;
                }
        }
    }
}
