package app.dialog;

/**
 * Told when an ExpandEditText is cleared.
 */
public interface ClearCallback {
}
