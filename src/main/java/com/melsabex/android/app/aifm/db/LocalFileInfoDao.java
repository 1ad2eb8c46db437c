package com.melsabex.android.app.aifm.db;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Paint;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;

import m3.c0_2;

/**
 * Data Access Object for the file_info table.
 */
public final class LocalFileInfoDao {
    /**
     * The fields mean different things per constructor; the Context constructor reuses them for
     * calendar resources and a Paint.
     */
    public Object ignoreInsertAdapter;
    public Object updateAdapter;
    public Object upsertLocationStatement;
    public final Object database;
    public final Object insertAdapter;
    public final Object deleteAdapter;
    public final Object updateStateStatement;
    public final Object upsertYunStatement;

    /**
     * The style attributes are read by index; the TypedArray is recycled after the Paint color is
     * set from index 7.
     */
    public LocalFileInfoDao(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(com.bumptech.glide.e_2.S(context,
                R.attr.materialCalendarStyle, com.google.android.material.datepicker.l_2.class.getCanonicalName()).data,
                s6.a.n);
        database = q.q_2.c(context, attributes.getResourceId(4, 0));
        q.q_2.c(context, attributes.getResourceId(2, 0));
        insertAdapter = q.q_2.c(context, attributes.getResourceId(3, 0));
        q.q_2.c(context, attributes.getResourceId(5, 0));
        ColorStateList colorStateList = f1.c_2.o(context, attributes, 7);
        deleteAdapter = q.q_2.c(context, attributes.getResourceId(9, 0));
        q.q_2.c(context, attributes.getResourceId(8, 0));
        updateStateStatement = q.q_2.c(context, attributes.getResourceId(10, 0));
        upsertYunStatement = new Paint();
        ((Paint) upsertYunStatement).setColor(colorStateList.getDefaultColor());
        attributes.recycle();
    }

    /**
     * insertAdapter is variant 0, so existing rows with the same key are replaced, all in one
     * transaction.
     */
    public final void upsertFiles(DBE_LocalFileInfo... infos) {
        AppDatabase appDatabase = (AppDatabase) this.database;
        appDatabase.b();
        appDatabase.c();
        try {
            ((m3.g_2) insertAdapter).f(infos);
            appDatabase.l();
        } finally {
            appDatabase.k();
        }
    }

    /**
     * Returns the first row whose md5 matches, or null if none does. A null md5 binds NULL, and
     * since NULL = NULL never matches in SQL, it always returns null.
     */
    public final DBE_LocalFileInfo findByMd5(String md5) {
        c0_2 query = c0_2.T(1, "SELECT * FROM file_info WHERE md5=?");
        if (md5 == null) {
            query.d(1);
        } else {
            query.c(1, md5);
        }
        AppDatabase appDatabase = (AppDatabase) this.database;
        appDatabase.b();
        Cursor cursor = h1.a.G(appDatabase, query);
        DBE_LocalFileInfo info;
        try {
            int idIndex = f1.c_2.q(cursor, "id");
            int md5Index = f1.c_2.q(cursor, "md5");
            int locationIndex = f1.c_2.q(cursor, "location");
            int locationOrderIndex = f1.c_2.q(cursor, "location_order");
            int typeIndex = f1.c_2.q(cursor, "type");
            int stateIndex = f1.c_2.q(cursor, "state");
            int yunFileIdIndex = f1.c_2.q(cursor, "yun_file_id");
            int yunTypeIndex = f1.c_2.q(cursor, "yun_type");
            int yunAccountIdIndex = f1.c_2.q(cursor, "yun_account_id");
            int extraPropertiesIndex = f1.c_2.q(cursor, "extra_properties");
            if (cursor.moveToFirst()) {
                info = new DBE_LocalFileInfo();
                info.setId(cursor.getLong(idIndex));
                info.setMd5(cursor.isNull(md5Index) ? null : cursor.getString(md5Index));
                info.setLocation(cursor.isNull(locationIndex) ? null : cursor.getString(locationIndex));
                info.setLocationOrder(cursor.isNull(locationOrderIndex) ? null : cursor.getString(locationOrderIndex));
                info.setType(cursor.getInt(typeIndex));
                info.setState(cursor.getInt(stateIndex));
                info.setYunFileId(cursor.isNull(yunFileIdIndex) ? null : cursor.getString(yunFileIdIndex));
                info.setYunType(cursor.getInt(yunTypeIndex));
                info.setYunAccountId(cursor.isNull(yunAccountIdIndex) ? null : cursor.getString(yunAccountIdIndex));
                info.setExtraPropertiesMap(PropertiesConverter.toMap(cursor.isNull(extraPropertiesIndex) ? null : cursor.getString(extraPropertiesIndex)));
            } else {
                info = null;
            }
        } finally {
            cursor.close();
            query.U();
        }
        return info;
    }

    public LocalFileInfoDao(AppDatabase database) {
        this.database = database;
        insertAdapter = new LocalFileInfoInsertAdapter(database, 0);
        // Only variants 0 and 2 of the queries are kept in fields; the other instances are built
        // but not stored.
        new LocalFileInfoInsertAdapter(database, 1);
        deleteAdapter = new LocalFileInfoWriteAdapter(database, 0);
        new LocalFileInfoWriteAdapter(database, 1);
        updateStateStatement = new LocalFileInfoUpsertQuery(database, 0);
        new LocalFileInfoUpsertQuery(database, 1);
        upsertYunStatement = new LocalFileInfoUpsertQuery(database, 2);
    }
}
