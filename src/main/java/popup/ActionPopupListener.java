package popup;

/**
 * Hears the choice made in an ActionPopupMenu: the chosen item's type and the item.
 */
public interface ActionPopupListener {
    /**
     * index receives the chosen item's type, not its position in the list.
     */
    void setSelectedIndex(int index, Object item);
}
