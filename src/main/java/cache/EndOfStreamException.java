package cache;

import java.io.IOException;

/**
 * The stream ended before the bytes a header read needed.
 */
public final class EndOfStreamException extends IOException {
    public EndOfStreamException() {
        // The message is fixed; the count of missing bytes is not carried.
        super("Unexpectedly reached end of a file");
    }
}
