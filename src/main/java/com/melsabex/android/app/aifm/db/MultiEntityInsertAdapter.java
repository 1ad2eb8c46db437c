/*
 * Supplies INSERT OR REPLACE statements and their parameter binding for four tables, chosen by
 * kind. Room reads createQuery for the statement and calls bind once per entity. bind casts the
 * entity to the class that matches kind, so the kind fixed at construction and the entities passed
 * in must agree, or the cast throws. Map properties are turned into JSON text through
 * PropertyMapJson. Each string that is checked for null is bound as NULL when it is null.
 */
package com.melsabex.android.app.aifm.db;

import com.melsabex.android.app.aifm.entities.DBE_DownloadTask;
import com.melsabex.android.app.aifm.entities.DBE_UploadTask;
import com.melsabex.android.app.aifm.entities.DBE_YunFileInfo;
import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * kind：0 下载任务，1 上传任务，2 云文件，其他为云盘账号
 */
public final class MultiEntityInsertAdapter extends EntityInsertionAdapter {

    // 所属的 DAO
    public final Object owner;
    /**
     * AppDatabase_Impl passes 1 for the upload-task DAO.
     */
    public final int kind;

    public MultiEntityInsertAdapter(Object owner,AppDatabase database,int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // OR REPLACE means a row that conflicts on a primary or unique key is deleted and
                // replaced instead of the insert failing.
                return "INSERT OR REPLACE INTO `t_download_task` (`download_fid`,`download_url`,`download_save_file_path`,`total_download_size`,`state`,`properties`,`extra_properties`) VALUES (?,?,?,?,?,?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `t_upload_task` (`upload_file_path`,`total_upload_size`,`has_uploaded_size`,`state`,`properties`,`extra_properties`) VALUES (?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `t_yun_file` (`fid`,`local_file_uri`,`file_type`,`extra_properties`) VALUES (?,?,?,?)";
            default:
                // nullif(?, 0) sends an id of 0 as NULL, so an account with id 0 is inserted
                // without an explicit id, while an id such as 5 is written as given.
                return "INSERT OR REPLACE INTO `t_yunpan_account` (`id`,`yunpan_type`,`user_name`,`nick_name`,`avatar_url`,`token`,`token_expire_time`,`token_create_time`,`is_primary_account`,`uid`,`cookies`,`extra_properties`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
        }

    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object entity) {
        switch (kind) {
            case 0: {
                // Binding order follows the column list of the kind 0 query: id, url, path, size,
                // state, properties, extra properties.
                DBE_DownloadTask downloadTask = (DBE_DownloadTask) entity;
                if (downloadTask.getDownloadId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, downloadTask.getDownloadId());
                }
                if (downloadTask.getDownloadUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, downloadTask.getDownloadUrl());
                }
                if (downloadTask.getDownloadSavedLocalPath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, downloadTask.getDownloadSavedLocalPath());
                }
                stmt.bindLong(4, downloadTask.getTotalDownloadSize());
                stmt.bindLong(5, downloadTask.getState());
                String propertiesJson = PropertyMapJson.toJson(downloadTask.getPropertyMap());
                if (propertiesJson == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, propertiesJson);
                }
                String extraPropertiesJson = PropertyMapJson.toJson(downloadTask.getExtraPropertiesMap());
                if (extraPropertiesJson == null) {
                    stmt.bindNull(7);
                    return;
                } else {
                    stmt.bindString(7, extraPropertiesJson);
                    return;
                }
            }

            case 1: {
                // Six parameters in the kind 1 column order, with the file path first.
                DBE_UploadTask uploadTask = (DBE_UploadTask) entity;
                if (uploadTask.getUploadFilePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, uploadTask.getUploadFilePath());
                }
                stmt.bindLong(2, uploadTask.getTotalUploadSize());
                // Fills has_uploaded_size.
                stmt.bindLong(3, uploadTask.getHasUploadSize());
                stmt.bindLong(4, uploadTask.getState());
                String propertiesJson = PropertyMapJson.toJson(uploadTask.getPropertyMap());
                if (propertiesJson == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, propertiesJson);
                }
                String extraPropertiesJson = PropertyMapJson.toJson(uploadTask.getExtraPropertiesMap());
                if (extraPropertiesJson == null) {
                    stmt.bindNull(6);
                    return;
                } else {
                    stmt.bindString(6, extraPropertiesJson);
                    return;
                }
            }
            case 2: {
                // Four parameters: fid, local_file_uri, file_type, extra_properties.
                DBE_YunFileInfo yunFileInfo = (DBE_YunFileInfo) entity;
                if (yunFileInfo.getFid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, yunFileInfo.getFid());
                }
                if (yunFileInfo.getLocalFileUri() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, yunFileInfo.getLocalFileUri());
                }
                stmt.bindLong(3, yunFileInfo.getFileType());
                String extraPropertiesJson = PropertyMapJson.toJson(yunFileInfo.getExtraPropertiesMap());
                if (extraPropertiesJson == null) {
                    stmt.bindNull(4);
                    return;
                } else {
                    stmt.bindString(4, extraPropertiesJson);
                    return;
                }
            }
            default: {
                DBE_YunPanAccount yunPanAccount = (DBE_YunPanAccount) entity;
                // The id is always bound as a number, even 0; the query's nullif converts 0 to
                // NULL.
                stmt.bindLong(1, yunPanAccount.getId());
                stmt.bindLong(2, yunPanAccount.getYunPanType());
                if (yunPanAccount.getUserName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, yunPanAccount.getUserName());
                }
                if (yunPanAccount.getNickName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, yunPanAccount.getNickName());
                }
                if (yunPanAccount.getAvatarUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, yunPanAccount.getAvatarUrl());
                }
                if (yunPanAccount.getToken() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, yunPanAccount.getToken());
                }
                stmt.bindLong(7, yunPanAccount.getTokenExpireTime());
                stmt.bindLong(8, yunPanAccount.getTokenCreateTime());
                // SQLite has no boolean type, so a primary account is stored as 1 and any other as
                // 0.
                stmt.bindLong(9, (long) (yunPanAccount.isPrimaryAccount() ? 1 : 0));
                if (yunPanAccount.getUid() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, yunPanAccount.getUid());
                }
                if (yunPanAccount.getCookies() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, yunPanAccount.getCookies());
                }
                // Extra properties go last, at position 12, as JSON text.
                String extraPropertiesJson = PropertyMapJson.toJson(yunPanAccount.getExtraPropertiesMap());
                if (extraPropertiesJson == null) {
                    stmt.bindNull(12);
                    return;
                } else {
                    stmt.bindString(12, extraPropertiesJson);
                    return;
                }
            }

        }
    }
}
