package app.dialog;

/**
 * Told when the text of an ExpandEditText changes.
 */
public interface ToolbarHelper {
}
