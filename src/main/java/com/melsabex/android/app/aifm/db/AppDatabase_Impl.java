package com.melsabex.android.app.aifm.db;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import callback.Callback;
import migration.Migration;
import room.DatabaseConfiguration;
import room.InvalidationTracker;
import room.RoomOpenHelper;
import schema.SchemaCallback;
import sqlite.Configuration;
import sqlite.SupportSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends  AppDatabase {

    public volatile LocalFileInfoDao fileInfoDao;
    public volatile UploadTaskDao uploadTaskDao;
    public volatile YunFileDao yunFileDao;
    public volatile DownloadTaskDao downloadTaskDao;
    public volatile YunPanAccountDao yunPanAccountDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no table is shadowed or renamed for tracking; the five table
        // names listed are the ones whose changes are observed.
        HashMap hashMap = new HashMap(0);
        HashMap shadowTablesMap = new HashMap(0);
        return new InvalidationTracker(this, hashMap, shadowTablesMap, "file_info", "t_yunpan_account", "t_yun_file", "t_upload_task", "t_download_task");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        SchemaCallback schemaCallback = new SchemaCallback(this);
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(config, schemaCallback);
        Configuration builder = new Configuration();
        Context context = config.context;
        builder.context = context;
        String name = builder.name = config.name;
        builder.callback = roomOpenHelper;
        // Context is copied into the builder before this check, but the check still runs before
        // anything is created.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // This reads the builder's own default, which nothing here sets from config, so the name
        // check applies only if that default is true.
        boolean useNoBackupDirectory = builder.useNoBackupDirectory;
        if (useNoBackupDirectory && TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        String builtName = builder.name;
        Callback callback = builder.callback;
        // A second Configuration is built from the validated values, and only that one reaches the
        // factory.
        Configuration configuration = new Configuration();
        configuration.context = context;
        configuration.name = builtName;
        configuration.callback = callback;
        configuration.useNoBackupDirectory = useNoBackupDirectory;
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public final List getAutoMigrations() {
        // There are no auto-migrations, so schema changes depend on migrations supplied in the
        // configuration.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set getAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Each DAO maps to an empty list, meaning none of them needs a type converter supplied
        // from outside.
        hashMap.put(LocalFileInfoDao.class, Collections.emptyList());
        hashMap.put(YunPanAccountDao.class, Collections.emptyList());
        hashMap.put(YunFileDao.class, Collections.emptyList());
        hashMap.put(UploadTaskDao.class, Collections.emptyList());
        hashMap.put(DownloadTaskDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final DownloadTaskDao getDownloadTaskDao() {
        // Double-checked lazy creation: the volatile read avoids locking once the DAO exists, and
        // the second check under the lock stops two threads from each creating one.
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
                // Unlike the other DAOs, this one is wired here: the insert adapter is kind 1
                // (upload table), and the delete and update adapters are kinds 0 and 1.
                UploadTaskDao created = new UploadTaskDao();

                created.database = this;
                created.insertAdapter = new MultiEntityInsertAdapter(created, this, 1);
                created.deleteAdapter = new UploadTaskDeleteUpdateAdapter(this, 0);
                created.updateAdapter = new UploadTaskDeleteUpdateAdapter(this, 1);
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
    public final YunFileDao getYunFileDao() {
        if (this.yunFileDao != null) {
            return this.yunFileDao;
        }
        YunFileDao dao;
        synchronized (this) {
            if (this.yunFileDao == null) {
                this.yunFileDao = new YunFileDao(this);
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
