package app.holder;

/**
 * Process-wide marker that the image decoder has been set up; BitmapLoader creates it once.
 */
public final class CacheHolder {
    /**
     * Static and shared by the whole process; null until first assigned.
     */
    public static CacheHolder instance;
}
