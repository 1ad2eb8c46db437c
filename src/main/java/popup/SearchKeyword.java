package popup;

/**
 * The local search options: scope 1 searches the folder itself, 2 also every folder below it;
 * types holds 1 to find files and 2 to find folders.
 */
public final class SearchKeyword {
    public int scope = 1;
    /**
     * Bit flags; the default finds both files and folders.
     */
    public int types = 1 | 2;

    public final boolean includes(int type) {
        return (types & type) != 0;
    }
}
