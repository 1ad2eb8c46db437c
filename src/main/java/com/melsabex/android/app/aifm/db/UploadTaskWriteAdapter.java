/*
 * Supplies the SQL and argument binding for deleting or updating t_upload_task rows keyed by
 * upload_file_path. Mode 0 chooses delete and any other mode chooses update. Room calls
 * createQuery to build the statement and bind once per entity, so the slot numbers in bindTask
 * must stay in step with the column order in the query text.
 */
package com.melsabex.android.app.aifm.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melsabex.android.app.aifm.entities.DBE_UploadTask;

public final class UploadTaskWriteAdapter extends EntityDeletionOrUpdateAdapter {
   public final int mode;

   public UploadTaskWriteAdapter(AppDatabase database, int mode) {
      super(database);
      this.mode = mode;
   }

   @Override
   public final String createQuery() {
      switch(this.mode) {
      case 0:
         return "DELETE FROM `t_upload_task` WHERE `upload_file_path` = ?";
      default:
         return "UPDATE OR ABORT `t_upload_task` SET `upload_file_path` = ?,`total_upload_size` = ?,`has_uploaded_size` = ?,`state` = ?,`properties` = ?,`extra_properties` = ? WHERE `upload_file_path` = ?";
      }
   }

   /**
    * Both branches forward to bindTask, which switches on mode again to pick the argument layout.
    */
   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      switch(this.mode) {
      case 0:
         this.bindTask(statement, (DBE_UploadTask)entity);
         break;
      default:
         this.bindTask(statement, (DBE_UploadTask)entity);
      }
   }

   public final void bindTask(SupportSQLiteStatement statement, DBE_UploadTask task) {
      switch(this.mode) {
      case 0:
         if(task.getUploadFilePath() == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, task.getUploadFilePath());
         }
         break;
      default:
         // In update mode the path is bound twice, as the new value in slot 1 and as the WHERE key
         // in slot 7, so an update never changes a row's path.
         if(task.getUploadFilePath() == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, task.getUploadFilePath());
         }

         statement.bindLong(2, task.getTotalUploadSize());
         statement.bindLong(3, task.getHasUploadSize());
         statement.bindLong(4, task.getState());
         // Property maps are stored as JSON text, and a null result from toJson is bound as SQL
         // NULL.
         String properties = PropertyMapJson.toJson(task.getPropertyMap());
         if(properties == null) {
            statement.bindNull(5);
         } else {
            statement.bindString(5, properties);
         }

         String extraProperties = PropertyMapJson.toJson(task.getExtraPropertiesMap());
         if(extraProperties == null) {
            statement.bindNull(6);
         } else {
            statement.bindString(6, extraProperties);
         }

         if(task.getUploadFilePath() == null) {
            statement.bindNull(7);
         } else {
            statement.bindString(7, task.getUploadFilePath());
         }
      }
   }
}
