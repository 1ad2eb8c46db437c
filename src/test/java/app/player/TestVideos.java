/*
 * Builds media files byte by byte for the player tests. webm nests EBML elements made by el and
 * cat: an EBML header, then one segment holding info, tracks, cues and a single cluster with one
 * block. unreadable writes plain ASCII text under a .mp4 name.
 */
package app.player;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Writes the media files the player tests open: a 60 s, 16x16 WebM video and an unreadable file. */
public final class TestVideos {

    /** One VP8 track, a cue at 0 and a single cluster; duration 60000 ms. */
    public static File webm(File dir) throws IOException {
        // The info element stores the 8-byte double 60000.0 as the duration, which the player
        // reports as 60000 ms.
        byte[] info = el(0x1549A966, cat(el(0x2AD7B1, u(1000000)), el(0x4489, ByteBuffer.allocate(8).putDouble(60000.0).array())));
        byte[] video = el(0xE0, cat(el(0xB0, u(16)), el(0xBA, u(16))));
        byte[] tracks = el(0x1654AE6B, el(0xAE, cat(el(0xD7, u(1)), el(0x73C5, u(1)), el(0x83, u(1)),
                el(0x86, "V_VP8".getBytes(StandardCharsets.US_ASCII)), video)));
        // Built twice. Every u value is 8 bytes, so cues has the same length whatever position it
        // holds. The first pass only measures that length; the second points at the cluster, which
        // follows info, tracks and cues in the segment payload.
        byte[] cues = cues(0);
        cues = cues(info.length + tracks.length + cues.length);
        // A 4-byte block header followed by 64 zero bytes of frame data.
        byte[] block = cat(new byte[]{(byte) 0x81, 0, 0, (byte) 0x80}, new byte[64]);
        byte[] cluster = el(0x1F43B675, cat(el(0xE7, u(0)), el(0xA3, block)));
        byte[] header = el(0x1A45DFA3, cat(el(0x4286, u(1)), el(0x42F7, u(1)), el(0x42F2, u(4)), el(0x42F3, u(8)),
                el(0x4282, "webm".getBytes(StandardCharsets.US_ASCII)), el(0x4287, u(2)), el(0x4285, u(2))));
        return write(new File(dir, "movie.webm"), cat(header, el(0x18538067, cat(info, tracks, cues, cluster))));
    }

    public static File unreadable(File dir) throws IOException {
        return write(new File(dir, "broken.mp4"), "this is not a video file at all".getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] cues(long clusterPosition) {
        return el(0x1C53BB6B, el(0xBB, cat(el(0xB3, u(0)), el(0xB7, cat(el(0xF7, u(1)), el(0xF1, u(clusterPosition)))))));
    }

    private static File write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] u(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    /** An EBML element: its id, an 8-byte size and the payload. */
    private static byte[] el(int id, byte[] payload) {
        // Drops the id's leading zero bytes: 0x1A45DFA3 takes 4 bytes, 0x4286 takes 2, and 0xE0
        // takes 1.
        byte[] idBytes = id > 0xFFFFFF ? ByteBuffer.allocate(4).putInt(id).array()
                : id > 0xFFFF ? new byte[]{(byte) (id >> 16), (byte) (id >> 8), (byte) id}
                : id > 0xFF ? new byte[]{(byte) (id >> 8), (byte) id} : new byte[]{(byte) id};
        byte[] size = ByteBuffer.allocate(8).putLong(payload.length).array();
        // A first byte of 0x01 marks an 8-byte EBML size, with the length in the remaining 7
        // bytes. A 16-byte payload gets 01 00 00 00 00 00 00 10.
        size[0] = 0x01;
        return cat(idBytes, size, payload);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
