package app.exception;

/**
 * Ends the update flow early: code tells why (1 running, 2 check failed, 3 up to date, 4 APK ready,
 * 5 download failed, 8 cancelled, 9 not set up), data carries what goes with it, and manual whether
 * the user asked for the check.
 */
public final class UpdateException extends RuntimeException {
    public final int code;
    public final Object data;
    public final boolean manual;

    public UpdateException(int code, Object data, String message, Object manual) {
        super(message);
        this.code = code;
        this.data = data;
        // manual must be a non-null Boolean; anything else throws here.
        this.manual = (Boolean) manual;
    }
}
