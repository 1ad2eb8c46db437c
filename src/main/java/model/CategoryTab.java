package model;

/**
 * One tab of a paged list: the resource type its page shows, the tab's label, and the type of the
 * whole set it belongs to (8, all types).
 */
public final class CategoryTab {
    public final int resType;
    public final String label;
    /**
     * This is 8 for a tab in the all-types set.
     */
    public final int parentType;

    public CategoryTab(int resType, String label, int parentType) {
        this.resType = resType;
        this.label = label;
        this.parentType = parentType;
    }
}
