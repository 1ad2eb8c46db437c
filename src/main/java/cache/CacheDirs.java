package cache;

/**
 * Folders the image loader caches into; imagesPath is set by cache.ImageLoader.getInstance.
 */
public final class CacheDirs {
    /**
     * Stays null until cache.ImageLoader.getInstance has run.
     */
    public static String imagesPath;
}
