/*
 * Acts as one tagged holder whose kind field decides what data holds and how size is read. Kind 2
 * is a growable long array with size as the element count. Kind 11 is an int array with size as a
 * bitmask of filled slots. Kind 4 is a byte buffer for reading variable-length integers, with size
 * counting the bytes consumed. Kind 6 is a bitmap format with size as quality, and kinds 0 and 12
 * are dialog builders with size as a theme. Instance methods cast data to the type they expect
 * without checking kind, so callers must only use methods that match the constructor used. The
 * static createAllTables and validateSchema need no instance: the first issues the database DDL,
 * and the second checks the same tables, columns and indices against what the database reports.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.dialog.CustomAlertDialog;
import app.dialog.DialogConfig;
import app.dialog.DialogController;
import app.dialog.ResultCallback;
import app.dialog.ResultHandler;
import listener.ButtonClickListener;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.common.primitives.ImmutableIntArray;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.db.AppDatabase_Impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

// Shared holder whose meaning of data and size depends on kind.
public final class SchemaHelper {
    /**
     * Selects how data and size are read; the (int, int) constructor replaces any kind other than
     * 4, 6 and 11 with 2.
     */
    public int kind;
    /**
     * Holds the object the current kind works on; each method casts it to the type it expects.
     */
    public Object data;
    /**
     * Means element count for kind 2, filled-slot bits for kind 11, JPEG quality for kind 6, and
     * bytes consumed by readVarLong for kind 4. It holds the theme or style resource for dialog
     * kinds and the MediaCodecList kind passed to its constructor by the codec methods.
     */
    public int size;

    /**
     * Starts an empty kind-2 long list; size stays 0 until append or appendAll writes a value.
     */
    public SchemaHelper(int initialCapacity) {
        kind = 2;
        data = new long[initialCapacity];
    }

    /**
     * Creates the five data tables and their indices, then Room's master table with its identity
     * hash row. IF NOT EXISTS lets a repeated call leave existing tables untouched, while INSERT
     * OR REPLACE rewrites the hash row each time.
     */
    public static void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `file_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `md5` TEXT, `location` TEXT, `location_order` TEXT, `type` INTEGER NOT NULL DEFAULT 0, `state` INTEGER NOT NULL DEFAULT 0, `yun_file_id` TEXT, `yun_type` INTEGER NOT NULL, `yun_account_id` TEXT, `extra_properties` TEXT)");
        // The unique indices reject a second row with the same md5 or the same yun_file_id, though
        // SQLite still lets several rows hold NULL in these columns.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_file_info_md5` ON `file_info` (`md5`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_file_info_yun_file_id` ON `file_info` (`yun_file_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_yunpan_account` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `yunpan_type` INTEGER NOT NULL, `user_name` TEXT, `nick_name` TEXT, `avatar_url` TEXT, `token` TEXT, `token_expire_time` INTEGER NOT NULL, `token_create_time` INTEGER NOT NULL, `is_primary_account` INTEGER NOT NULL, `uid` TEXT, `cookies` TEXT, `extra_properties` TEXT)");
        // uid must be unique per account row, while user_name only gets a plain index, so
        // duplicate user names are allowed.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_yunpan_account_uid` ON `t_yunpan_account` (`uid`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_t_yunpan_account_user_name` ON `t_yunpan_account` (`user_name`)");
        // Rows here are keyed by the text fid rather than an autoincrement id, so inserting an
        // existing fid conflicts with that row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_yun_file` (`fid` TEXT NOT NULL, `local_file_uri` TEXT, `file_type` INTEGER NOT NULL, `extra_properties` TEXT, PRIMARY KEY(`fid`))");
        // Keyed by upload_file_path, so each path can have at most one upload task; the state
        // index serves lookups by task state.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_upload_task` (`upload_file_path` TEXT NOT NULL, `total_upload_size` INTEGER NOT NULL, `has_uploaded_size` INTEGER NOT NULL, `state` INTEGER NOT NULL, `properties` TEXT, `extra_properties` TEXT, PRIMARY KEY(`upload_file_path`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_t_upload_task_state` ON `t_upload_task` (`state`)");
        // Keyed by download_fid, so each file id can have at most one download task row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_download_task` (`download_fid` TEXT NOT NULL, `download_url` TEXT, `download_save_file_path` TEXT, `total_download_size` INTEGER NOT NULL, `state` INTEGER NOT NULL, `properties` TEXT, `extra_properties` TEXT, PRIMARY KEY(`download_fid`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_t_download_task_state` ON `t_download_task` (`state`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash that Room reads back when the database is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7665be61039d42b6e9f1471297b28140')");
    }

    /**
     * Compares each table in turn with what the database actually holds and returns at the first
     * mismatch, so later tables go unchecked. In a Column, the primary-key position is 1 only for
     * the primary-key column. The boolean matches NOT NULL, and the default string matches
     * DEFAULT, for example "0" for type and state.
     */
    public static ValidationResult validateSchema(SupportSQLiteDatabase _db) {
        // Expected column set for file_info, kept in step with the CREATE statement in
        // createAllTables so that a freshly created table compares equal.
        final HashMap<String, TableInfo.Column> _columnsFileInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsFileInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFileInfo.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsFileInfo.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsFileInfo.put("location_order", new TableInfo.Column("location_order", "TEXT", false, 0, null, 1));
        _columnsFileInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", 1));
        _columnsFileInfo.put("state", new TableInfo.Column("state", "INTEGER", true, 0, "0", 1));
        _columnsFileInfo.put("yun_file_id", new TableInfo.Column("yun_file_id", "TEXT", false, 0, null, 1));
        _columnsFileInfo.put("yun_type", new TableInfo.Column("yun_type", "INTEGER", true, 0, null, 1));
        _columnsFileInfo.put("yun_account_id", new TableInfo.Column("yun_account_id", "TEXT", false, 0, null, 1));
        _columnsFileInfo.put("extra_properties", new TableInfo.Column("extra_properties", "TEXT", false, 0, null, 1));
        // No foreign keys are expected, so an existing table that declares any fails the
        // comparison.
        final HashSet _foreignKeysFileInfo = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesFileInfo = new HashSet<TableInfo.Index>(2);
        _indicesFileInfo.add(new TableInfo.Index("index_file_info_md5", true, Arrays.asList("md5")));
        _indicesFileInfo.add(new TableInfo.Index("index_file_info_yun_file_id", true, Arrays.asList("yun_file_id")));
        final TableInfo _infoFileInfo = new TableInfo("file_info", _columnsFileInfo, _foreignKeysFileInfo, _indicesFileInfo);
        // Reads the live definition of file_info from the database so it can be compared with the
        // expected one.
        final TableInfo _existingFileInfo = TableInfo.read(_db, "file_info");
        // On a mismatch the failure message carries both definitions, which shows exactly which
        // columns or indices differ.
        if (!_infoFileInfo.equals(_existingFileInfo)) {
            return new ValidationResult(false, "file_info(com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo).\n"
                    + " Expected:\n" + _infoFileInfo + "\n"
                    + " Found:\n" + _existingFileInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsTYunpanAccount = new HashMap<String, TableInfo.Column>(12);
        _columnsTYunpanAccount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTYunpanAccount.put("yunpan_type", new TableInfo.Column("yunpan_type", "INTEGER", true, 0, null, 1));
        _columnsTYunpanAccount.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
        _columnsTYunpanAccount.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0, null, 1));
        _columnsTYunpanAccount.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1));
        _columnsTYunpanAccount.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, 1));
        _columnsTYunpanAccount.put("token_expire_time", new TableInfo.Column("token_expire_time", "INTEGER", true, 0, null, 1));
        _columnsTYunpanAccount.put("token_create_time", new TableInfo.Column("token_create_time", "INTEGER", true, 0, null, 1));
        _columnsTYunpanAccount.put("is_primary_account", new TableInfo.Column("is_primary_account", "INTEGER", true, 0, null, 1));
        _columnsTYunpanAccount.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
        _columnsTYunpanAccount.put("cookies", new TableInfo.Column("cookies", "TEXT", false, 0, null, 1));
        _columnsTYunpanAccount.put("extra_properties", new TableInfo.Column("extra_properties", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysTYunpanAccount = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTYunpanAccount = new HashSet<TableInfo.Index>(2);
        _indicesTYunpanAccount.add(new TableInfo.Index("index_t_yunpan_account_uid", true, Arrays.asList("uid")));
        // The user_name index is expected to be non-unique, matching the plain CREATE INDEX in
        // createAllTables.
        _indicesTYunpanAccount.add(new TableInfo.Index("index_t_yunpan_account_user_name", false, Arrays.asList("user_name")));
        final TableInfo _infoTYunpanAccount = new TableInfo("t_yunpan_account", _columnsTYunpanAccount, _foreignKeysTYunpanAccount, _indicesTYunpanAccount);
        final TableInfo _existingTYunpanAccount = TableInfo.read(_db, "t_yunpan_account");
        if (!_infoTYunpanAccount.equals(_existingTYunpanAccount)) {
            return new ValidationResult(false, "t_yunpan_account(com.melsabex.android.app.aifm.entities.DBE_YunPanAccount).\n"
                    + " Expected:\n" + _infoTYunpanAccount + "\n"
                    + " Found:\n" + _existingTYunpanAccount);
        }
        final HashMap<String, TableInfo.Column> _columnsTYunFile = new HashMap<String, TableInfo.Column>(4);
        _columnsTYunFile.put("fid", new TableInfo.Column("fid", "TEXT", true, 1, null, 1));
        _columnsTYunFile.put("local_file_uri", new TableInfo.Column("local_file_uri", "TEXT", false, 0, null, 1));
        _columnsTYunFile.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, 1));
        _columnsTYunFile.put("extra_properties", new TableInfo.Column("extra_properties", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysTYunFile = new HashSet(0);
        // t_yun_file is expected to have no indices at all.
        final HashSet<TableInfo.Index> _indicesTYunFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTYunFile = new TableInfo("t_yun_file", _columnsTYunFile, _foreignKeysTYunFile, _indicesTYunFile);
        final TableInfo _existingTYunFile = TableInfo.read(_db, "t_yun_file");
        if (!_infoTYunFile.equals(_existingTYunFile)) {
            return new ValidationResult(false, "t_yun_file(com.melsabex.android.app.aifm.entities.DBE_YunFileInfo).\n"
                    + " Expected:\n" + _infoTYunFile + "\n"
                    + " Found:\n" + _existingTYunFile);
        }
        final HashMap<String, TableInfo.Column> _columnsTUploadTask = new HashMap<String, TableInfo.Column>(6);
        _columnsTUploadTask.put("upload_file_path", new TableInfo.Column("upload_file_path", "TEXT", true, 1, null, 1));
        _columnsTUploadTask.put("total_upload_size", new TableInfo.Column("total_upload_size", "INTEGER", true, 0, null, 1));
        _columnsTUploadTask.put("has_uploaded_size", new TableInfo.Column("has_uploaded_size", "INTEGER", true, 0, null, 1));
        // Unlike state in file_info, this state column has no DEFAULT clause, so its expected
        // default string is null.
        _columnsTUploadTask.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        _columnsTUploadTask.put("properties", new TableInfo.Column("properties", "TEXT", false, 0, null, 1));
        _columnsTUploadTask.put("extra_properties", new TableInfo.Column("extra_properties", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysTUploadTask = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTUploadTask = new HashSet<TableInfo.Index>(1);
        _indicesTUploadTask.add(new TableInfo.Index("index_t_upload_task_state", false, Arrays.asList("state")));
        final TableInfo _infoTUploadTask = new TableInfo("t_upload_task", _columnsTUploadTask, _foreignKeysTUploadTask, _indicesTUploadTask);
        final TableInfo _existingTUploadTask = TableInfo.read(_db, "t_upload_task");
        if (!_infoTUploadTask.equals(_existingTUploadTask)) {
            return new ValidationResult(false, "t_upload_task(com.melsabex.android.app.aifm.entities.DBE_UploadTask).\n"
                    + " Expected:\n" + _infoTUploadTask + "\n"
                    + " Found:\n" + _existingTUploadTask);
        }
        final HashMap<String, TableInfo.Column> _columnsTDownloadTask = new HashMap<String, TableInfo.Column>(7);
        _columnsTDownloadTask.put("download_fid", new TableInfo.Column("download_fid", "TEXT", true, 1, null, 1));
        _columnsTDownloadTask.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0, null, 1));
        _columnsTDownloadTask.put("download_save_file_path", new TableInfo.Column("download_save_file_path", "TEXT", false, 0, null, 1));
        _columnsTDownloadTask.put("total_download_size", new TableInfo.Column("total_download_size", "INTEGER", true, 0, null, 1));
        _columnsTDownloadTask.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        _columnsTDownloadTask.put("properties", new TableInfo.Column("properties", "TEXT", false, 0, null, 1));
        _columnsTDownloadTask.put("extra_properties", new TableInfo.Column("extra_properties", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysTDownloadTask = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTDownloadTask = new HashSet<TableInfo.Index>(1);
        _indicesTDownloadTask.add(new TableInfo.Index("index_t_download_task_state", false, Arrays.asList("state")));
        final TableInfo _infoTDownloadTask = new TableInfo("t_download_task", _columnsTDownloadTask, _foreignKeysTDownloadTask, _indicesTDownloadTask);
        final TableInfo _existingTDownloadTask = TableInfo.read(_db, "t_download_task");
        if (!_infoTDownloadTask.equals(_existingTDownloadTask)) {
            return new ValidationResult(false, "t_download_task(com.melsabex.android.app.aifm.entities.DBE_DownloadTask).\n"
                    + " Expected:\n" + _infoTDownloadTask + "\n"
                    + " Found:\n" + _existingTDownloadTask);
        }
        // Reached only when all five tables match; the null message means there is no error text.
        return new ValidationResult(true, null);
    }

    /**
     * Appends to the kind-2 list, doubling the backing array when it is full; for example, size 32
     * in a 32-slot array grows the array to 64 before the write.
     */
    public final void append(long value) {
        if (this.size == ((long[]) this.data).length) {
            long[] laArray = Arrays.copyOf((long[])this.data, this.size * 2);
            this.data = laArray;
        }
        ((long[]) this.data)[this.size++] = value;
    }

    /**
     * Appends all values with a single copy. Capacity grows to the larger of twice the old length
     * and the needed size. For example, length 32, size 30 and 40 new values gives max(64, 70) =
     * 70 slots.
     */
    public final void appendAll(long[] values) {
        int newSize = size + values.length;
        if (newSize > ((long[]) data).length){
            int oldLength = ((long[]) data).length * 2;
            data = Arrays.copyOf((long[])data,Math.max(oldLength, newSize));
        }
        System.arraycopy(values, 0, (long[]) data, this.size, values.length);
        // size is raised only after the copy, so getLongAt never sees slots that have not been
        // written yet.
        size = newSize;
    }

    /**
     * Builds a CustomAlertDialog from the DialogConfig in data, using size as its theme, and
     * attaches a DialogController holding the display settings. data must be a DialogConfig, as
     * the kind-12 constructors prepare it.
     */
    public final CustomAlertDialog buildDialog(){
        Context context= ((DialogConfig)data).context;
        final CustomAlertDialog dialog=new CustomAlertDialog(context,size);
        Window window= dialog.getWindow();

        // Sets controller defaults first (centered, wrap-content width and height, not cancelable,
        // no icon as -1, the standard alert layout); the config values below override some of
        // them.
        DialogController dc=new DialogController();
        dc.gravity = Gravity.CENTER;
        // -2 is WRAP_CONTENT
        dc.width = -2;
        dc.height = -2;
        dc.clickListener=new ButtonClickListener(3, dc);
        dc.context = context;
        dc.window = window;
        // The handler holds the dialog through a WeakReference, so queued button messages do not
        // by themselves keep the dialog reachable.
        ResultHandler handler=new ResultHandler();
        handler.dialogRef=new WeakReference<>(dialog);
        dc.handler=handler;
        dc.buttons=new SparseArray<>();
        dc.iconResId = -1;
        dc.layoutResId= R.layout.ed_alert_dialog;
        dc.cancelable = false;
        dc.gravity = Gravity.CENTER;
        dc.extras=new HashMap<>();
        dialog.params=dc;

        DialogConfig config=((DialogConfig)data);
        int iconId=config.theme;
        // The config's theme value is used as an icon resource. A negative value keeps -1 (no
        // icon), a positive value sets the image, and 0 hides the icon view. The view changes
        // happen only if iconView already exists; otherwise only iconResId is stored.
        if(iconId>=0){
            dc.iconResId=iconId;
            if(dc.iconView!=null){
                if (iconId > 0) {
                    dc.iconView.setImageResource(dc.iconResId);
                } else if (iconId == 0) {
                    dc.iconView.setVisibility(View.GONE);
                }
            }
        }

        CharSequence title=config.title;
        // Title and message are stored on the controller and pushed to their views only when those
        // views already exist; a non-null message also makes its view visible.
        if(title!=null){
            dc.title=title;
            if (dc.titleView != null) {
                dc.titleView.setText(title);
            }
        }
        CharSequence message=config.message;
        if(message!=null){
            dc.message=message;
            if (dc.messageView != null) {
                dc.messageView.setVisibility(View.VISIBLE);
                dc.messageView.setText(message);
            }
        }

        int layoutResId= config.layoutId;
        // Only a positive layout id replaces the default alert layout; 0 or negative keeps it.
        if(layoutResId>0){
            dc.layoutResId=layoutResId;
        }
        View customView=config.customView;
        if(customView!=null){
            dc.customView=customView;
        }

        dc.cancelable = false;
        dc.items=config.items;
        String[] buttonLabels=config.buttonLabels;

        // whichWhat numbers buttons from 0 in label order and serves both as the SparseArray key
        // and as the Message what value, so a click maps back to its label index. For example,
        // labels {OK, Cancel} get keys 0 and 1.
        int whichWhat=0;
        ResultCallback clickListener=config.listener;
        dc.buttonListener=clickListener;
        if(buttonLabels!=null){
            for (int i = 0; i < buttonLabels.length; i++) {
                Message msg = null;
                // Without a listener, each button's entry carries a null message instead of one
                // bound to the handler.
                if (clickListener != null) {
                    msg = handler.obtainMessage(whichWhat, clickListener);
                }
                CharSequence label = buttonLabels[i];
                // Each entry pairs the label with its prepared message as a two-element Object
                // array.
                Object[] buttonArray = new Object[]{label, msg};
                dc.buttons.put(whichWhat, buttonArray);
                whichWhat++;
            }
        }
        dc.buttonListener=config.listener;
        return dialog;
    }

    /**
     * Chooses data for kinds 4, 6 and 11; every other kind value becomes 2 with an empty 32-slot
     * long list.
     */
    public SchemaHelper(int kind, int unused) {
        this.kind = kind;
        if(kind==4){
            // Eight bytes cover readVarLong's largest case: one lead byte plus at most seven
            // following bytes.
            data=new ParsableByteArray(8);
            return;
        }
        if (kind == 6){
            // JPEG at quality 100
            size=100;
            data=Bitmap.CompressFormat.JPEG;
            return;
        }
        // Ten int slots for setIndexedValue; size starts at 0, so no slot is marked filled yet.
        if(kind==11){
            data=new int[10];
            return;
        }
        this.kind = 2;
        data=new long[32];
    }

    /**
     * Stores the three values as given, with no kind-specific setup, so the caller must pass data
     * of the type that kind's methods cast to.
     */
    public SchemaHelper(int size, int kind, Object data) {
        this.kind = kind;
        this.data = data;
        this.size = size;
    }

    /**
     * Any kind other than 12 is forced to 0 and gets a builder on the default dialog theme (size
     * 0). Kind 12 gets a DialogConfig with a fixed style.
     */
    public SchemaHelper(Context context, int kind) {
        this.kind = kind;
        if (kind != 12){
            this.kind = 0;
            data = new AlertDialog.Builder(context);
            this.size = 0;
            return;
        }

        data = new DialogConfig();
        final DialogConfig config = ((DialogConfig)data);
        config.context = context;
        // For kind 12, size holds the style resource that buildDialog later passes to
        // CustomAlertDialog.
        this.size = R.style.easy_dialog_style1;
    }

    /**
     * Splits like the two-argument constructor, but the given theme id goes into size on both
     * branches, and a kind other than 12 is kept as given instead of being forced to 0.
     */
    public SchemaHelper(Context context, int size, int kind){
        this.kind = kind;
        if (kind != 12){
            data = new AlertDialog.Builder(context, size);
            this.size = size;
            return;
        }

        data = new DialogConfig();
        final DialogConfig config = ((DialogConfig)data);
        config.context = context;
        this.size = size;
    }

    /**
     * Wraps the given database object as kind 7, with size fixed at 1.
     */
    public SchemaHelper(AppDatabase_Impl item) {
        kind = 7;
        data = item;
        size=1;
    }

    public SchemaHelper(int size, Serializable data,int kind) {
        this.kind = kind;
        this.size=size;
        this.data=data;
    }

    /**
     * Wraps the given list as kind 10; size starts at 0 and is not tied to the list's length.
     */
    public SchemaHelper(ArrayList data) {
        kind=10;
        this.size=0;
        this.data=data;
    }

    /**
     * Kind 2 reports its element count directly. Every other kind treats size as a bit set and
     * counts its one bits; for example, size 0b1011 gives 3 for kind 11.
     */
    public final int count() {
        switch (kind){
            case 2:
            {
                return size;
            }
            default:
            {
                return Integer.bitCount(size);
            }
        }
    }

    /**
     * Stores value in slot index and sets bit index in size to mark that slot filled; an index
     * outside the array is ignored without error. For example, index 7 sets bit 128.
     */
    public final void setIndexedValue(int index, int value) {
        if(index >= 0 && index < ((int[])data).length){
            size |= 1 << index;
            ((int[])data)[index] = value;
        }
    }

    /**
     * Returns slot 7 only when setIndexedValue has filled it (bit 128 of size); otherwise it
     * returns 65535. No other slot is ever read here.
     */
    public final int getIndexedValue(){
        if ((this.size & 128) != 0) {
            return  ((int[])this.data)[7];
        }
        return 65535;
    }

    /**
     * Bounds are checked against size, not the array length, so spare capacity past the last
     * appended value is rejected.
     */
    public final long getLongAt(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
        }
        return ((long[])data)[index];
    }

    /**
     * Kind 3 with size 1 if any of the three flags is true, and 0 only when all are false; which
     * flag was set is not kept.
     */
    public SchemaHelper(boolean useDuration, boolean useBitrate, boolean disableSeekForCbrMediaWithoutDuration) {
        kind=3;
        size= (!useDuration)  && (!useBitrate) && (!disableSeekForCbrMediaWithoutDuration) ? 0 : 1;
    }

    /**
     * Compresses the bitmap using the format in data and the quality in size (JPEG at 100 for kind
     * 6), then returns the bytes wrapped in a new BytesResource.
     */
    public final Resource<byte[]> transform(Resource<Bitmap> resource, Options options) {
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        Bitmap bitmap=(Bitmap)resource.get();
        bitmap.compress((Bitmap.CompressFormat)data,size,byteArrayOutputStream);
        // The source resource is recycled only after compress has finished reading its bitmap.
        resource.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }

    public final boolean isReady() {
        return true;
    }

    /**
     * Loads the codec list on first use, with size as the MediaCodecList kind, and caches the
     * array in data for later calls; index is not range-checked here.
     */
    public final MediaCodecInfo getCodecInfo(int index) {
        if ((MediaCodecInfo[]) data == null) {
            data = new MediaCodecList(size).getCodecInfos();
        }
        return ((MediaCodecInfo[]) data)[index];
    }

    /**
     * Shares the lazily filled cache with getCodecInfo, so whichever of the two runs first
     * performs the query.
     */
    public final int getCodecCount() {
        if ((MediaCodecInfo[]) data == null) {
            data = new MediaCodecList(size).getCodecInfos();
        }
        return ((MediaCodecInfo[]) data).length;
    }

    /**
     * Only name and capabilities decide the answer; codecMimeType is not consulted.
     */
    public final boolean checkFeatureSupported(String name, String codecMimeType, MediaCodecInfo.CodecCapabilities capabilities) {
        return capabilities.isFeatureSupported(name);
    }

    public final boolean checkFeatureRequired(String name, MediaCodecInfo.CodecCapabilities capabilities) {
        return capabilities.isFeatureRequired(name);
    }

    /**
     * Reads one length-prefixed integer. The leading zero bits of the first byte give the number
     * of extra bytes, the marker bit is cleared, and the rest forms a big-endian value. For
     * example, lead 0x41 has one leading zero, so one byte follows; clearing 0x40 leaves 0x01, and
     * next byte 0x23 gives 0x0123 = 291.
     */
    public final long readVarLong(ExtractorInput dataReader) throws IOException {
        byte[] buffer = ((ParsableByteArray)data).getData();
        dataReader.readFully(buffer, 0, 1);
        long tagAndClass = ((ParsableByteArray)data).getData()[0] & 255;
        // A zero lead byte has no marker bit, so the mask loop below would never stop; it returns
        // Long.MIN_VALUE instead and reads nothing more.
        if (tagAndClass == 0) {
            return -9223372036854775808L;
        }
        int length = 0;
        int mask = 128;
        while((tagAndClass & mask) == 0) {
            mask >>= 1;
            ++length;
        }
        tagAndClass &= mask ^ -1;
        // The extra bytes are read into the buffer right after the lead byte, then folded in one
        // at a time, high byte first.
        dataReader.readFully(((ParsableByteArray)data).getData(), 1, length);
        for(int i = 0; i < length; ++i) {
            tagAndClass = tagAndClass << 8 | ((ParsableByteArray)data).getData()[i + 1] & 255;
        }
        // size accumulates the bytes consumed across calls, lead byte included; the example above
        // adds 2.
        size=size+length+1;
        return (long)tagAndClass;
    }

    /**
     * Moves the bottom sheet held in data to the state stored in size, and always reports the
     * action as handled.
     */
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments viewActionInfo) {
        ((BottomSheetBehavior)data).setState( this.size);
        return true;
    }

    /**
     * Kind 5. The array is copied, so later changes by the caller do not show through. Null and
     * empty inputs share the empty ImmutableIntArray.
     */
    public SchemaHelper(int[] types,int count) {
        kind=5;
        size=count;
        data= types != null
                ? types.length == 0 ? ImmutableIntArray.of() : ImmutableIntArray.copyOf(Arrays.copyOf(types, types.length)) : ImmutableIntArray.of();
    }
}
