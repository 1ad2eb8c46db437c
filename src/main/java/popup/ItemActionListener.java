package popup;

/**
 * Receives the action chosen in a file or folder menu: 1 share, 2 delete, 3 rename, 4 upload to
 * the cloud disk, 5 folder info.
 */
public interface ItemActionListener {

    /**
     * item is the file or folder the menu was shown for; it is null when the caller set none.
     */
    void onItemAction(int action, Object item);
}
