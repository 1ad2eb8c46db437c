/*
 * Builds and fills the two per-entity statements Room runs on t_yunpan_account: deleting a row by
 * its id, and rewriting every column of a row matched by id. The kind chosen at construction fixes
 * both the SQL from createQuery and the values bindAccount puts in. The two must always agree on
 * placeholder positions. Room prepares the statement from createQuery and then calls bind for each
 * entity.
 */
package com.melsabex.android.app.aifm.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

public final class YunPanAccountDeleteUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    // 0: delete by id, otherwise update
    public final int kind;

    public YunPanAccountDeleteUpdateAdapter(AppDatabase appdatabase, int i) {
        super(appdatabase);
        kind = i;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // One placeholder: the row id, bound at position 1.
                return "DELETE FROM `t_yunpan_account` WHERE `id` = ?";
            default:
                // Twelve column placeholders, then the id again for the WHERE clause, thirteen in
                // all. OR ABORT makes a constraint violation undo only this statement's changes
                // and raise an error.
                return "UPDATE OR ABORT `t_yunpan_account` SET `id` = ?,`yunpan_type` = ?,`user_name` = ?,`nick_name` = ?,`avatar_url` = ?,`token` = ?,`token_expire_time` = ?,`token_create_time` = ?,`is_primary_account` = ?,`uid` = ?,`cookies` = ?,`extra_properties` = ? WHERE `id` = ?";
        }
    }
    /**
     * Convert java object to sqlite values(bind objects)
     */
    @Override
    public final void bind(SupportSQLiteStatement supportsqlitestatement, Object obj) {
        switch (kind) {
            case 0:
                // Both branches hand off to bindAccount, which checks kind again to pick the bind
                // layout.
                bindAccount(supportsqlitestatement, (DBE_YunPanAccount) obj);
                return;
            default:
                bindAccount(supportsqlitestatement, (DBE_YunPanAccount) obj);
                return;
        }
    }

    /**
     * Binds by position, so the order here must follow the column list in createQuery. Adding or
     * reordering a column means changing both places.
     */
    public final void bindAccount(SupportSQLiteStatement supportsqlitestatement, DBE_YunPanAccount dbe_yunpanaccount) {
        switch (kind) {
            case 0:
                supportsqlitestatement.bindLong(1, dbe_yunpanaccount.getId());
                return;
            default:
                supportsqlitestatement.bindLong(1, dbe_yunpanaccount.getId());
                supportsqlitestatement.bindLong(2, dbe_yunpanaccount.getYunPanType());
                // Nullable strings are bound as SQL NULL instead of passing null to bindString.
                if (dbe_yunpanaccount.getUserName() == null) {
                    supportsqlitestatement.bindNull(3);
                } else {
                    supportsqlitestatement.bindString(3, dbe_yunpanaccount.getUserName());
                }
                if (dbe_yunpanaccount.getNickName() == null) {
                    supportsqlitestatement.bindNull(4);
                } else {
                    supportsqlitestatement.bindString(4, dbe_yunpanaccount.getNickName());
                }
                if (dbe_yunpanaccount.getAvatarUrl() == null) {
                    supportsqlitestatement.bindNull(5);
                } else {
                    supportsqlitestatement.bindString(5, dbe_yunpanaccount.getAvatarUrl());
                }
                if (dbe_yunpanaccount.getToken() == null) {
                    supportsqlitestatement.bindNull(6);
                } else {
                    supportsqlitestatement.bindString(6, dbe_yunpanaccount.getToken());
                }
                supportsqlitestatement.bindLong(7, dbe_yunpanaccount.getTokenExpireTime());
                supportsqlitestatement.bindLong(8, dbe_yunpanaccount.getTokenCreateTime());
                // The boolean is stored as 1 or 0, which getAllAccounts reads back with a nonzero
                // test.
                int j;
                if (dbe_yunpanaccount.isPrimaryAccount()) {
                    j = 1;
                } else {
                    j = 0;
                }
                supportsqlitestatement.bindLong(9, (long)j);
                if (dbe_yunpanaccount.getUid() == null) {
                    supportsqlitestatement.bindNull(10);
                } else {
                    supportsqlitestatement.bindString(10, dbe_yunpanaccount.getUid());
                }
                if (dbe_yunpanaccount.getCookies() == null) {
                    supportsqlitestatement.bindNull(11);
                } else {
                    supportsqlitestatement.bindString(11, dbe_yunpanaccount.getCookies());
                }
                // The extra properties map is stored as JSON text; a null result from
                // PropertyMapJson becomes a NULL column.
                String s = PropertyMapJson.toJson(dbe_yunpanaccount.getExtraPropertiesMap());
                if (s == null) {
                    supportsqlitestatement.bindNull(12);
                } else {
                    supportsqlitestatement.bindString(12, s);
                }
                // Position 13 is the WHERE id. Because position 1 also holds the id, the row keeps
                // its id: an account with id 7 binds 7 at both 1 and 13.
                supportsqlitestatement.bindLong(13, dbe_yunpanaccount.getId());
                return;
        }
    }
}
