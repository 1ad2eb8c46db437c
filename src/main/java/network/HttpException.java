package network;

/**
 * HttpTask throws this for non-200 responses, with the response body (possibly null) as the
 * message.
 */
public final class HttpException extends Exception {

    /**
     * Returned status code for this failure.
     */
    public int statusCode;

    public HttpException(final String detailMessage) {
        super(detailMessage);
    }
}
