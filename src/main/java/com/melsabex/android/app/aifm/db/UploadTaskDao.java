/*
 * Reads, inserts and deletes upload-task rows in t_upload_task through Room adapters held in
 * untyped fields. The no-argument constructor leaves these fields null, so an AppDatabase and
 * matching adapters must be assigned before any method runs. Each write runs in its own
 * transaction, committed only when the adapter call returns normally. getAllTasks maps every row
 * to a DBE_UploadTask and turns the two JSON columns back into property maps through
 * PropertyMapJson.
 */
package com.melsabex.android.app.aifm.db;

import android.database.Cursor;

import com.melsabex.android.app.aifm.entities.DBE_UploadTask;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class UploadTaskDao {
   public static UploadTaskDao instance;
   public Object database;
   public Object insertAdapter;
   public Object updateAdapter;
   public Object deleteAdapter;

   public final void deleteTasks(DBE_UploadTask... tasks) {
      ((AppDatabase)this.database).assertNotSuspendingTransaction();
      ((AppDatabase)this.database).beginTransaction();

      // If handleMultiple throws, setTransactionSuccessful is skipped and endTransaction rolls
      // back any deletes already made.
      try {
         ((EntityDeletionOrUpdateAdapter) this.deleteAdapter).handleMultiple(tasks);
         ((AppDatabase)this.database).setTransactionSuccessful();
      } finally {
         ((AppDatabase)this.database).endTransaction();
      }
   }

   public final List getAllTasks() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_upload_task", 0);
      ((AppDatabase)this.database).assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query((AppDatabase)this.database, query, false, null);
      ArrayList list;

      try {
         // Column indexes are looked up by name once, before the loop; a missing column throws
         // here rather than reading the wrong index.
         int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_file_path");
         int totalSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_upload_size");
         int uploadedSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "has_uploaded_size");
         int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
         int propertiesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "properties");
         int extraPropertiesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra_properties");
         // getCount() only presizes the list; rows are added as moveToNext walks the fresh cursor
         // from before its first row.
         list = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            DBE_UploadTask task = new DBE_UploadTask();
            boolean pathIsNull = cursor.isNull(pathIndex);
            String extraProperties = null;
            task.setUploadFilePath(pathIsNull ? null : cursor.getString(pathIndex));
            task.setTotalUploadSize(cursor.getLong(totalSizeIndex));
            task.setHasUploadSize(cursor.getLong(uploadedSizeIndex));
            task.setState(cursor.getInt(stateIndex));
            // A NULL properties column passes null to fromJson, the same way a NULL
            // extra_properties column does below.
            task.setPropertyMap(PropertyMapJson.fromJson(cursor.isNull(propertiesIndex) ? null : cursor.getString(propertiesIndex)));
            if(!cursor.isNull(extraPropertiesIndex)) {
               extraProperties = cursor.getString(extraPropertiesIndex);
            }

            task.setExtraPropertiesMap(PropertyMapJson.fromJson(extraProperties));
            list.add(task);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return list;
   }

   public final void insertTasks(DBE_UploadTask... tasks) {
      ((AppDatabase)this.database).assertNotSuspendingTransaction();
      ((AppDatabase)this.database).beginTransaction();

      // All tasks go through one insert call in a single transaction, so either every task is
      // committed or none is.
      try {
         ((EntityInsertionAdapter) this.insertAdapter).insert(tasks);
         ((AppDatabase)this.database).setTransactionSuccessful();
      } finally {
         ((AppDatabase)this.database).endTransaction();
      }
   }

   public UploadTaskDao() {
   }
}
