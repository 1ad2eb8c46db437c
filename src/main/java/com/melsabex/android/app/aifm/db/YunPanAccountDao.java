package com.melsabex.android.app.aifm.db;

import android.database.Cursor;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

import e1.r_2;

import m3.c0_2;

import java.util.ArrayList;

import s1.j_2;
import s1.p_2;

/**
 * Fields are typed Object because the class is also built from unrelated media values; only the
 * AppDatabase constructor fills them with DAO helpers.
 */
public final class YunPanAccountDao
{
    public final Object database;
    public final Object insertAdapter;
    public final Object deleteAdapter;
    public final Object updateAdapter;
    public final Object setPrimaryStatement;
    public final Object deleteByIdStatement;

    public YunPanAccountDao(AppDatabase database) {
        this.database = database;
        // The insert adapter receives this DAO as well as the database.
        insertAdapter = new MultiEntityInsertAdapter(this, database, 3);
        deleteAdapter = new YunPanAccountDeleteUpdateAdapter(database, 0);
        updateAdapter = new YunPanAccountDeleteUpdateAdapter(database, 1);
        setPrimaryStatement = new YunPanAccountSharedStatement(database, 0);
        deleteByIdStatement = new YunPanAccountSharedStatement(database, 1);
    }

    /**
     * This constructor stores media-related values under the same field names. getAllAccounts
     * would fail its AppDatabase cast on an instance made this way.
     */
    public YunPanAccountDao(p_2 info, MediaFormat mediaFormat, r_2 format, Surface surface, MediaCrypto crypto, j_2 extra) {
        this.database = info;
        this.insertAdapter = mediaFormat;
        this.deleteAdapter = format;
        this.updateAdapter = surface;
        this.setPrimaryStatement = crypto;
        this.deleteByIdStatement = extra;
    }

    /**
     * Reads every account row in table order; an empty table yields an empty list, never null.
     */
    public final ArrayList getAllAccounts() {
        c0_2 sqlquery = c0_2.T(0, "SELECT * FROM t_yunpan_account");
        AppDatabase appdatabase = (AppDatabase) database;
        // Called on the database before the query runs.
        appdatabase.b();
        Cursor cursor = h1.a.G(appdatabase, sqlquery);
        ArrayList arraylist;
        try {
            // Column indexes are looked up by name once, so the loop does not depend on the column
            // order of SELECT *.
            int id2 = f1.c_2.q(cursor, "id");
            int yunPanType = f1.c_2.q(cursor, "yunpan_type");
            int userName = f1.c_2.q(cursor, "user_name");
            int nickName = f1.c_2.q(cursor, "nick_name");
            int avatarUrl = f1.c_2.q(cursor, "avatar_url");
            int token = f1.c_2.q(cursor, "token");
            int tokenExpireTime = f1.c_2.q(cursor, "token_expire_time");
            int tokenCreateTime = f1.c_2.q(cursor, "token_create_time");
            int isPrimaryAccount = f1.c_2.q(cursor, "is_primary_account");
            int uid = f1.c_2.q(cursor, "uid");
            int cookies = f1.c_2.q(cursor, "cookies");
            int extraProperties = f1.c_2.q(cursor, "extra_properties");
            arraylist = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DBE_YunPanAccount dbe_yunpanaccount = new DBE_YunPanAccount();
                dbe_yunpanaccount.setId(cursor.getLong(id2));
                dbe_yunpanaccount.setYunPanType(cursor.getInt(yunPanType));
                dbe_yunpanaccount.setUserName(cursor.isNull(userName) ? null : cursor.getString(userName));
                dbe_yunpanaccount.setNickName(cursor.isNull(nickName) ? null : cursor.getString(nickName));
                dbe_yunpanaccount.setAvatarUrl(cursor.isNull(avatarUrl) ? null : cursor.getString(avatarUrl));
                dbe_yunpanaccount.setToken(cursor.isNull(token) ? null : cursor.getString(token));
                dbe_yunpanaccount.setTokenExpireTime(cursor.getLong(tokenExpireTime));
                dbe_yunpanaccount.setTokenCreateTime(cursor.getLong(tokenCreateTime));
                // Any nonzero stored integer reads as the primary account.
                dbe_yunpanaccount.setPrimaryAccount(cursor.getInt(isPrimaryAccount) != 0);
                dbe_yunpanaccount.setUid(cursor.isNull(uid) ? null : cursor.getString(uid));
                dbe_yunpanaccount.setCookies(cursor.isNull(cookies) ? null : cursor.getString(cookies));
                // A NULL extra_properties column is passed through as null for fromJson to handle.
                dbe_yunpanaccount.setExtraPropertiesMap(PropertyMapJson.fromJson(cursor.isNull(extraProperties) ? null : cursor.getString(extraProperties)));
                arraylist.add(dbe_yunpanaccount);
            }
        } finally {
            cursor.close();
            sqlquery.U();
        }
        return arraylist;
    }

}
