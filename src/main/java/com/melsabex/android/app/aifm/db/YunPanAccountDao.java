/*
 * Reads every row of t_yunpan_account into DBE_YunPanAccount objects and holds the Room helpers
 * that write that table. The constructor builds each adapter and shared statement once against the
 * same database. Each one gets a kind number that selects the SQL it produces. getAllAccounts runs
 * on the calling thread and returns a fully built list. It must not be called inside a suspending
 * Room transaction.
 */
package com.melsabex.android.app.aifm.db;

import android.database.Cursor;

import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;


/**
 * Data Access Object for the t_yunpan_account table.
 */
public final class YunPanAccountDao
{
    /**
     * Typed as Object and cast back to AppDatabase where it is used; the constructor always stores
     * an AppDatabase here.
     */
    public final Object database;
    public final Object insertAdapter;
    public final Object deleteAdapter;
    public final Object updateAdapter;
    public final Object setPrimaryStatement;
    public final Object deleteByIdStatement;

    public YunPanAccountDao(AppDatabase database) {
        this.database = database;
        insertAdapter = new MultiEntityInsertAdapter(this, database, 3);
        deleteAdapter = new YunPanAccountDeleteUpdateAdapter(database, 0);
        updateAdapter = new YunPanAccountDeleteUpdateAdapter(database, 1);
        setPrimaryStatement = new YunPanAccountSharedStatement(database, 0);
        deleteByIdStatement = new YunPanAccountSharedStatement(database, 1);
    }

    /**
     * Returns all accounts in the order SQLite yields them. With no rows it returns an empty list,
     * never null.
     */
    public final ArrayList getAllAccounts() {
        RoomSQLiteQuery sqlquery = RoomSQLiteQuery.acquire("SELECT * FROM t_yunpan_account", 0);
        AppDatabase appdatabase = (AppDatabase) database;
        appdatabase.assertNotSuspendingTransaction();
        // No cancellation signal is passed. The finally block closes the cursor and releases the
        // pooled query even when a row fails to map.
        Cursor cursor = DBUtil.query(appdatabase, sqlquery, false, null);
        ArrayList arraylist;
        try {
            // Column indexes are looked up by name once, before the loop, so a missing column
            // throws here rather than yielding wrong values.
            int id2 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int yunPanType = CursorUtil.getColumnIndexOrThrow(cursor, "yunpan_type");
            int userName = CursorUtil.getColumnIndexOrThrow(cursor, "user_name");
            int nickName = CursorUtil.getColumnIndexOrThrow(cursor, "nick_name");
            int avatarUrl = CursorUtil.getColumnIndexOrThrow(cursor, "avatar_url");
            int token = CursorUtil.getColumnIndexOrThrow(cursor, "token");
            int tokenExpireTime = CursorUtil.getColumnIndexOrThrow(cursor, "token_expire_time");
            int tokenCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "token_create_time");
            int isPrimaryAccount = CursorUtil.getColumnIndexOrThrow(cursor, "is_primary_account");
            int uid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int cookies = CursorUtil.getColumnIndexOrThrow(cursor, "cookies");
            int extraProperties = CursorUtil.getColumnIndexOrThrow(cursor, "extra_properties");
            // Sized to the row count so the list does not grow while filling.
            arraylist = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DBE_YunPanAccount dbe_yunpanaccount = new DBE_YunPanAccount();
                dbe_yunpanaccount.setId(cursor.getLong(id2));
                dbe_yunpanaccount.setYunPanType(cursor.getInt(yunPanType));
                // Text columns are checked with isNull first, so a SQL NULL maps to a Java null.
                dbe_yunpanaccount.setUserName(cursor.isNull(userName) ? null : cursor.getString(userName));
                dbe_yunpanaccount.setNickName(cursor.isNull(nickName) ? null : cursor.getString(nickName));
                dbe_yunpanaccount.setAvatarUrl(cursor.isNull(avatarUrl) ? null : cursor.getString(avatarUrl));
                dbe_yunpanaccount.setToken(cursor.isNull(token) ? null : cursor.getString(token));
                dbe_yunpanaccount.setTokenExpireTime(cursor.getLong(tokenExpireTime));
                dbe_yunpanaccount.setTokenCreateTime(cursor.getLong(tokenCreateTime));
                // Stored as an integer; any nonzero value, not only 1, reads as true.
                dbe_yunpanaccount.setPrimaryAccount(cursor.getInt(isPrimaryAccount) != 0);
                dbe_yunpanaccount.setUid(cursor.isNull(uid) ? null : cursor.getString(uid));
                dbe_yunpanaccount.setCookies(cursor.isNull(cookies) ? null : cursor.getString(cookies));
                // The JSON text, or null for a NULL column, is turned by PropertyMapJson into the
                // extra properties map inherited from DBE_Base.
                dbe_yunpanaccount.setExtraPropertiesMap(PropertyMapJson.fromJson(cursor.isNull(extraProperties) ? null : cursor.getString(extraProperties)));
                arraylist.add(dbe_yunpanaccount);
            }
        } finally {
            cursor.close();
            sqlquery.release();
        }
        return arraylist;
    }

}
