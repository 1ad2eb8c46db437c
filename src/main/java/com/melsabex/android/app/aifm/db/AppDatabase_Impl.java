/*
 * Concrete database over five tables: file_info, t_yunpan_account, t_yun_file, t_upload_task and
 * t_download_task. createOpenHelper wraps a schema-version-8 delegate in a RoomOpenHelper. The
 * delegate's create and validate steps go to SchemaHelper, and its onOpen starts invalidation
 * tracking. That callback is then handed to the configuration's SQLite helper factory. Each DAO
 * getter creates its DAO once under this object's lock and caches it in a volatile field, so later
 * calls skip the lock. clearAllTables empties all five tables in one transaction, then checkpoints
 * and vacuums.
 */
package com.melsabex.android.app.aifm.db;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.ui.SchemaHelper;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends  AppDatabase {

    /**
     * The fields are volatile so the unlocked first read in each getter sees a fully built DAO
     * once another thread has stored it.
     */
    public volatile LocalFileInfoDao fileInfoDao;
    public volatile UploadTaskDao uploadTaskDao;
    public volatile AppResourceHelper yunFileDao;
    public volatile DownloadTaskDao downloadTaskDao;
    public volatile YunPanAccountDao yunPanAccountDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so there are no view or shadow-table mappings and the tracker
        // watches only the five tables named directly.
        HashMap hashMap = new HashMap(0);
        HashMap shadowTablesMap = new HashMap(0);
        return new InvalidationTracker(this, hashMap, shadowTablesMap, "file_info", "t_yunpan_account", "t_yun_file", "t_upload_task", "t_download_task");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 8; the tables and their check are SchemaHelper's.
        RoomOpenHelper.Delegate schemaCallback = new RoomOpenHelper.Delegate(8) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                SchemaHelper.createAllTables(db);
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                // IF EXISTS keeps the drop from failing on a schema that was only partly created.
                db.execSQL("DROP TABLE IF EXISTS `file_info`");
                db.execSQL("DROP TABLE IF EXISTS `t_yunpan_account`");
                db.execSQL("DROP TABLE IF EXISTS `t_yun_file`");
                db.execSQL("DROP TABLE IF EXISTS `t_upload_task`");
                db.execSQL("DROP TABLE IF EXISTS `t_download_task`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Hands the opened database to the invalidation tracker so it can set up change
                // tracking before observers rely on it.
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // A failing result from SchemaHelper makes Room reject the on-disk schema and
                // opening fails.
                return SchemaHelper.validateSchema(db);
            }
        };
        // Room stores this string in the database and compares it on each open, so it must change
        // whenever the schema does.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(config, schemaCallback, "7665be61039d42b6e9f1471297b28140");
        Context context = config.context;
        // A null name gives an in-memory database in SupportSQLiteOpenHelper.
        String name = config.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(name)
                .callback(roomOpenHelper)
                .build();
        // The factory from the configuration picks the SQLite implementation, and roomOpenHelper
        // receives its create, upgrade and open callbacks.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes commit together or not at all.
            super.beginTransaction();
            db.execSQL("DELETE FROM `file_info`");
            db.execSQL("DELETE FROM `t_yunpan_account`");
            db.execSQL("DELETE FROM `t_yun_file`");
            db.execSQL("DELETE FROM `t_upload_task`");
            db.execSQL("DELETE FROM `t_download_task`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a FULL WAL checkpoint moves logged pages into the main
            // file; the cursor is closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
            // transaction is still open; otherwise it rebuilds the file to release the space freed
            // by the deletes.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final List getAutoMigrations() {
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set getAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        // Every DAO maps to an empty list because none needs a type converter; map properties are
        // turned into JSON inside the adapters through PropertyMapJson.
        HashMap hashMap = new HashMap();
        hashMap.put(LocalFileInfoDao.class, Collections.emptyList());
        hashMap.put(YunPanAccountDao.class, Collections.emptyList());
        hashMap.put(AppResourceHelper.class, Collections.emptyList());
        hashMap.put(UploadTaskDao.class, Collections.emptyList());
        hashMap.put(DownloadTaskDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final DownloadTaskDao getDownloadTaskDao() {
        // Double-checked locking: the fast path returns the cached DAO, and the second null check
        // inside the lock stops two racing threads from each creating one.
        if (this.downloadTaskDao != null) {
            return this.downloadTaskDao;
        }
        DownloadTaskDao dao;
        synchronized (this) {
            if (this.downloadTaskDao == null) {
                this.downloadTaskDao = new DownloadTaskDao(this);
            }
            dao = this.downloadTaskDao;
        }
        return dao;
    }

    @Override
    public final UploadTaskDao getUploadTaskDao() {
        if (this.uploadTaskDao != null) {
            return this.uploadTaskDao;
        }
        UploadTaskDao dao;
        synchronized (this) {
            if (this.uploadTaskDao == null) {
                // The DAO is fully wired before it is stored in the volatile field, so other
                // threads never see it half set.
                UploadTaskDao created = new UploadTaskDao();

                created.database = this;
                // Kind 1 selects the t_upload_task INSERT OR REPLACE and DBE_UploadTask binding.
                created.insertAdapter = new MultiEntityInsertAdapter(created, this, 1);
                created.deleteAdapter = new UploadTaskWriteAdapter(this, 0);
                created.updateAdapter = new UploadTaskWriteAdapter(this, 1);
                this.uploadTaskDao = created;
            }
            dao = this.uploadTaskDao;
        }
        return dao;
    }

    @Override
    public final YunPanAccountDao getYunPanAccountDao() {
        if (this.yunPanAccountDao != null) {
            return this.yunPanAccountDao;
        }
        YunPanAccountDao dao;
        synchronized (this) {
            if (this.yunPanAccountDao == null) {
                this.yunPanAccountDao = new YunPanAccountDao(this);
            }
            dao = this.yunPanAccountDao;
        }
        return dao;
    }

    @Override
    public final AppResourceHelper getYunFileDao() {
        if (this.yunFileDao != null) {
            return this.yunFileDao;
        }
        AppResourceHelper dao;
        synchronized (this) {
            if (this.yunFileDao == null) {
                this.yunFileDao = new AppResourceHelper(this);
            }
            dao = this.yunFileDao;
        }
        return dao;
    }

    @Override
    public final LocalFileInfoDao getFileInfoDao() {
        if (this.fileInfoDao != null) {
            return this.fileInfoDao;
        }
        LocalFileInfoDao dao;
        synchronized (this) {
            if (this.fileInfoDao == null) {
                this.fileInfoDao = new LocalFileInfoDao(this);
            }
            dao = this.fileInfoDao;
        }
        return dao;
    }
}
