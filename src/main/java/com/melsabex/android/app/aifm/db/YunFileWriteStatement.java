/*
 * Holds one reusable SQL statement for t_yun_file. Mode 0 inserts a row with three columns,
 * replacing any row it conflicts with, and any other mode deletes by fid. Callers bind the ? slots
 * themselves.
 */
package com.melsabex.android.app.aifm.db;

import androidx.room.SharedSQLiteStatement;

public final class YunFileWriteStatement extends SharedSQLiteStatement {
   public final int mode;

   public YunFileWriteStatement(AppDatabase database, int mode) {
      super(database);
      this.mode = mode;
   }

   @Override
   public final String createQuery() {
      switch(this.mode) {
      case 0:
         return "INSERT OR REPLACE INTO t_yun_file (fid,local_file_uri,file_type) VALUES (?,?,?)";
      default:
         return "DELETE  FROM t_yun_file WHERE fid=?";
      }
   }
}
