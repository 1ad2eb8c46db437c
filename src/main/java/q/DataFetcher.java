package q;

/**
 * Wraps raw bytes into the data type a loader hands on.
 */
public interface DataFetcher {
    /**
     * The class of the objects that wrapBuffer returns.
     */
    Class getDataClass();

    Object wrapBuffer(byte[] bArr);
}
