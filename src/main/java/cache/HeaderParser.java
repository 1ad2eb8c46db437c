package cache;

import java.io.IOException;

/**
 * Reads an image header from a stream; also tells the weight and style of a font entry.
 */
public interface HeaderParser {
    long skip2(long j) throws IOException;

    /**
     * An int, since an unsigned 16-bit value up to 65535 does not fit a short.
     */
    int readUnsignedShort() throws IOException;

    int getImageWidth(Object imageQuality);

    int readFully(int i, byte[] bArr) throws IOException;

    short readByte() throws IOException;

    boolean isImageFlipped(Object imageQuality);
}
