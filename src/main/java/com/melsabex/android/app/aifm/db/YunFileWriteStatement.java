package com.melsabex.android.app.aifm.db;

import m3.e0_2;

/**
 * Mode 0 inserts or replaces by fid without setting extra_properties. Other modes delete by fid.
 */
public final class YunFileWriteStatement extends e0_2 {
   public final int mode;

   public YunFileWriteStatement(AppDatabase database, int mode) {
      super(database);
      this.mode = mode;
   }

   @Override
   public final String b() {
      switch(this.mode) {
      case 0:
         return "INSERT OR REPLACE INTO t_yun_file (fid,local_file_uri,file_type) VALUES (?,?,?)";
      default:
         return "DELETE  FROM t_yun_file WHERE fid=?";
      }
   }
}
