package com.melsabex.android.app.aifm.db;

import com.melsabex.android.app.aifm.entities.DBE_YunFileInfo;

/**
 * Mode 0 deletes the row with a matching fid. Any other mode rewrites all four columns of that
 * row.
 */
public final class YunFileWriteAdapter extends m3.g_2 {
   public final int mode;

   public YunFileWriteAdapter(AppDatabase database, int mode) {
      super(database);
      this.mode = mode;
   }

   @Override
   public final String b() {
      switch(this.mode) {
      case 0:
         return "DELETE FROM `t_yun_file` WHERE `fid` = ?";
      default:
         return "UPDATE OR ABORT `t_yun_file` SET `fid` = ?,`local_file_uri` = ?,`file_type` = ?,`extra_properties` = ? WHERE `fid` = ?";
      }
   }

   @Override
   public final void d(p3.g_2 statement, Object entity) {
      switch(this.mode) {
      case 0:
         this.bindInfo(statement, (DBE_YunFileInfo)entity);
         break;
      default:
         this.bindInfo(statement, (DBE_YunFileInfo)entity);
      }
   }

   /**
    * Slots follow the ? order in b(). The update binds fid as slot 1 and again as the WHERE key in
    * slot 5, so it cannot change a row's fid.
    */
   public final void bindInfo(p3.g_2 statement, DBE_YunFileInfo info) {
      switch(this.mode) {
      case 0:
         if(info.getFid() == null) {
            statement.d(1);
         } else {
            statement.c(1, info.getFid());
         }
         break;
      default:
         if(info.getFid() == null) {
            statement.d(1);
         } else {
            statement.c(1, info.getFid());
         }

         if(info.getLocalFileUri() == null) {
            statement.d(2);
         } else {
            statement.c(2, info.getLocalFileUri());
         }

         statement.G(3, info.getFileType());
         String extraProperties = PropertyMapJson.toJson(info.getExtraPropertiesMap());
         if(extraProperties == null) {
            statement.d(4);
         } else {
            statement.c(4, extraProperties);
         }

         if(info.getFid() == null) {
            statement.d(5);
         } else {
            statement.c(5, info.getFid());
         }
      }
   }
}
