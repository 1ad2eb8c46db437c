/*
 * Supplies the SQL for two Room shared statements on t_yunpan_account; callers bind the parameters
 * themselves.
 */
package com.melsabex.android.app.aifm.db;

import androidx.room.SharedSQLiteStatement;

public final class YunPanAccountSharedStatement extends SharedSQLiteStatement {
    // 0: update primary flag, otherwise delete by id
    public final int kind;

    public YunPanAccountSharedStatement(AppDatabase appdatabase, int i) {
        super(appdatabase);
        kind = i;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // Bind the flag as an integer at position 1 and the account id at position 2.
                return "UPDATE t_yunpan_account SET is_primary_account=? WHERE id=?";
            default:
                return "DELETE FROM t_yunpan_account WHERE id = ?";
        }
    }
}
