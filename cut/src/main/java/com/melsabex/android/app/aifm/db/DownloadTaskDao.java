// Cut from src/main/java/com/melsabex/android/app/aifm/db/DownloadTaskDao.java (DownloadTaskDao) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.emoji2.text.x_2;

import com.melsabex.android.app.aifm.assistant.FileTaskHandler;

import java.util.zip.Inflater;

import m3.c0_2;
import m3.d0_2;

import p.w_2;

    public DownloadTaskDao() {
        primary = new z_2();
        secondary = new z_2();
        tertiary = new b3.a();

    public final void h(byte[] data, int offset, int length, y2.l_2 outputOptions, h1.i_2 output) {
        // The buffer is limited to offset plus length and then positioned at offset, so parsing
        // sees only this sample.
        z_2 buffer = (z_2) primary;
        buffer.J(offset + length, data);
        buffer.L(offset);
        // The Inflater is created lazily once and kept in extra for later calls.
        if ((Inflater) this.extra == null) {
            this.extra = new Inflater();

        z_2 inflatedBuffer = (z_2) secondary;
        // When the data inflates, the buffer is replaced by the inflated bytes; otherwise the
        // original bytes are parsed as they are.
        if (f0_2.F(buffer, inflatedBuffer, (Inflater) this.extra)) {
            byte[] inflatedData = inflatedBuffer.a_4;
            buffer.J(inflatedBuffer.c, inflatedData);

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

                                buffer.M(3);
                                // The top bit of the flags byte marks the first fragment, which
                                // also carries the total length and the bitmap width and height.
                                int firstFragment = (0x80 & buffer.z()) != 0 ? 1 : 0;
                                int remaining = sectionLength - 4;
                                z_2 bitmapData = cueBuilder.a;
                                if (firstFragment != 0) {
                                    if (remaining < 7) {
                                        break;

                                    cueBuilder.h = buffer.F();
                                    cueBuilder.i = buffer.F();
                                    // The total length counts the 4 bytes of width and height,
                                    // which are subtracted to leave only pixel data.
                                    totalLength -= 4;
                                    bitmapData.I(totalLength);
                                    // 11 is the 4 header bytes plus 3 length bytes and 4 size
                                    // bytes of a first fragment.
                                    remaining = sectionLength - 11;

                                int position = bitmapData.b;
                                int dataLimit = bitmapData.c;
                                if (position < dataLimit && remaining > 0) {
                                    // The copy is capped at the bytes still missing, so extra
                                    // fragment data cannot overrun the bitmap buffer.
                                    int bytesToRead = Math.min(remaining, dataLimit - position);
                                    buffer.j(position, bitmapData.a_4, bytesToRead);
                                    bitmapData.L(position + bytesToRead);

                                cueBuilder.d = buffer.F();
                                cueBuilder.e = buffer.F();
                                // Eleven bytes between the plane size and the bitmap position are
                                // skipped.
                                buffer.M(11);
                                cueBuilder.f = buffer.F();
                                cueBuilder.g = buffer.F();
                                break;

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

                                // Bit 0x40 selects a 14-bit run length, taking 6 bits plus the
                                // next byte, and bit 0x80 says a color byte follows; otherwise the
                                // run uses palette entry 0.
                                int runLength = (switchBits & 0x40) == 0 ? switchBits & 0x3f : (switchBits & 0x3f) << 8 | bitmapData.z();
                                int runColor = (switchBits & 0x80) == 0 ? palette[0] : palette[bitmapData.z()];
                                nextIndex = runLength + pixelIndex;
                                Arrays.fill(argb, pixelIndex, nextIndex, runColor);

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

                    // The builder is reset after each end section whether or not a cue was built.
                    cueBuilder.d = 0;
                    cueBuilder.e = 0;
                    cueBuilder.f = 0;
                    cueBuilder.g = 0;
                    cueBuilder.h = 0;
                    cueBuilder.i = 0;
                    bitmapData.I(0);
                    cueBuilder.c = false;

    public final o.g_2 getActionModeWrapper(o.b_2 mode) {
        ArrayList wrappers = (ArrayList) this.tertiary;
        int size = wrappers.size();
        for (int index = 0; index < size; index++) {
            o.g_2 wrapper = (o.g_2) wrappers.get(index);
            if (wrapper != null && wrapper.b == mode) {
                return wrapper;

            int idIndex = f1.c_2.q(cursor, "download_fid");
            int urlIndex = f1.c_2.q(cursor, "download_url");
            int pathIndex = f1.c_2.q(cursor, "download_save_file_path");
            int sizeIndex = f1.c_2.q(cursor, "total_download_size");
            int stateIndex = f1.c_2.q(cursor, "state");
            int propertiesIndex = f1.c_2.q(cursor, "properties");
            int extraPropertiesIndex = f1.c_2.q(cursor, "extra_properties");

    public final Menu getMenuWrapper(p.o_2 menu) {
        Menu wrapped = (Menu) ((u.l_2) extra).getOrDefault(menu, null);
        if (wrapped == null) {
            wrapped = new p.f0_2((Context) secondary, menu);
            ((u.l_2) extra).put(menu, wrapped);

    public DownloadTaskDao(Context context, ActionMode.Callback callback) {
        secondary = context;
        this.primary = callback;
        tertiary = new ArrayList<>();
        extra = new u.l_2();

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

        secondary = new char[itemCount * 2];
        int listOffsetAgain = metadataList.a(6);
        int listLength;
        if (listOffsetAgain != 0) {
            int offsetPosition = listOffsetAgain + metadataList.a_4;
            int vectorPosition = ((ByteBuffer) metadataList.d).getInt(offsetPosition) + offsetPosition;
            listLength = ((ByteBuffer) metadataList.d).getInt(vectorPosition);

        for (int index = 0; index < listLength; index++) {
            androidx.emoji2.text.p_2 metadata = new androidx.emoji2.text.p_2(this, index);
            w0.b_2 item = metadata.c();
            int codepointOffset = item.a(4);
            Character.toChars(codepointOffset != 0 ? ((ByteBuffer) item.d).getInt(codepointOffset + item.a_4) : 0, (char[]) secondary, index * 2);
            // Fails unless each item has a positive length, because its last index is length − 1.
            com.bumptech.glide.d_2.d("invalid metadata codepoint length", metadata.b() > 0);
            ((x_2) tertiary).a(metadata, 0, metadata.b() - 1);
