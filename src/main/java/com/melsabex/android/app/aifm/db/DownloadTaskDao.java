package com.melsabex.android.app.aifm.db;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.emoji2.text.x_2;

import com.melsabex.android.app.aifm.assistant.FileTaskHandler;
import com.melsabex.android.app.aifm.entities.DBE_DownloadTask;

import h1.f0_2;
import h1.z_2;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.Inflater;

import m3.c0_2;
import m3.d0_2;

import p.w_2;

/**
 * Data Access Object for the t_download_task table.
 */
public final class DownloadTaskDao implements o.a, y2.m_2, p3.c_2 {
    /**
     * The four fields hold unrelated objects depending on which constructor ran, so every method
     * casts them to the types its own constructor stored.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public Object extra;

    /**
     * Two z_2 buffers and a b3.a are the state the h method needs: input, inflated output and the
     * cue builder.
     */
    public DownloadTaskDao() {
        primary = new z_2();
        secondary = new z_2();
        tertiary = new b3.a();
    }

    @Override
    public final void a() {}

    /**
     * The action-mode callbacks forward to the ActionMode.Callback from the Context constructor,
     * wrapping mode and menu so the same wrapper is reused per instance.
     */
    @Override
    public final void b(o.b_2 mode) {
        ((ActionMode.Callback) primary).onDestroyActionMode(getActionModeWrapper(mode));
    }

    @Override
    public final boolean c(o.b_2 mode, p.o_2 menu) {
        return ((ActionMode.Callback) primary).onPrepareActionMode(getActionModeWrapper(mode), getMenuWrapper(menu));
    }

    @Override
    public final boolean d(o.b_2 mode, MenuItem item) {
        return ((ActionMode.Callback) primary).onActionItemClicked(getActionModeWrapper(mode), new w_2((Context) secondary, (j0.b_2) item));
    }

    @Override
    public final y2.d_2 e(int offset, byte[] data, int length) {
        return j8.f_2.a(this, data, offset, length);
    }

    @Override
    public final boolean f(o.b_2 mode, p.o_2 menu) {
        return ((ActionMode.Callback) primary).onCreateActionMode(getActionModeWrapper(mode), getMenuWrapper(menu));
    }

    /**
     * Runs inside one transaction: c opens it, l marks success and k always ends it, so a failing
     * e rolls back every task.
     */
    public final void updateTasks(DBE_DownloadTask... tasks) {
        AppDatabase database = (AppDatabase) primary;
        database.b();
        database.c();
        try {
            ((m3.g_2) tertiary).e(tasks);
            database.l();
        } finally {
            database.k();
        }
    }

    @Override
    public final void h(byte[] data, int offset, int length, y2.l_2 outputOptions, h1.i_2 output) {
        // The buffer is limited to offset plus length and then positioned at offset, so parsing
        // sees only this sample.
        z_2 buffer = (z_2) primary;
        buffer.J(offset + length, data);
        buffer.L(offset);
        // The Inflater is created lazily once and kept in extra for later calls.
        if ((Inflater) this.extra == null) {
            this.extra = new Inflater();
        }
        z_2 inflatedBuffer = (z_2) secondary;
        // When the data inflates, the buffer is replaced by the inflated bytes; otherwise the
        // original bytes are parsed as they are.
        if (f0_2.F(buffer, inflatedBuffer, (Inflater) this.extra)) {
            byte[] inflatedData = inflatedBuffer.a_4;
            buffer.J(inflatedBuffer.c, inflatedData);
        }
        b3.a cueBuilder = (b3.a) tertiary;
        // The cue builder is cleared before each sample so state from an unfinished earlier sample
        // cannot leak into this one.
        cueBuilder.d = 0;
        cueBuilder.e = 0;
        cueBuilder.f = 0;
        cueBuilder.g = 0;
        cueBuilder.h = 0;
        cueBuilder.i = 0;
        cueBuilder.a.I(0);
        cueBuilder.c = false;
        ArrayList cues = new ArrayList<>();
        // Each section needs at least 3 bytes: a one-byte type and a two-byte length.
        while (buffer.a() >= 3) {
            int limit = buffer.c;
            int sectionType = buffer.z();
            int sectionLength = buffer.F();
            int nextSectionPosition = buffer.b + sectionLength;
            g1.b_2 cue;
            // A section whose length runs past the limit ends the parsing by jumping to the limit.
            if (nextSectionPosition > limit) {
                buffer.L(limit);
                cue = null;
            } else {
                if (sectionType != 128) {
                    switch (sectionType) {
                        case 20:
                            {
                                // Palette section: entries of id, Y, Cr, Cb and alpha converted to ARGB
                                if (sectionLength % 5 != 2) {
                                    break;
                                }
                                buffer.M(2);
                                int[] palette = cueBuilder.b;
                                Arrays.fill(palette, 0);
                                int entryCount = sectionLength / 5;
                                for (int entry = 0; entry < entryCount; entry++) {
                                    int entryId = buffer.z();
                                    int luma = buffer.z();
                                    int chromaRed = buffer.z();
                                    int chromaBlue = buffer.z();
                                    int alpha = buffer.z();
                                    double y = luma;
                                    double cr = chromaRed - 128;
                                    double cb = chromaBlue - 128;
                                    // Y, Cr and Cb are converted to RGB with each channel clamped
                                    // to 0..255, and alpha goes in the top byte.
                                    int alphaRedGreen = alpha << 24 | f0_2.g((int) (1.402 * cr + y), 0, 255) << 16
                                            | f0_2.g((int) (y - 0.34414 * cb - cr * 0.71414), 0, 255) << 8;
                                    palette[entryId] = f0_2.g((int) (cb * 1.772 + y), 0, 255) | alphaRedGreen;
                                }
                                cueBuilder.c = true;
                                break;
                            }
                        case 21:
                            {
                                // Bitmap section, possibly split over several fragments
                                if (sectionLength < 4) {
                                    break;
                                }
                                buffer.M(3);
                                // The top bit of the flags byte marks the first fragment, which
                                // also carries the total length and the bitmap width and height.
                                int firstFragment = (0x80 & buffer.z()) != 0 ? 1 : 0;
                                int remaining = sectionLength - 4;
                                z_2 bitmapData = cueBuilder.a;
                                if (firstFragment != 0) {
                                    if (remaining < 7) {
                                        break;
                                    }
                                    int totalLength = buffer.C();
                                    if (totalLength < 4) {
                                        break;
                                    }
                                    cueBuilder.h = buffer.F();
                                    cueBuilder.i = buffer.F();
                                    // The total length counts the 4 bytes of width and height,
                                    // which are subtracted to leave only pixel data.
                                    totalLength -= 4;
                                    bitmapData.I(totalLength);
                                    // 11 is the 4 header bytes plus 3 length bytes and 4 size
                                    // bytes of a first fragment.
                                    remaining = sectionLength - 11;
                                }
                                int position = bitmapData.b;
                                int dataLimit = bitmapData.c;
                                if (position < dataLimit && remaining > 0) {
                                    // The copy is capped at the bytes still missing, so extra
                                    // fragment data cannot overrun the bitmap buffer.
                                    int bytesToRead = Math.min(remaining, dataLimit - position);
                                    buffer.j(position, bitmapData.a_4, bytesToRead);
                                    bitmapData.L(position + bytesToRead);
                                }
                                break;
                            }
                        case 22:
                            {
                                // Identifier section: plane size and bitmap position
                                if (sectionLength < 19) {
                                    break;
                                }
                                cueBuilder.d = buffer.F();
                                cueBuilder.e = buffer.F();
                                // Eleven bytes between the plane size and the bitmap position are
                                // skipped.
                                buffer.M(11);
                                cueBuilder.f = buffer.F();
                                cueBuilder.g = buffer.F();
                                break;
                            }
                        default:
                            break;
                    }
                    cue = null;
                } else {
                    // Type 128 ends a display set; a cue is built only if plane size, bitmap size,
                    // a palette and a fully received bitmap are all present.
                    int planeWidth = cueBuilder.d;
                    z_2 bitmapData = cueBuilder.a;
                    int dataLimit;
                    if (planeWidth != 0 && cueBuilder.e != 0 && cueBuilder.h != 0 && cueBuilder.i != 0 && (dataLimit = bitmapData.c) != 0 && bitmapData.b == dataLimit && cueBuilder.c) {
                        bitmapData.L(0);
                        int pixelCount = cueBuilder.h * cueBuilder.i;
                        int[] argb = new int[pixelCount];
                        int pixelIndex = 0;
                        while (pixelIndex < pixelCount) {
                            int colorIndex = bitmapData.z();
                            int[] palette = cueBuilder.b;
                            int nextIndex;
                            // A nonzero byte is one pixel of that palette color; zero starts a run
                            // code.
                            if (colorIndex != 0) {
                                nextIndex = pixelIndex + 1;
                                argb[pixelIndex] = palette[colorIndex];
                            } else {
                                int switchBits = bitmapData.z();
                                // A zero run code marks the end of a line and emits no pixels.
                                if (switchBits == 0) {
                                    continue;
                                }
                                // Bit 0x40 selects a 14-bit run length, taking 6 bits plus the
                                // next byte, and bit 0x80 says a color byte follows; otherwise the
                                // run uses palette entry 0.
                                int runLength = (switchBits & 0x40) == 0 ? switchBits & 0x3f : (switchBits & 0x3f) << 8 | bitmapData.z();
                                int runColor = (switchBits & 0x80) == 0 ? palette[0] : palette[bitmapData.z()];
                                nextIndex = runLength + pixelIndex;
                                Arrays.fill(argb, pixelIndex, nextIndex, runColor);
                            }
                            pixelIndex = nextIndex;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(argb, cueBuilder.h, cueBuilder.i, Bitmap.Config.ARGB_8888);
                        g1.a builder = new g1.a();
                        builder.b = bitmap;
                        builder.a = null;
                        float positionX = cueBuilder.f;
                        float width = cueBuilder.d;
                        // Position and size are stored as fractions of the plane, for example x
                        // 480 on a 1920-wide plane gives 0.25.
                        builder.h = positionX / width;
                        builder.i = 0;
                        float positionY = cueBuilder.g;
                        float height = cueBuilder.e;
                        builder.e = positionY / height;
                        builder.f = 0;
                        builder.g = 0;
                        builder.l = cueBuilder.h / width;
                        builder.m = cueBuilder.i / height;
                        cue = builder.a();
                    } else {
                        cue = null;
                    }
                    // The builder is reset after each end section whether or not a cue was built.
                    cueBuilder.d = 0;
                    cueBuilder.e = 0;
                    cueBuilder.f = 0;
                    cueBuilder.g = 0;
                    cueBuilder.h = 0;
                    cueBuilder.i = 0;
                    bitmapData.I(0);
                    cueBuilder.c = false;
                }
                buffer.L(nextSectionPosition);
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        // Both times are the minimum long value, so the cue list carries no start or end time.
        output.b(new y2.a(cues, -9223372036854775807L, -9223372036854775807L));
    }

    @Override
    public final int i() {
        // The h method emits one cue list per sample.
        return 2;
    }

    /**
     * A mode is looked up by identity so each one always gets the same wrapper; unknown modes get
     * a new wrapper that is kept for later.
     */
    public final o.g_2 getActionModeWrapper(o.b_2 mode) {
        ArrayList wrappers = (ArrayList) this.tertiary;
        int size = wrappers.size();
        for (int index = 0; index < size; index++) {
            o.g_2 wrapper = (o.g_2) wrappers.get(index);
            if (wrapper != null && wrapper.b == mode) {
                return wrapper;
            }
        }
        o.g_2 wrapper = new o.g_2((Context) secondary, mode);
        wrappers.add(wrapper);
        return wrapper;
    }

    public final List loadAllDownloadTasks() {
        c0_2 query = c0_2.T(0, "SELECT * FROM t_download_task");
        AppDatabase database = (AppDatabase) this.primary;
        database.b();
        Cursor cursor = h1.a.G(database, query);
        ArrayList list;
        try {
            int idIndex = f1.c_2.q(cursor, "download_fid");
            int urlIndex = f1.c_2.q(cursor, "download_url");
            int pathIndex = f1.c_2.q(cursor, "download_save_file_path");
            int sizeIndex = f1.c_2.q(cursor, "total_download_size");
            int stateIndex = f1.c_2.q(cursor, "state");
            int propertiesIndex = f1.c_2.q(cursor, "properties");
            int extraPropertiesIndex = f1.c_2.q(cursor, "extra_properties");
            // Nullable text columns are read as null, and the properties columns go through
            // PropertiesConverter.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DBE_DownloadTask task = new DBE_DownloadTask();
                boolean idIsNull = cursor.isNull(idIndex);
                String extraProperties = null;
                task.setDownloadId(idIsNull ? null : cursor.getString(idIndex));
                task.setDownloadUrl(cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex));
                task.setDownloadSavedLocalPath(cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex));
                task.setTotalDownloadSize(cursor.getLong(sizeIndex));
                task.setState(cursor.getInt(stateIndex));
                task.setPropertyMap(PropertiesConverter.toMap(cursor.isNull(propertiesIndex) ? null : cursor.getString(propertiesIndex)));
                if (!cursor.isNull(extraPropertiesIndex)) {
                    extraProperties = cursor.getString(extraPropertiesIndex);
                }
                task.setExtraPropertiesMap(PropertiesConverter.toMap(extraProperties));
                list.add(task);
            }
        } finally {
            // The cursor and query are always released, even if reading a row throws.
            cursor.close();
            query.U();
        }
        return list;
    }

    /**
     * Menu wrappers are cached per menu in a u.l_2 map, so repeat calls return the same wrapper.
     */
    public final Menu getMenuWrapper(p.o_2 menu) {
        Menu wrapped = (Menu) ((u.l_2) extra).getOrDefault(menu, null);
        if (wrapped == null) {
            wrapped = new p.f0_2((Context) secondary, menu);
            ((u.l_2) extra).put(menu, wrapped);
        }
        return wrapped;
    }

    public final void handleFile(Object result) {
        List files = (List) this.primary;
        Map map = (Map) secondary;
        File file = (File) result;
        ((FileTaskHandler) tertiary).handle(files, map, file);
    }

    /**
     * Runs inside one transaction; an error in f leaves nothing inserted.
     */
    public final void insertTasks(DBE_DownloadTask... tasks) {
        AppDatabase database = (AppDatabase) primary;
        database.b();
        database.c();
        try {
            ((m3.g_2) secondary).f(tasks);
            database.l();
        } finally {
            database.k();
        }
    }

    @Override
    public final p3.d_2 o(p3.b_2 configuration) {
        return new d0_2(configuration.a, (String) primary, (File) secondary, (Callable) tertiary, configuration.c.b, ((p3.c_2) extra).o(configuration));
    }

    public DownloadTaskDao(Context context, ActionMode.Callback callback) {
        secondary = context;
        this.primary = callback;
        tertiary = new ArrayList<>();
        extra = new u.l_2();
    }

    /**
     * Builds a char array with two chars for each metadata item, filled from each item's
     * codepoint, and adds each item to the x_2 lookup.
     */
    public DownloadTaskDao(Typeface typeface, g7.a metadataList) {
        this.extra = typeface;
        this.primary = metadataList;
        tertiary = new x_2(1024);
        int listOffset = metadataList.a(6);
        int itemCount;
        if (listOffset != 0) {
            int offsetPosition = listOffset + metadataList.a_4;
            int vectorPosition = ((ByteBuffer) metadataList.d).getInt(offsetPosition) + offsetPosition;
            itemCount = ((ByteBuffer) metadataList.d).getInt(vectorPosition);
        } else {
            itemCount = 0;
        }
        secondary = new char[itemCount * 2];
        int listOffsetAgain = metadataList.a(6);
        int listLength;
        if (listOffsetAgain != 0) {
            int offsetPosition = listOffsetAgain + metadataList.a_4;
            int vectorPosition = ((ByteBuffer) metadataList.d).getInt(offsetPosition) + offsetPosition;
            listLength = ((ByteBuffer) metadataList.d).getInt(vectorPosition);
        } else {
            listLength = 0;
        }
        for (int index = 0; index < listLength; index++) {
            androidx.emoji2.text.p_2 metadata = new androidx.emoji2.text.p_2(this, index);
            w0.b_2 item = metadata.c();
            int codepointOffset = item.a(4);
            Character.toChars(codepointOffset != 0 ? ((ByteBuffer) item.d).getInt(codepointOffset + item.a_4) : 0, (char[]) secondary, index * 2);
            // Fails unless each item has a positive length, because its last index is length − 1.
            com.bumptech.glide.d_2.d("invalid metadata codepoint length", metadata.b() > 0);
            ((x_2) tertiary).a(metadata, 0, metadata.b() - 1);
        }
    }

    public DownloadTaskDao(b5.l_2 source, LinkedList files, HashMap map, FileTaskHandler handler) {
        this.extra = source;
        this.tertiary = handler;
        this.primary = files;
        secondary = map;
    }

    /**
     * DAO for the database: secondary inserts, tertiary runs e and extra is a second
     * DownloadTaskWriteAdapter.
     */
    public DownloadTaskDao(AppDatabase database) {
        this.primary = database;
        secondary = new DownloadTaskInsertAdapter(this, database, 0);
        tertiary = new DownloadTaskWriteAdapter(database, 0);
        extra = new DownloadTaskWriteAdapter(database, 1);
    }
}
