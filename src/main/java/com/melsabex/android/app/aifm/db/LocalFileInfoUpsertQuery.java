/*
 * Holds one reusable SQL statement on file_info, chosen by variant, whose parameters callers bind
 * in placeholder order before running it.
 */
package com.melsabex.android.app.aifm.db;

import androidx.room.SharedSQLiteStatement;

public final class LocalFileInfoUpsertQuery extends SharedSQLiteStatement {
    public final int variant;

    public LocalFileInfoUpsertQuery(AppDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        // Variant 0 sets state on every row with a matching yun_file_id. Variant 1, and any value
        // other than 0 or 1, replaces a whole row from the listed columns, so the columns not
        // listed lose their old values.
        switch (variant) {
            case 0:
                return "UPDATE  file_info SET state=? WHERE yun_file_id=?";
            case 1:
                return "INSERT OR REPLACE INTO file_info (md5,location) VALUES (?,?)";
            default:
                return "INSERT OR REPLACE INTO file_info (md5,state,yun_file_id,yun_type,yun_account_id) VALUES (?,?,?,?,?)";
        }
    }
}
