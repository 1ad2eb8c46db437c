// Cut from src/main/java/app/ui/SchemaHelper.java (SchemaHelper) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;

import accessibility.ViewActionInfo;
import accessibility.ViewActionListener;

import bytes.ByteArrayResource;
import codec.CodecInfoProvider;
import collect.IntList;
import dbhelper.ValidationResult;
import extractor.ByteSource;
import extractor.DataReader;
import media.ParsableByteArray;
import options.DecodeOptions;

import schema.ColumnInfo;
import schema.Index;
import schema.TableInfo;
import sqlite.SupportDatabase;

    public static ValidationResult validateSchema(SupportDatabase _db) {
        final HashMap<String, ColumnInfo> _columnsFileInfo = new HashMap<String, ColumnInfo>(10);
        _columnsFileInfo.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
        _columnsFileInfo.put("md5", new ColumnInfo(0, 1, "md5", "TEXT", null, false));
        _columnsFileInfo.put("location", new ColumnInfo(0, 1, "location", "TEXT", null, false));
        _columnsFileInfo.put("location_order", new ColumnInfo(0, 1, "location_order", "TEXT", null, false));
        _columnsFileInfo.put("type", new ColumnInfo(0, 1, "type", "INTEGER", "0", true));
        _columnsFileInfo.put("state", new ColumnInfo(0, 1, "state", "INTEGER", "0", true));
        _columnsFileInfo.put("yun_file_id", new ColumnInfo(0, 1, "yun_file_id", "TEXT", null, false));
        _columnsFileInfo.put("yun_type", new ColumnInfo(0, 1, "yun_type", "INTEGER", null, true));
        _columnsFileInfo.put("yun_account_id", new ColumnInfo(0, 1, "yun_account_id", "TEXT", null, false));
        _columnsFileInfo.put("extra_properties", new ColumnInfo(0, 1, "extra_properties", "TEXT", null, false));

        final HashMap<String, ColumnInfo> _columnsTYunpanAccount = new HashMap<String, ColumnInfo>(12);
        _columnsTYunpanAccount.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
        _columnsTYunpanAccount.put("yunpan_type", new ColumnInfo(0, 1, "yunpan_type", "INTEGER", null, true));
        _columnsTYunpanAccount.put("user_name", new ColumnInfo(0, 1, "user_name", "TEXT", null, false));
        _columnsTYunpanAccount.put("nick_name", new ColumnInfo(0, 1, "nick_name", "TEXT", null, false));
        _columnsTYunpanAccount.put("avatar_url", new ColumnInfo(0, 1, "avatar_url", "TEXT", null, false));
        _columnsTYunpanAccount.put("token", new ColumnInfo(0, 1, "token", "TEXT", null, false));
        _columnsTYunpanAccount.put("token_expire_time", new ColumnInfo(0, 1, "token_expire_time", "INTEGER", null, true));
        _columnsTYunpanAccount.put("token_create_time", new ColumnInfo(0, 1, "token_create_time", "INTEGER", null, true));
        _columnsTYunpanAccount.put("is_primary_account", new ColumnInfo(0, 1, "is_primary_account", "INTEGER", null, true));
        _columnsTYunpanAccount.put("uid", new ColumnInfo(0, 1, "uid", "TEXT", null, false));
        _columnsTYunpanAccount.put("cookies", new ColumnInfo(0, 1, "cookies", "TEXT", null, false));
        _columnsTYunpanAccount.put("extra_properties", new ColumnInfo(0, 1, "extra_properties", "TEXT", null, false));

        final HashMap<String, ColumnInfo> _columnsTYunFile = new HashMap<String, ColumnInfo>(4);
        _columnsTYunFile.put("fid", new ColumnInfo(1, 1, "fid", "TEXT", null, true));
        _columnsTYunFile.put("local_file_uri", new ColumnInfo(0, 1, "local_file_uri", "TEXT", null, false));
        _columnsTYunFile.put("file_type", new ColumnInfo(0, 1, "file_type", "INTEGER", null, true));
        _columnsTYunFile.put("extra_properties", new ColumnInfo(0, 1, "extra_properties", "TEXT", null, false));

        final HashMap<String, ColumnInfo> _columnsTUploadTask = new HashMap<String, ColumnInfo>(6);
        _columnsTUploadTask.put("upload_file_path", new ColumnInfo(1, 1, "upload_file_path", "TEXT", null, true));
        _columnsTUploadTask.put("total_upload_size", new ColumnInfo(0, 1, "total_upload_size", "INTEGER", null, true));
        _columnsTUploadTask.put("has_uploaded_size", new ColumnInfo(0, 1, "has_uploaded_size", "INTEGER", null, true));
        _columnsTUploadTask.put("state", new ColumnInfo(0, 1, "state", "INTEGER", null, true));
        _columnsTUploadTask.put("properties", new ColumnInfo(0, 1, "properties", "TEXT", null, false));
        _columnsTUploadTask.put("extra_properties", new ColumnInfo(0, 1, "extra_properties", "TEXT", null, false));

        final HashMap<String, ColumnInfo> _columnsTDownloadTask = new HashMap<String, ColumnInfo>(7);
        _columnsTDownloadTask.put("download_fid", new ColumnInfo(1, 1, "download_fid", "TEXT", null, true));
        _columnsTDownloadTask.put("download_url", new ColumnInfo(0, 1, "download_url", "TEXT", null, false));
        _columnsTDownloadTask.put("download_save_file_path", new ColumnInfo(0, 1, "download_save_file_path", "TEXT", null, false));
        _columnsTDownloadTask.put("total_download_size", new ColumnInfo(0, 1, "total_download_size", "INTEGER", null, true));
        _columnsTDownloadTask.put("state", new ColumnInfo(0, 1, "state", "INTEGER", null, true));
        _columnsTDownloadTask.put("properties", new ColumnInfo(0, 1, "properties", "TEXT", null, false));
        _columnsTDownloadTask.put("extra_properties", new ColumnInfo(0, 1, "extra_properties", "TEXT", null, false));

    public final CloudResource buildAlertDialog(){
        CloudResource dialog = new CloudResource(((AlertBuilder)data).context, size);
        AlertBuilder p = ((AlertBuilder)data);
        LogPatterns lp = dialog.controller;
        if (p.customView != null) {
            lp.customView = p.customView;

            if (p.title != null) {
                lp.title=p.title;
                if (lp.titleView != null) {
                    lp.titleView.setText(p.title);

            if (p.icon != null) {
                lp.icon = p.icon;
                // Clearing the resource id makes the drawable the icon source.
                lp.iconResId = 0;
                if (lp.iconView != null) {
                    lp.iconView.setVisibility(View.VISIBLE);
                    lp.iconView.setImageDrawable(p.icon);

        if (p.adapter != null) {
            AlertController.RecycleListView listView = (AlertController.RecycleListView) (p.inflater.inflate(lp.listLayout, null));
            ListAdapter adapter;
            int layout;
            // Single-choice lists use the single-choice item layout and CHOICE_MODE_SINGLE.
            if (p.singleChoice) {
                layout = lp.singleChoiceLayout;

            lp.adapter = adapter;
            lp.checkedItem = p.checkedItem;
            if (p.itemClickListener != null) {
                listView.setOnItemClickListener(new ListItemClickListener(p, 0, lp));

        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        if (p.onKeyListener != null) {
            dialog.setOnKeyListener(p.onKeyListener);

    public final long readVarLong(DataReader dataReader) {
        byte[] buffer = ((ParsableByteArray)data).data;
        dataReader.readFully(0, buffer, 1);
        int tagAndClass = ((ParsableByteArray)data).data[0] & 255;
