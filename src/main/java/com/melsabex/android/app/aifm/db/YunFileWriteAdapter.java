/*
 * Supplies the SQL and argument binding for deleting t_yun_file rows (mode 0) or updating them
 * (any other mode), keyed by fid; AppResourceHelper builds one adapter of each kind. Room calls
 * createQuery to prepare the statement and bind once per entity, so the slot numbers here follow
 * the column order in the query text.
 */
package com.melsabex.android.app.aifm.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melsabex.android.app.aifm.entities.DBE_YunFileInfo;

public final class YunFileWriteAdapter extends EntityDeletionOrUpdateAdapter {
   public final int mode;

   public YunFileWriteAdapter(AppDatabase database, int mode) {
      super(database);
      this.mode = mode;
   }

   @Override
   public final String createQuery() {
      switch(this.mode) {
      case 0:
         return "DELETE FROM `t_yun_file` WHERE `fid` = ?";
      default:
         return "UPDATE OR ABORT `t_yun_file` SET `fid` = ?,`local_file_uri` = ?,`file_type` = ?,`extra_properties` = ? WHERE `fid` = ?";
      }
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      switch(this.mode) {
      case 0:
         this.bindInfo(statement, (DBE_YunFileInfo)entity);
         break;
      default:
         this.bindInfo(statement, (DBE_YunFileInfo)entity);
      }
   }

   public final void bindInfo(SupportSQLiteStatement statement, DBE_YunFileInfo info) {
      switch(this.mode) {
      case 0:
         if(info.getFid() == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, info.getFid());
         }
         break;
      default:
         // The update binds fid as the new value in slot 1 and again as the WHERE key in slot 5,
         // so fid itself is never changed.
         if(info.getFid() == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, info.getFid());
         }

         if(info.getLocalFileUri() == null) {
            statement.bindNull(2);
         } else {
            statement.bindString(2, info.getLocalFileUri());
         }

         // file_type is bound as a long. extra_properties is stored as JSON text from
         // PropertyMapJson, and a null result becomes SQL NULL.
         statement.bindLong(3, info.getFileType());
         String extraProperties = PropertyMapJson.toJson(info.getExtraPropertiesMap());
         if(extraProperties == null) {
            statement.bindNull(4);
         } else {
            statement.bindString(4, extraProperties);
         }

         if(info.getFid() == null) {
            statement.bindNull(5);
         } else {
            statement.bindString(5, info.getFid());
         }
      }
   }
}
