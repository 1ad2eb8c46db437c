// Cut from src/main/java/app/base/BusProvider.java (BusProvider) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import app.filetype.FileTypes;

import d2.j0_2;
import d2.x_2;

import e1.n0_2;

import reactive.Continuation;
import reactive.Listener;

import h1.z_2;

import h4.t_2;
import h4.u_2;
import h4.w_2;

import j1.a0_2;
import j1.e0_2;
import j1.v_2;

import p9.q0_2;

import q.o_2;
import q.z3_2;

import s1.n_2;

    public final Object j() {
        z3_2 factory = (z3_2) target;
        return new t_2((k4.c_2) factory.a, (k4.c_2) factory.b, (k4.c_2) factory.c, (k4.c_2) factory.d,
                (u_2) factory.e, (w_2) factory.f, (n0.d_2) factory.g);

    public final void readElementData(int id, int contentSize, d2.t_2 input)
            throws n0_2, j1.a, a0_2, j1.d_2, e0_2, j1.s_2, v_2, EOFException {
        u2.d_2 extractor = (u2.d_2) target;
        SparseArray tracks = extractor.c;
        int headerSize = 4;
        if (id != 161 && id != 163) {
            if (id != 165) {
                if (id != 16877) {
                    if (id != 16981) {
                        if (id != 18402) {
                            if (id != 21419) {
                                if (id != 25506) {
                                    if (id != 30322) {
                                        throw n0_2.a("Unexpected id: " + id, null);

                                    extractor.c(id);
                                    u2.c_2 track = extractor.x;
                                    track.x = new byte[contentSize];
                                    input.readFully(track.x, 0, contentSize);

                                extractor.c(id);
                                u2.c_2 track2 = extractor.x;
                                track2.l = new byte[contentSize];
                                input.readFully(track2.l, 0, contentSize);

                            z_2 seekEntryBuffer = extractor.k;
                            Arrays.fill(seekEntryBuffer.a_4, (byte) 0);
                            // The ID is right-aligned into a zeroed 4-byte buffer so that shorter
                            // IDs read as big-endian values. For example, 2 bytes AB CD become 00
                            // 00 AB CD. A contentSize above 4 gives a negative offset.
                            input.readFully(seekEntryBuffer.a_4, 4 - contentSize, contentSize);
                            seekEntryBuffer.L(0);
                            extractor.z = (int) seekEntryBuffer.B();

                        byte[] keyId = new byte[contentSize];
                        input.readFully(keyId, 0, contentSize);
                        extractor.c(id);
                        extractor.x.k = new j0_2(1, 0, 0, keyId);

                    extractor.c(id);
                    u2.c_2 track3 = extractor.x;
                    track3.j = new byte[contentSize];
                    input.readFully(track3.j, 0, contentSize);

                extractor.c(id);
                u2.c_2 track4 = extractor.x;
                int codecTag = track4.h;
                // Data for this id is kept only for the two listed codec tags. For any other tag
                // the bytes are skipped so the input stays aligned.
                if (codecTag != 1685485123 && codecTag != 1685480259) {
                    input.i(contentSize);

            // This id is read only while a block is in state 2, and only for a VP9 track whose
            // extractor.S (set by id 238) is 4. Otherwise its bytes are skipped.
            if (extractor.J == 2) {
                u2.c_2 track5 = (u2.c_2) tracks.get(extractor.P);
                if (extractor.S == 4 && "V_VP9".equals(track5.c)) {
                    z_2 additionalData = extractor.p;
                    additionalData.I(contentSize);
                    input.readFully(additionalData.a_4, 0, contentSize);

        // Block parsing is a resumable state machine kept in the extractor. extractor.J is 0
        // before the track number is read, 1 after it is read but before the rest of the header,
        // and 2 once the lace sizes are known. extractor.M counts laces already handled, so the
        // block header is parsed only once per block.
        int blockState = extractor.J;
        z_2 scratch = extractor.i;
        if (blockState == 0) {
            u2.e_2 varintReader = extractor.b;
            // extractor.Q keeps the byte length of the track-number varint. Every lace-size
            // calculation below subtracts it from contentSize, along with the header bytes that
            // follow it.
            extractor.P = (int) varintReader.c(input, false, true, 8);
            extractor.Q = varintReader.c;
            // Clears the value that id 155 stores in setIntegerElement. That value belongs to a
            // single block and must not carry over to the next one.
            extractor.L = -9223372036854775807L;
            extractor.J = 1;
            scratch.I(0);

        u2.c_2 track = (u2.c_2) tracks.get(extractor.P);
        if (track != null) {
            track.Z.getClass();
            if (extractor.J == 1) {
                extractor.k(input, 3);
                // Bits 1 and 2 of the flags byte select the lacing mode. For example, a flags byte
                // of 0x06 gives (0x06 & 6) >> 1 = 3. Mode 0 is handled here, modes 1 to 3 below,
                // and any other value throws.
                int lacing = (scratch.a_4[2] & 6) >> 1;
                if (lacing == 0) {
                    extractor.N = 1;
                    int[] sizes = extractor.O;
                    if (sizes == null) {
                        sizes = new int[1];
                    } else if (sizes.length < 1) {
                        sizes = new int[Math.max(sizes.length * 2, 1)];

                    extractor.O = sizes;
                    // With no lacing the whole payload is one sample: contentSize minus the track
                    // number minus 3 header bytes. For example, contentSize 100 with Q = 1 gives
                    // 96.
                    sizes[0] = contentSize - extractor.Q - 3;

                    extractor.k(input, 4);
                    // The stored count byte is one less than the number of laces. A byte of 2
                    // means 3 laces, and 0xff means 256.
                    int laceCount = (scratch.a_4[3] & 0xff) + 1;
                    extractor.N = laceCount;
                    int[] sizes = extractor.O;
                    if (sizes == null) {
                        sizes = new int[laceCount];
                    } else if (sizes.length < laceCount) {
                        // The size array is reused across blocks and only grows, to at least
                        // double its old length. Entries past extractor.N are stale and must not
                        // be read.
                        sizes = new int[Math.max(sizes.length * 2, laceCount)];

                    extractor.O = sizes;
                    if (lacing != 2) {
                        if (lacing == 1) {
                            int laceIndex = 0;
                            int totalSize = 0;
                            int lastIndex;

                                // Each lace size here is a run of bytes summed until one is below
                                // 255. For example, bytes 255, 255, 10 give 520 and move
                                // headerSize on by 3. Only the first N-1 sizes are stored this
                                // way.
                                extractor.O[laceIndex] = 0;

                                    int nextHeaderSize = headerSize + 1;
                                    extractor.k(input, nextHeaderSize);
                                    int byteValue = scratch.a_4[headerSize] & 0xff;
                                    int laceSize = extractor.O[laceIndex] += byteValue;
                                    if (byteValue != 255) {
                                        totalSize += laceSize;
                                        laceIndex++;
                                        headerSize = nextHeaderSize;

                                extractor.O[laceIndex] = 0;
                                int readPosition = headerSize + 1;
                                extractor.k(input, readPosition);
                                // A first byte of 0 has no leading 1 bit to mark the varint
                                // length, so the size cannot be decoded.
                                if (scratch.a_4[headerSize] == 0) {
                                    throw n0_2.a("No valid varint length mask found", null);

                                    // maskIndex counts the leading zero bits and gives the number
                                    // of extra bytes to read. For example, a first byte of 0x40
                                    // gives maskIndex 1, so the value is 2 bytes long.
                                    int lengthMask = 1 << 7 - maskIndex;
                                    if ((scratch.a_4[headerSize] & lengthMask) == 0) {
                                        maskIndex++;

                                    int readEnd = readPosition + maskIndex;
                                    extractor.k(input, readEnd);
                                    readValue = scratch.a_4[headerSize] & 0xff & ~lengthMask;
                                    for (; readPosition < readEnd; readPosition++) {
                                        readValue = readValue << 8 | scratch.a_4[readPosition] & 0xff;

                                    if (laceIndex > 0) {
                                        // After the first lace, sizes are signed differences from
                                        // the previous lace, stored with a bias. For a 1-byte
                                        // field the bias is (1 << 6) - 1 = 63, so 0xFF (value 127)
                                        // decodes to +64. For a 2-byte field the bias is 8191.
                                        readValue -= (1L << maskIndex * 7 + 6) - 1L;

                                // Checked before the narrowing cast so that a corrupt delta cannot
                                // wrap silently into a wrong int size.
                                if (readValue < -2147483648L || readValue > 2147483647L) {
                                    throw n0_2.a("EBML lacing sample size out of range.", null);

                                int laceSize = (int) readValue;
                                int[] laceSizes = extractor.O;
                                if (laceIndex != 0) {
                                    // Turns the delta into an absolute size by adding the previous
                                    // lace's size. For example, 500 followed by a delta of -20
                                    // gives 480.
                                    laceSize += laceSizes[laceIndex - 1];

                        // With fixed lacing all laces share the payload equally; the 4 covers the
                        // timecode, flags and count bytes. For example, 100 - 1 - 4 = 95 over 5
                        // laces gives 19 each. Any remainder from the integer division is dropped.
                        int totalSize = contentSize - extractor.Q - 4;
                        int count = extractor.N;
                        Arrays.fill(sizes, 0, count, totalSize / count);

                byte[] blockHeader = scratch.a_4;
                // Byte 0 is sign-extended, so the timecode is a signed 16-bit value. For example,
                // bytes 0xFF 0xFE give -2. It is converted with m() and added to the cluster time
                // that id 231 stored in extractor.E.
                int timecodeHigh = blockHeader[0] << 8;
                int timecode = blockHeader[1] & 0xff | timecodeHigh;
                long clusterTimecode = extractor.E;
                extractor.K = extractor.m(timecode) + clusterTimecode;
                com.melsabex.android.app.aifm.R = track.e != 2 && (id != 163 || (scratch.a_4[2] & 0x80) != 128) ? 0 : 1;
                extractor.J = 2;
                extractor.M = 0;

                    int sampleSize = extractor.n(input, track, extractor.O[sampleIndex], false);
                    long blockTimeUs = extractor.K;
                    // Later laces are timestamped after the block time by their index times
                    // track.f / 1000. For example, with track.f = 20,000,000, lace 2 is offset by
                    // 40,000.
                    extractor.g(track, extractor.M * track.f / 1000 + blockTimeUs, com.melsabex.android.app.aifm.R, sampleSize, 0);
                    extractor.M++;

                // Only id 163 writes every lace as a sample and resets the block state here. For
                // other ids the sizes are rewritten with the bytes actually read, and extractor.J
                // stays 2.
                extractor.J = 0;

        // Blocks for a track number that has no entry in tracks are skipped. The track-number
        // bytes have already been consumed, so only contentSize - Q remain.
        input.i(contentSize - extractor.Q);
        extractor.J = 0;

    public final void setFloatElement(int id, double value) throws n0_2 {
        u2.d_2 extractor = (u2.d_2) target;
        if (id != 181) {
            if (id != 17545) {
                switch (id) {
                    case 21969:
                        extractor.c(id);
                        extractor.x.F = (float) value;

                        switch (id) {
                            case 30323:
                                extractor.c(id);
                                extractor.x.u = (float) value;

    public final synchronized ArrayList findTranscodeTargets(Class cls, Class cls2) {
        ArrayList arrayList = new ArrayList();
        if (cls2.isAssignableFrom(cls)) {
            arrayList.add(cls2);
            return arrayList;

    public final void setIntegerElement(int id, long value) throws n0_2 {
        u2.d_2 extractor = (u2.d_2) target;
        extractor.getClass();
        // Ids whose value is only validated throw on anything unsupported, so a file using an
        // unknown encoding or version stops parsing instead of decoding wrongly.
        if (id != 20529) {
            if (id != 20530) {
                switch (id) {
                    case 131:
                        extractor.c(id);
                        extractor.x.e = (int) value;

                    case 136:
                        extractor.c(id);
                        // Only the value 1 counts as true; any other value is false.
                        extractor.x.X = value == 1L;

                    case 241:
                        // Only the first value after extractor.H was cleared (by master id 187) is
                        // recorded. Later ones are ignored until the next id 187.
                        if (!extractor.H) {
                            extractor.a(id);
                            extractor.G.a(value);
                            extractor.H = true;

                    case 21420:
                        // Stored relative to extractor.s, the start recorded by master id
                        // 408125543.
                        extractor.A = value + extractor.s;

                    case 21432: {
                        int stereoMode = (int) value;
                        extractor.c(id);
                        // Values outside 0, 1, 3 and 15 leave y at the -1 the track was created
                        // with.
                        if (stereoMode == 0) {
                            extractor.x.y = 0;
                        } else if (stereoMode == 1) {
                            extractor.x.y = 2;
                        } else if (stereoMode == 3) {
                            extractor.x.y = 1;
                        } else if (stereoMode == 15) {
                            extractor.x.y = 3;

                    case 21938: {
                        extractor.c(id);
                        u2.c_2 track = extractor.x;
                        track.z = true;
                        track.p = (int) value;

                    case 30321: {
                        extractor.c(id);
                        int projectionType = (int) value;
                        if (projectionType == 0) {
                            extractor.x.t = 0;
                        } else if (projectionType == 1) {
                            extractor.x.t = 1;
                        } else if (projectionType == 2) {
                            extractor.x.t = 2;
                        } else if (projectionType == 3) {
                            extractor.x.t = 3;

                        switch (id) {
                            case 21945: {
                                extractor.c(id);
                                int colorRange = (int) value;
                                // Only 1 and 2 are mapped, and they swap. Other values leave C at
                                // -1.
                                if (colorRange == 1) {
                                    extractor.x.C = 2;
                                } else if (colorRange == 2) {
                                    extractor.x.C = 1;

                            case 21946: {
                                extractor.c(id);
                                int colorTransfer = e1.i_2.g((int) value);
                                // An unmapped value (-1) leaves B at its previous value.
                                if (colorTransfer != -1) {
                                    extractor.x.B = colorTransfer;

                            case 21947: {
                                extractor.c(id);
                                // z is set even when the value is unmapped and A stays at -1.
                                extractor.x.z = true;
                                int colorSpace = e1.i_2.f((int) value);
                                if (colorSpace != -1) {
                                    extractor.x.A = colorSpace;

    public final void onMasterStart(long start, long size, int id) throws n0_2 {
        u2.d_2 extractor = (u2.d_2) target;
        fa.d_2.r(extractor.e0);
        if (id != 160) {
            if (id != 174) {
                if (id != 187) {
                    if (id != 19899) {
                        if (id != 20533) {
                            if (id != 21968) {
                                if (id != 408125543) {
                                    if (id != 475249515) {
                                        // Acts only once, guarded by extractor.y. When d is set
                                        // and C is known, output is deferred by setting B.
                                        // Otherwise x_2 is emitted immediately and y is set.
                                        if (id == 524531317 && !extractor.y) {
                                            if (extractor.d && extractor.C != -1L) {
                                                extractor.B = true;

                                        // A fresh pair of lists for this master; ids 179 and 241
                                        // append to F and G.
                                        extractor.F = new l.j_2(2, 0);
                                        extractor.G = new l.j_2(2, 0);

                                    long segmentStart = extractor.s;
                                    // A second Segment is allowed only if it starts at the same
                                    // position; a different start throws.
                                    if (segmentStart != -1L && segmentStart != start) {
                                        throw n0_2.a("Multiple Segment elements not supported", null);

                // Creates the track that the c(id) calls in the setters fill in. The -1 values
                // mark fields that were not given. The webm flag is copied in from the DocType
                // already read.
                u2.c_2 track = new u2.c_2();
                track.n = -1;
                track.o = -1;
                track.p = -1;
                track.q = -1;
                track.r = -1;
                track.s = 0;
                track.t = -1;
                track.u = 0.0f;
                track.v = 0.0f;
                track.w = 0.0f;
                track.x = null;
                track.y = -1;
                track.z = false;
                track.A = -1;
                track.B = -1;
                track.C = -1;
                track.D = 1000;
                track.E = 200;
                track.F = -1.0f;
                track.G = -1.0f;
                track.H = -1.0f;
                track.I = -1.0f;
                track.J = -1.0f;
                track.K = -1.0f;
                track.L = -1.0f;
                track.M = -1.0f;
                track.N = -1.0f;
                track.O = -1.0f;
                track.Q = 1;
                com.melsabex.android.app.aifm.R = -1;
                track.S = 8000;
                track.T = 0L;
                track.U = 0L;
                track.X = true;
                track.Y = "eng";
                extractor.x = track;
                track.a = extractor.w;

    public final void setStringElement(int id, String str) throws n0_2 {
        u2.d_2 extractor = (u2.d_2) target;
        extractor.getClass();
        if (id != 134) {
            if (id != 17026) {
                if (id != 21358) {
                    if (id == 2274716) {
                        extractor.c(id);
                        extractor.x.Y = str;

            // Only "webm" and "matroska" are accepted. Anything else throws, and unknown string
            // ids are ignored.
            if (!"webm".equals(str) && !"matroska".equals(str)) {
                throw n0_2.a("DocType " + str + " not supported", null);
