package com.melsabex.android.app.aifm.db;

import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;

public final class LocalFileInfoWriteAdapter extends m3.g_2 {
    public final int variant;

    public LocalFileInfoWriteAdapter(AppDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String b() {
        switch (variant) {
            case 0:
                return "DELETE FROM `file_info` WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `file_info` SET `id` = ?,`md5` = ?,`location` = ?,`location_order` = ?,`type` = ?,`state` = ?,`yun_file_id` = ?,`yun_type` = ?,`yun_account_id` = ?,`extra_properties` = ? WHERE `id` = ?";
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
     * For the update, id is bound again as parameter 11 for the WHERE clause.
     */
    public final void bindInfo(p3.g_2 statement, DBE_LocalFileInfo info) {
        switch (variant) {
            case 0:
                statement.G(1, info.getId());
                return;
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
                    statement.G(11, info.getId());
                    return;
                }
        }
    }
}
