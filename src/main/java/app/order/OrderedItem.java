package app.order;

/**
 * An entry ranked by its order value, smaller first.
 */
public class OrderedItem {
    /**
     * Defaults to 0; smaller values rank first.
     */
    public int order;
}
