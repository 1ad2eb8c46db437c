package listeners;

/**
 * Told which item of a menu or list was picked.
 */
public interface ItemListener {
    /**
     * Called with the picked item's index and the item itself.
     */
    void onItemClick(int position, Object item);
}
