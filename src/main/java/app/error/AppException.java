/*
 * Checked exception that carries only a detail message.
 */
package app.error;

public final class AppException extends Exception {

    public AppException(String detailMessage) {
        super(detailMessage);
    }
}
