package com.melsabex.android.app.aifm.db;

import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;

/**
 * Insertion adapter for the file_info table.
 */
public final class LocalFileInfoInsertAdapter extends m3.g_2 {
    public final int variant;

    public LocalFileInfoInsertAdapter(AppDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String b() {
        switch (variant) {
            case 0:
                return "INSERT OR REPLACE INTO `file_info` (`id`,`md5`,`location`,`location_order`,`type`,`state`,`yun_file_id`,`yun_type`,`yun_account_id`,`extra_properties`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR IGNORE INTO `file_info` (`id`,`md5`,`location`,`location_order`,`type`,`state`,`yun_file_id`,`yun_type`,`yun_account_id`,`extra_properties`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
        }
    }

    @Override
    public final void d(p3.g_2 statement, Object entity) {
        switch (variant) {
            case 0:
                bindInfo(statement, (DBE_LocalFileInfo) entity);
                return;
            default:
                bindInfo(statement, (DBE_LocalFileInfo) entity);
                return;
        }
    }

    /**
     * Binds the ten columns in the order of the SQL; nullable strings are bound as SQL NULL.
     */
    public final void bindInfo(p3.g_2 statement, DBE_LocalFileInfo info) {
        switch (variant) {
            case 0:
                {
                    statement.G(1, info.getId());
                    if (info.getMd5() == null) {
                        statement.d(2);
                    } else {
                        statement.c(2, info.getMd5());
                    }
                    if (info.getLocation() == null) {
                        statement.d(3);
                    } else {
                        statement.c(3, info.getLocation());
                    }
                    if (info.getLocationOrder() == null) {
                        statement.d(4);
                    } else {
                        statement.c(4, info.getLocationOrder());
                    }
                    statement.G(5, info.getType());
                    statement.G(6, info.getState());
                    if (info.getYunFileId() == null) {
                        statement.d(7);
                    } else {
                        statement.c(7, info.getYunFileId());
                    }
                    statement.G(8, info.getYunType());
                    if (info.getYunAccountId() == null) {
                        statement.d(9);
                    } else {
                        statement.c(9, info.getYunAccountId());
                    }
                    String extraProperties = PropertiesConverter.fromMap(info.getExtraPropertiesMap());
                    if (extraProperties == null) {
                        statement.d(10);
                    } else {
                        statement.c(10, extraProperties);
                    }
                    return;
                }
            default:
                {
                    statement.G(1, info.getId());
                    if (info.getMd5() == null) {
                        statement.d(2);
                    } else {
                        statement.c(2, info.getMd5());
                    }
                    if (info.getLocation() == null) {
                        statement.d(3);
                    } else {
                        statement.c(3, info.getLocation());
                    }
                    if (info.getLocationOrder() == null) {
                        statement.d(4);
                    } else {
                        statement.c(4, info.getLocationOrder());
                    }
                    statement.G(5, info.getType());
                    statement.G(6, info.getState());
                    if (info.getYunFileId() == null) {
                        statement.d(7);
                    } else {
                        statement.c(7, info.getYunFileId());
                    }
                    statement.G(8, info.getYunType());
                    if (info.getYunAccountId() == null) {
                        statement.d(9);
                    } else {
                        statement.c(9, info.getYunAccountId());
                    }
                    String extraProperties = PropertiesConverter.fromMap(info.getExtraPropertiesMap());
                    if (extraProperties == null) {
                        statement.d(10);
                    } else {
                        statement.c(10, extraProperties);
                    }
                    return;
                }
        }
    }
}
